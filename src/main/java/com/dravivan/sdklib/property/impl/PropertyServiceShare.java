package com.dravivan.sdklib.property.impl;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared between the property service and its process (callbacks and request params by msgId), and runs
 * property requests on a fixed pool of five threads.
 */
class PropertyServiceShare extends BaseServiceShare {

    private static volatile PropertyServiceShare instance;

    private ExecutorService threadPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ThreadPoolManager_fixedService_" + runnable.hashCode());
        }
    });

    private PropertyServiceShare() {
    }

    public static PropertyServiceShare getInstance() {
        if (instance == null) {
            synchronized (PropertyServiceShare.class) {
                if (instance == null) {
                    instance = new PropertyServiceShare();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
