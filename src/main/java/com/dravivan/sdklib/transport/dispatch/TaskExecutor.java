/*
 * Runs SDK background tasks one at a time, in submission order, on a lazily created single-thread
 * executor, then reports each finished task to an optional callback. shutdown interrupts the
 * running task and drops the queue, and the next execute creates a fresh executor.
 */
package com.dravivan.sdklib.transport.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK后台任务执行器；切换账号或释放时关闭正在执行的任务
 */
public final class TaskExecutor {

    public interface Callback {
        void onTaskDone(Runnable task);
    }

    private static final TaskExecutor instance = new TaskExecutor();

    private ExecutorService executor;
    private volatile Callback callback;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public synchronized void execute(final Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If task.run throws, the callback is skipped for that task.
                task.run();
                // The callback is read once into a local, so a setCallback(null) between the check
                // and the call cannot cause a NullPointerException.
                Callback cb = callback;
                if (cb != null) {
                    cb.onTaskDone(task);
                }
            }
        });
    }

    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
