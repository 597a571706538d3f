// 替身: stands in for the JPush (极光推送) Android SDK, which no registry serves.
// Local work only: it keeps the settings it is given and delivers no broadcast by itself.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	// 广播 action 与 extra 名，取 JPush 公开的常量值
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	public static boolean debugMode;
	public static boolean inited;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		inited = true;
	}

	/**
	 * 保存标签，并以 0（成功）回答 callback
	 */
	public static void setTags(Context ctx, Set<String> newTags, TagAliasCallback callback) {
		tags = newTags;
		// The callback runs at once on the caller's thread; the JPush SDK calls it later, after
		// its server answers.
		callback.gotResult(0, null, newTags);
	}
}
