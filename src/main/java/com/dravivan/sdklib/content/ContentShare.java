package com.dravivan.sdklib.content;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared between the content service and its process (callbacks and request params by msgId), and runs
 * content requests on a fixed pool of five threads.
 */
class ContentShare extends BaseServiceShare {

    /**
     * volatile makes the double-checked locking in getInstance hand out a fully built instance.
     */
    private static volatile ContentShare instance;

    /**
     * At most five content requests run at once; the rest wait in the pool's queue.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // The runnable is the pool's worker, not the request. Other service pools share this
            // name prefix.
            return new Thread(runnable, "ThreadPoolManager_fixedService_" + runnable.hashCode());
        }
    });

    private ContentShare() {
    }

    public static ContentShare getInstance() {
        if (instance == null) {
            synchronized (ContentShare.class) {
                if (instance == null) {
                    instance = new ContentShare();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
