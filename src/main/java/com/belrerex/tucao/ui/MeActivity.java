/*
 * Builds the personal settings screen: rows for telling friends, opening the user's communities,
 * clearing the image cache, checking for updates, opening a fixed web address, a summary page and
 * logging out. onCreate binds the rows, shows the current cache size and registers this activity
 * as the click listener for every row, so onClick dispatches on view id. Logout goes through a
 * confirmation popup whose two buttons also report to onClick; confirming clears the saved login
 * and returns to GuideActivity. The cache label in clear_title is computed recursively in
 * megabytes and reset to "0M" after deletion. exit() gives a press-twice-within-two-seconds exit
 * that releases shared resources and ends the process.
 */
package com.belrerex.tucao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.util.ShareUtil;

import java.io.File;
import java.math.BigDecimal;

/**
 * 关于我的界面
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row views are assigned in findViewById and wired in initOnClickListener, so both must run
     * before any click can arrive.
     */
    private LinearLayout add,me_community;
    private LinearLayout clear,update,score,summary,quit;
    private TextView clear_title;

    /**
     * Created on the first quit_note call and reused afterwards. The dismiss cases in onClick can
     * rely on it because their buttons only exist inside the popup's content.
     */
    private PopupWindow mpopupWindow;
    
    /**
     * True only during the two seconds after the first exit() call; a second call inside that
     * window really exits.
     */
    private boolean isExit;
    private boolean isClick = false;// 记录是否点击版本更新
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before initData writes clear_title and before listeners
        // are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_layout);
        findViewById();
        initData();
        initOnClickListener();
    }

    @Override
    public void refreshSelfData() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add:
            Intent intent = new Intent();
            intent.setClass(this, Friends_Activity.class);
            intent.putExtra("title", "告诉好友");
            intent.putExtra("isMe", true);
            startActivity(intent);
            break;
        case R.id.quit:
            quit_note(v);
            break;
        case R.id.popup_exit_delete:
            mpopupWindow.dismiss();
            break;
        case R.id.popup_pic_delete:
            // The login is cleared before GuideActivity starts, and finish() keeps the back key
            // from returning to this logged-out screen.
            ShareUtil.clearLogin(getApplicationContext());
            Toast.makeText(getApplicationContext(), "退出成功", Toast.LENGTH_SHORT).show();
            Intent intent1 = new Intent(getApplicationContext(), GuideActivity.class);
            startActivity(intent1); 
            finish();
            mpopupWindow.dismiss();
            break;
        case R.id.me_community:
            Intent intent2 = new Intent(this,MyCommunityActivity.class);
            startActivity(intent2);
            break;
        case R.id.clearUp:
            // deleteDir also resets the size label, so no separate refresh of clear_title is
            // needed here.
            File imageDir = TCApplication.getImageCacheDir();
            this.deleteDir(imageDir);
            Toast_show("缓存清除完成");
            break;
        case R.id.update:
            Toast_show("");
             isClick = true;
            UmengUpdateAgent.forceUpdate(getApplicationContext());
            // With auto popup off, the listener below decides what the user sees for each status,
            // including showing the update dialog itself for status 0.
            UmengUpdateAgent.setUpdateAutoPopup(false);
	        //手动加入更新监听器
	        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	        	@Override
	            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
	                // A status outside 0 to 3 falls through every case and shows nothing.
	                switch (updateStatus) {
	                case 0: // has update
	                    UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
	                    break;
	                case 1: // has no update
	                	if(isClick)
	                	Toast_show("暂无更新");
	                    break;
	                case 2: // none wifi
	                	Toast_show("没有wifi连接， 只在wifi下更新");
	                    break;
	                case 3: // time out
	                	Toast_show("超时");
	                    break;
	                }
	            }
	        });
            UmengUpdateAgent.update(this);
            break;
        case R.id.score:
            Uri uri = Uri.parse("http://url.cn/JEj4ua");  
            Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent3);
            break;
        case R.id.summary:
            Intent intent4 = new Intent(this,SummaryActivity.class);
            startActivity(intent4);
            break;
        }
    }
    
    /**
     * Private no-argument overload; each call inside resolves to Activity.findViewById(int).
     */
    private void findViewById() {
        add = (LinearLayout) findViewById(R.id.add);
        clear = (LinearLayout) findViewById(R.id.clearUp);
        update = (LinearLayout) findViewById(R.id.update);
        score = (LinearLayout) findViewById(R.id.score);
        summary = (LinearLayout) findViewById(R.id.summary);
        quit = (LinearLayout) findViewById(R.id.quit);
        
        clear_title = (TextView) findViewById(R.id.clear_title);
        
        me_community = (LinearLayout) findViewById(R.id.me_community);
    }

    private void initData() {
        // The label only changes when the cache holds data; at 0 it keeps its layout text. For one
        // 1,572,864-byte file, memory is 1.5 and the label reads "1.5M".
        File imageDir = TCApplication.getImageCacheDir();
        double memory = getDirSize(imageDir);
        if(memory > 0){
            clear_title.setText(memory + "M");
        }
    }
    
    /**
     * 获取系统指定目录的大小
     * @param dir
     * @return
     */
    private double getDirSize(File dir) {
        // Returns megabytes as a double. A path that doesn't exist contributes 0, and a directory
        // is the sum of its children's results.
        double size = 0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File child : children) {
                    size += getDirSize(child);
                }
            } else {
                // Bytes divided by 1024 twice: 3,145,728 bytes gives 3.0.
                size = dir.length() / 1024.00 / 1024.00;
            }
            // Each directory total is rounded half-up to two decimals; files are summed unrounded,
            // so many 5,000-byte files (about 0.0048 each) still add up.
            if (dir.isDirectory()) {
                BigDecimal bg = new BigDecimal(size);
                size = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }
        return size;
    }
    
    /**
     * 删除指定的文件
     * @param dir
     */
    private void deleteDir(File dir) {
        // For a directory, each direct entry is deleted but the directory itself is kept, so the
        // cache location stays in place for later use.
        if(dir.exists()) {
            if(dir.isDirectory()) {
                File[] files = dir.listFiles();
                for(File f : files) {
                    f.delete();
                }
            } else {
                dir.delete();
            }
        }
        // Runs whether or not the path existed, so the label shows "0M" after any clear.
        clear_title.setText("0M");
    }
    
    private void initOnClickListener() {
        add.setOnClickListener(this);
        clear.setOnClickListener(this);
        update.setOnClickListener(this);
        score.setOnClickListener(this);
        summary.setOnClickListener(this);
        quit.setOnClickListener(this);
        
        me_community.setOnClickListener(this);
    }

    public void exit() {
        // First call arms isExit and shows a hint; the posted runnable disarms it 2000 ms later.
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        if (!isExit) {
            isExit = true;
            // 使用Toast提示用户
            Toast.makeText(getApplicationContext(), "再按一次，退出无忌", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // 关闭数据库连接
            if (TCApplication.getInstance().getDbHelper() != null) {
                // The database helper is closed only when one exists; the request queue and image
                // loader are then shut down before the process ends.
                TCApplication.getInstance().getDbHelper().close();
            }
            // 退出程序时，停止请求
            TCApplication.getInstance().getRequestQueue().stop();
            // 关闭缓存
            ImageLoader.getInstance().destroy();
            System.exit(0);
            finish();
        }
    }
    
    /** 退出界面中处理方法 */
    private void quit_note(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so it doesn't cover the confirmation panel shown at the
        // bottom.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
        // A fresh view is inflated on every call, so its button listeners and animations are set
        // up again each time.
        View view = View.inflate(getApplicationContext(), R.layout.delete_popup, null);
        Button button = (Button) view.findViewById(R.id.popup_photo);
        button.setText("确定要退出吗？");
        view.findViewById(R.id.popup_pic_delete).setOnClickListener(this);
        view.findViewById(R.id.popup_exit_delete).setOnClickListener(this);
        // The root fills the screen, so a tap outside the inner panel reaches this listener and
        // closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        // The full-screen root fades in while the inner panel slides up from the bottom.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
        view.startAnimation(animation);
        LinearLayout popup = (LinearLayout) view.findViewById(R.id.popup);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_bottom_in);
        popup.startAnimation(animation);

        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(getApplicationContext());
            mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            // A background drawable is set so that, with focusable and outside-touchable on,
            // outside taps and the back key can dismiss the window.
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        // The popup is anchored to the clicked view's window and placed at the bottom, filling the
        // screen because of MATCH_PARENT.
        mpopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }
}
