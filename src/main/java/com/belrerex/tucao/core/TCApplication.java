/*
 * Acts as the process-wide application object. onCreate turns on StrictMode checks that only log,
 * stores itself for getInstance, starts JPush and Umeng, sets up the image loader's disk cache and
 * loads face data on a new thread. Other code then reaches shared services through getInstance;
 * each is created on first use and kept: the Volley request queue, the database helper, and the
 * cached channel, device id and version strings. onTerminate closes the database and stops the
 * queue and the image loader.
 */
package com.belrerex.tucao.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.db.DBHelper;
import com.belrerex.tucao.util.FaceConversionUtil;
import com.belrerex.tucao.util.FileUtil;

import java.io.File;

public class TCApplication extends Application {
    private static final String TAG = TCApplication.class.getName();
    private static TCApplication app;
    private static File imageCacheDir = null;
    private String deviceToken;
    // http 请求构造器
    private RequestQueue mRequestQueue;
    private DBHelper dbHelper;
    public static int stackedSearchScreens = 0;
    public static boolean canOpenDetail = true;
    private String versionName;
    private String appChannel;

    @Override
    public void onCreate() {
        // Set before super.onCreate so they are in force from the start; penaltyLog only writes
        // violations to the log and does not crash the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setVmPolicy(vmpolicy);
        super.onCreate();

        // getInstance returns null until this assignment runs.
        app = this;

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        initUmeng();
        initImageLoader();
        // Face data loads on a plain thread, so it may still be loading when the first activity
        // opens.
        initFace(this);
    }

    private void initFace(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(context);
            }
        }).start();
    }

    private void initUmeng() {
        // 设置统计方式
        MobclickAgent.openActivityDurationTrack(false);
        // 友盟在线参数
        MobclickAgent.updateOnlineConfig(this);
    }

    private void initImageLoader() {
        // Images are cached in an images folder under the app cache directory; UnlimitedDiscCache
        // never evicts, and file names are MD5 hashes of the image URLs.
        imageCacheDir = new File(StorageUtils.getCacheDirectory(app), "images");
        FileUtil.obtainDir(imageCacheDir);
        // Two worker threads at reduced priority load images first in, first out, and only one
        // size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.FIFO).threadPoolSize(2)
                .discCache(new UnlimitedDiscCache(imageCacheDir, new Md5FileNameGenerator())).build();
        ImageLoader.getInstance().init(config);
    }

    public static TCApplication getInstance() {
        return app;
    }

    /**
     * 请求队列获取
     * 
     * @return 返回当前执行队列,单例模式.
     */
    public RequestQueue getRequestQueue() {
        // Created on the first call and reused after that.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(app);
        }
        return mRequestQueue;
    }

    /**
     * 增加请求任务到队列
     * 
     * @param req
     * @return
     */
    public Request<String> addToRequestQueue(StringRequest req) {
        // Tagging with the URL lets every pending request for one URL be cancelled together by
        // that tag.
        String tag_string_req = req.getUrl();
        req.setTag(tag_string_req);
        return getRequestQueue().add(req);
    }

    public static File getImageCacheDir() {
        return imageCacheDir;
    }


    public String getAppChannel() {
        if (null == appChannel) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                // When metadata is missing or empty, appChannel stays null, the lookup repeats on
                // the next call and null is returned; the fallback value is used only when the
                // package is not found.
                if (null != info.metaData && !info.metaData.isEmpty()) {
                    appChannel = info.metaData.getString("UMENG_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.w(TAG, e.getMessage());
                appChannel = "hd";
            }
        }
        return appChannel;
    }

    public String getDeviceToken() {
        if (null == deviceToken) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may return null, so the lookup repeats on later calls and the caller
            // gets an empty string instead of null.
            deviceToken = tm.getDeviceId();
        }
        return (null != deviceToken) ? deviceToken : "";
    }

    public String getVersionName() {
        if (null == versionName) {
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.w(TAG, e.getMessage(), e);
                // Used only when the app's own package cannot be found, and cached like a real
                // version.
                versionName = "v1.0.0";
            }
        }
        return versionName;
    }

    public DBHelper getDbHelper() {
        if (dbHelper == null) {
            // Built with the application object rather than an activity, so it outlives any
            // screen.
            dbHelper = new DBHelper(TCApplication.getInstance());
        }
        return dbHelper;
    }

    public boolean networkIsAvailable() {
        ConnectivityManager conManager = (ConnectivityManager) getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null)
            return networkInfo.isAvailable();
        else
            return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (dbHelper != null) {
            dbHelper.close();
        }
        // 停止请求队列
        getRequestQueue().stop();
        // 停止图片缓存
        ImageLoader.getInstance().destroy();

    }
}
