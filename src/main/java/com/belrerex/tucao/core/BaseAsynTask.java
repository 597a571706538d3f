/*
 * Gives subclasses one shared background thread, a handler that posts work onto it, and a shared
 * image loader with memory and disk caching options.
 */
package com.belrerex.tucao.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步工作辅助类
 */
public class BaseAsynTask {
    // HandlerThread 实例对象
    protected static HandlerThread ht = new HandlerThread("BaseAsynTask");
    static {
        // This static block runs before the handler field below is initialised, so the thread is
        // already running when getLooper is called.
        ht.start();
    }
    // 子线程的handler对象
    protected static Handler asynHandler = new Handler(ht.getLooper());

    protected static ImageLoader imageLoader = ImageLoader.getInstance();

    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
            .build();
}
