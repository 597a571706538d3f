/*
 * Supplies shared behaviour for the app's activities: it fetches the image loader singleton and
 * the application object on create, reports page start and end to Umeng analytics on resume and
 * pause, and forwards activity results to the Weibo and Tencent login handlers. Subclasses assign
 * mPullToRefreshView or mPullToRefreshView_comm before calling setPullToRefreshListener. Each pull
 * then records its direction in mRefreshTag and its source list in isCommunity, and each refresh
 * calls refreshCallback with the matching flag. Toast_show builds a custom toast that shows either
 * text or a spinning loading icon.
 */
package com.belrerex.tucao.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;
import com.belrerex.social.WGSocialService;
import com.belrerex.tucao.R;

/**
 * 公共的activity
 */
public abstract class BaseActivity extends Activity {
    // 总请求码
    private static final int BASE_REQUEST_CODE = 1500;

    // 总返回码
    private static final int BASE_RESULT_CODE = 2500;

    // 图片加载器
    protected static ImageLoader imageLoader;

    /** TCApplication */
    public TCApplication app;

    /**
     * 评论请求码
     */
    public static final int REQUEST_CODE_COMMENT = BASE_REQUEST_CODE + 1;

    /**
     * 评论成功
     */
    public static final int RESULT_CODE_EXECUTE = BASE_RESULT_CODE + 1;

    /**
     * 评论失败/未评论
     */
    public static final int RESULT_CODE_NOT_EXECUTE = BASE_RESULT_CODE + 2;

    /** 个人中心登录或注册成功标志 */
    public static final int RESULT_CODE_MECENTERN = BASE_RESULT_CODE + 3;

    /** 引导页面返回值 */
    public static final int RESULT_GUIDE_TAG = BASE_RESULT_CODE + 4;

    /**
     * Stored in mRefreshTag for a pull from the list end; the tags are Strings, so compare them
     * with equals rather than ==.
     */
    protected static final String BOTTOM_REFRESH_TAG = "1";

    protected static final String TOP_REFRESH_TAG = "0";

    /** 刷新状态,默认为0,刷新标志位用以控制算法,实现上拉新增数据 */
    protected String mRefreshTag = TOP_REFRESH_TAG;

    /** 下拉刷新view */
    public PullToRefreshListView mPullToRefreshView;

    /**
     * Second refresh list, for the circle view; its pull listener sets isCommunity to true, while
     * the one on mPullToRefreshView sets it to false.
     */
    public PullToRefreshListView mPullToRefreshView_comm;

    /**
     * Assigned by Toast_show from each newly inflated toast layout, so it points at the most
     * recent toast's icon; onDestroy clears that icon's animation.
     */
    public ImageView loading_icon;

    public LinearLayout content_null, content_loading, content_error;

    /** 布局工具定义动画 */
    protected Animation mRotateAnimation;

    /**
     * 判断下拉加载的时候是否为圈子
     */
    protected boolean isCommunity = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the static loader only when the first activity is created; later activities reuse
        // the same instance.
        initImageLoaderConfig();

        // 注册全局类
        app = TCApplication.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime class's simple name, so each subclass is reported under its
        // own name, and onPause ends that same name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reverse of onResume: the page end comes first, then the session pause.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initImageLoaderConfig() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Weibo SSO handler is checked for null and skipped when absent; the Tencent callback
        // is forwarded with every request and result code.
        SsoHandler mSsoHandler = WGSocialService.getSocialService(getApplicationContext()).getSsoHandler();
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        WGSocialService.getSocialService(getApplicationContext()).tencentAuthorizeCallback(requestCode, resultCode,
                data);
    }

    /**
     * Toast加载初始化动画
     */
    protected void gifview() {
        // Two full turns (720 degrees) around the view centre in 2000 ms, repeated forever and
        // restarting from 0 each cycle.
        mRotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(2000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        // loading_icon must be non-null here; Toast_show sets it just before calling this method.
        loading_icon.setAnimation(mRotateAnimation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when Toast_show has never run in this activity.
        if (loading_icon != null) { // 清除动画
            loading_icon.clearAnimation();
        }
    }

    /**
     * 为下拉刷新View设置刷新时间,以及绑定监听
     */
    protected void setPullToRefreshListener() {

        /** 实现上拉监听 */
        if (null != mPullToRefreshView_comm) {
            // Pull events arrive before the refresh, so mRefreshTag and isCommunity already hold
            // the direction and the source list when refreshCallback runs.
            mPullToRefreshView_comm.setOnPullEventListener(new OnPullEventListener<ListView>() {

                @Override
                public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                    // 设置刷新标志位
                    isCommunity = true;
                    // Any mode other than PULL_FROM_START, for example PULL_FROM_END, counts as a
                    // bottom pull.
                    if (direction == Mode.PULL_FROM_START) {
                        mRefreshTag = TOP_REFRESH_TAG;
                    } else {
                        mRefreshTag = BOTTOM_REFRESH_TAG;
                    }
                }
            });

            /** 当通过下拉操作进行刷新时调用的回调方法 */
            mPullToRefreshView_comm.setOnRefreshListener(new OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase refreshView) {
                    // 显示最后刷新时间
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    // The label shows the date and time with abbreviated names, formatted for the
                    // device locale.
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Passes true so the subclass override knows the circle list fired.
                    refreshCallback(true);
                }

            });
        }

        /** 实现上拉监听 */
        if (null != mPullToRefreshView) {
            // Same wiring as the circle list, except that isCommunity becomes false and
            // refreshCallback receives false.
            mPullToRefreshView.setOnPullEventListener(new OnPullEventListener<ListView>() {

                @Override
                public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                    // 设置刷新标志位
                    if (direction == Mode.PULL_FROM_START) {
                        mRefreshTag = TOP_REFRESH_TAG;
                    } else {
                        mRefreshTag = BOTTOM_REFRESH_TAG;
                    }
                    isCommunity = false;
                }

            });

            /** 当通过下拉操作进行刷新时调用的回调方法 */
            mPullToRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase refreshView) {
                    // 显示最后刷新时间
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    refreshCallback(false);
                }

            });
        }

    }

    // 提示框显示,内容为空时显示加载动画
    public void Toast_show(String str) {
        // A new layout is inflated for every toast, with no parent, so nothing is shared between
        // toasts shown in a row.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, null);
        Button image = (Button) layout.findViewById(R.id.toast_but);
        loading_icon = (ImageView) layout.findViewById(R.id.me_load);
        // A null or empty string shows only the spinning icon; any other text shows the button
        // with that text and hides the icon.
        if (TextUtils.isEmpty(str)) {
            image.setVisibility(View.GONE);
            loading_icon.setVisibility(View.VISIBLE);
            gifview(); // 配置动画
        } else {
            image.setVisibility(View.VISIBLE);
            loading_icon.setVisibility(View.GONE);
            loading_icon.clearAnimation(); // 清除动画
        }
        image.setText(str);
        // The application context keeps the toast from holding this activity; the toast is centred
        // with no offset and shown for the short duration.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 刷新控件
     */

    public abstract void refreshSelfData();

    /**
     * 刷新操作回调函数
     * 
     * @param isCircle
     */

    protected void refreshCallback(boolean isCircle) {
    }

    /**
     * 消除不喜欢View
     */
    protected void dislikePopLayoutDismiss() {
    }

}
