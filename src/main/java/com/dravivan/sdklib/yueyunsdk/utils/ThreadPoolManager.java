/*
 * An eagerly created singleton that owns two executors. The single-thread executor runs tasks one
 * at a time in submission order, and the fixed pool uses five threads for concurrent work.
 * executeInNewSiglePool creates a separate executor on each call and returns it; the caller owns
 * that executor and can stop it with shutdownNow.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadPoolManager {
    private static ThreadPoolManager instance = new ThreadPoolManager();

    private ExecutorService sigleService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Thread names end with the hashCode of the runnable given to the factory, to tell
            // threads apart.
            return new Thread(r, "ThreadPoolManager_sigleService_" + r.hashCode());
        }
    });
    private ExecutorService fixedService = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolManager_fixedService_" + r.hashCode());
        }
    });

    public synchronized static ThreadPoolManager getIns() {
        return instance;
    }

    private ThreadPoolManager() {
    }

    public void executeInSiglePool(Runnable command) {
        sigleService.execute(command);
    }

    public void executeInFixedPool(Runnable command) {
        fixedService.execute(command);
    }

    public ExecutorService executeInNewSiglePool(Runnable command) {
        ExecutorService threadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadPoolManager_executeInNewSiglePool" + r.hashCode());
            }
        });
        threadPool.execute(command);
        return threadPool;
    }

    public void shutDownPool() {
        if (sigleService != null) {
            // Stops only the single-thread executor, interrupting its running task and dropping
            // queued ones. Later executeInSiglePool calls are rejected, while the fixed pool keeps
            // running.
            sigleService.shutdownNow();
        }
    }

    public void shutdownNow(ExecutorService sigleService) {
        if (sigleService != null && !sigleService.isShutdown()) {
            sigleService.shutdownNow();
        }
    }
}
