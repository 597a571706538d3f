/*
 * Caches batches of work entries in the background: addToQueue fills a synchronized queue and
 * posts a runnable to the shared worker thread. Each run saves the head entry to the database,
 * prefetches its background image, removes it and reposts itself until the queue is empty.
 */
package com.belrerex.tucao.asyntask;

import com.belrerex.social.util.StringUtil;
import com.belrerex.tucao.core.BaseAsynTask;
import com.belrerex.tucao.entity.WorkEntity;
import com.belrerex.tucao.logic.db.DBWorkLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 缓存线程
 */
public class CacheAsynTask extends BaseAsynTask {
    private static final String TAG = CacheAsynTask.class.getName();

    private List<WorkEntity> cacheQueue = Collections.synchronizedList(new ArrayList<WorkEntity>());
    private static CacheAsynTask cacheTask;

    private CacheAsynTask() {
    }

    /**
     * 获取异步单例
     * 
     * @return
     */
    public static CacheAsynTask getInstance() {

        if (cacheTask == null) {
            cacheTask = new CacheAsynTask();
        }
        return cacheTask;
    }

    private Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            // Handles one entry per run and then reposts, so other tasks on the same handler can
            // run between entries; an empty queue ends the loop.
            if (!cacheQueue.isEmpty()) {
                // 缓存文本信息到数据库
                DBWorkLogic.saveWork(cacheQueue.get(0));
                // 缓存图片
                if (!StringUtil.isBlank(cacheQueue.get(0).getBackgroundImgUrl())) {
                    imageLoader.loadImage(cacheQueue.get(0).getBackgroundImgUrl(), options, null);
                }
                // 完成消息从队列删除
                cacheQueue.remove(0);
                // 轮询
                asynHandler.post(cacheRunnable);
            }

        }
    };

    /**
     * 添加缓存消息到队列
     * 
     * @param temp
     */
    public void addToQueue(List<WorkEntity> temp) {
        // A batch is taken only when the queue is empty; entries passed in while an earlier batch
        // is still draining are dropped.
        if (cacheQueue.isEmpty()) {
            cacheQueue.addAll(temp);
            asynHandler.post(cacheRunnable);
        }
    }
}
