package com.dravivan.sdklib.artical.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared between the article service and its process (callbacks and request params by msgId), and runs
 * article requests on a fixed pool of five threads.
 */
class ArticalShare extends BaseServiceShare {

    /**
     * volatile makes the double-checked locking in getInstance hand out a fully built instance.
     */
    private static volatile ArticalShare instance;

    /**
     * At most five requests run at once; further ones wait in the pool's queue.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // This runnable is the pool's worker, not a submitted task, so the suffix only tells
            // threads apart. Other pools use the same prefix.
            return new Thread(runnable, "ThreadPoolManager_fixedService_" + runnable.hashCode());
        }
    });

    private ArticalShare() {
    }

    public static ArticalShare getInstance() {
        if (instance == null) {
            synchronized (ArticalShare.class) {
                if (instance == null) {
                    instance = new ArticalShare();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
