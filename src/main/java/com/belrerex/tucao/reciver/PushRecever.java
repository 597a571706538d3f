/*
 * Receives JPush broadcasts and turns custom messages into app notifications. On registration it
 * tags the device with the app channel name, with hyphens removed. On a custom message, onReceive
 * parses the extras JSON, builds an activity intent and hands it to notify, which posts it with a
 * custom layout. isApplicationBroughtToBackground picks which activity the intent opens. The
 * builder field is recreated at the start of each onReceive, so notify only works after onReceive
 * has set it in the same broadcast.
 */
package com.belrerex.tucao.reciver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.ui.Detail_Activity;
import com.belrerex.tucao.ui.FirstActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRecever extends BroadcastReceiver {
    private static final String TAG = "com.belrerex.android.activity.PushRecever";
    private static final String TYPE_KNOWLEDGE = "1";
    private static final String TYPE_NEWS = "0";
    /**
     * Recreated on each broadcast and read by notify, so no settings carry over from an earlier
     * message.
     */
    private NotificationCompat.Builder builder;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        builder = new NotificationCompat.Builder(context);
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            if (bundle != null && !bundle.isEmpty()) {
                //注册极光推送
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "接收Registration Id : " + regId);
                Set<String> tags = new HashSet<>();
                // The single tag is the channel name with every "-" removed, so "store-a" becomes
                // "storea".
                tags.add(TCApplication.getInstance().getAppChannel().replace("-", ""));
                // 以渠道名作为设备标签
                JPushInterface.setTags(context, tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        System.out.println("aaaaaaaa");
                    }
                });
            }
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            if (bundle != null) {
                Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                String jsonExtraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
                String jsonMsg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                LogUtil.d(TAG, jsonExtraStr);
                LogUtil.d(TAG, jsonMsg);
                try {
                    JSONObject jsonExtra = new JSONObject(jsonExtraStr);
                    Intent target = null;
                    // A message without "id" posts nothing. One with "id" but no "notifyTitle"
                    // leaves target null, so it posts nothing either.
                    if (jsonExtra.has("id")) {
                        if (jsonExtra.has("notifyTitle")) {
                            //应用在后台时打开首页，否则直接打开详情页
                            if (isApplicationBroughtToBackground(context)) {
                                // FirstActivity gets the article extras below but not the
                                // isPraised/index/isComm extras that only the detail page
                                // receives.
                                target = new Intent(context, FirstActivity.class);
                            } else {
                                target = new Intent(context, Detail_Activity.class);
                                target.putExtra("isPraised", "0");
                                target.putExtra("index", "0");
                                target.putExtra("isComm", "1");
                            }
                            target.putExtra("articleId", jsonExtra.getString("id"));
                            target.putExtra("newsTitle", jsonExtra.getString("notifyTitle"));
                            // org.json getString throws JSONException for a missing key, so a
                            // message lacking "notifyContent" or "commId" ends in the catch block
                            // and shows no notification.
                            target.putExtra("detail_content", jsonExtra.getString("notifyContent") == null ? "" : jsonExtra.getString("notifyContent"));
                            target.putExtra("commId", jsonExtra.getString("commId"));
                            target.putExtra("isPush", 1);
                            target.putExtra("jump", 0);
                        }
                        if (target != null) {
                            // The intent is started from a receiver context rather than an
                            // activity, which requires FLAG_ACTIVITY_NEW_TASK.
                            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            String notifyTitle = jsonExtra.has("notifyTitle") ? jsonExtra.getString("notifyTitle") : context.getString(R.string.app_name);
                            String notifyContent = jsonExtra.getString("notifyContent");
                            notify(context, notifyTitle, notifyContent, target);
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 程序是否已退到后台（栈顶不是本应用的界面）
     */
    private static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most the single topmost task. An empty list falls through to false, so the
        // app is then treated as being in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // The notification ID extra is stored as an int, so it is read with getInt; every
                // other key is read as a String.
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
        }
        return sb.toString();
    }


    private void notify(Context context, String notifyTitle, String notifyContent, Intent target) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent's hashCode serves both as the PendingIntent request code and as the
        // notification ID. Each distinct target therefore gets its own notification, and
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent.
        int requestCode = target.hashCode();
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification);
        rv.setImageViewResource(R.id.image, R.drawable.ic_launcher);
        rv.setTextViewText(R.id.titie, notifyTitle);
        rv.setTextViewText(R.id.text, notifyContent);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, target, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(notifyTitle);
        // The standard title and text stay empty because the visible title and content come from
        // the RemoteViews layout passed to setContent.
        builder.setContentTitle("");
        builder.setContentText("");
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContent(rv);
        builder.setAutoCancel(true);
        Notification notification = builder.getNotification();
        manager.notify(requestCode, notification);
    }

}
