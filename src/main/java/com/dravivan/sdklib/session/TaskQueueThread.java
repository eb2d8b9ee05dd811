/*
 * Single worker thread that takes Runnables from a bounded queue of 128 and runs them in order. It
 * counts tasks that have been added but not yet reported done. Callers must call onTaskFinished
 * once per task; when the count returns to zero, the thread marks itself finished and runs
 * onFinished. It also keeps named, duplicate-free lists.
 */
package com.dravivan.sdklib.session;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskQueueThread extends Thread {

    private int capacity = 128;

    private AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * put blocks the caller of addTask once 128 tasks are waiting.
     */
    private ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(capacity);

    private boolean finished;

    private boolean stopped;

    private Runnable onFinished;

    private Map<String,List<Object>> listsByKey = new ConcurrentHashMap<>();

    public <T> List<T> getList(String key){
        return (List<T>) listsByKey.get(key);
    }

    private void runTask(Runnable task){
        task.run();
    }

    /**
     * Example: after two addTask calls the count is 2. The second onTaskFinished brings it to 0,
     * sets finished and runs onFinished on the calling thread.
     */
    public void onTaskFinished(){
        pendingCount.decrementAndGet();
        if (pendingCount.get() == 0){
            finished = true;
            if (onFinished != null){
                onFinished.run();
            }
        }
    }

    public void addTask(Runnable task){
        pendingCount.incrementAndGet();
        try {
            taskQueue.put(task);
        } catch (InterruptedException e) {
            YLog.e(e);
        }
    }

    public void addToList(String key,Object item){
        List<Object> list = listsByKey.get(key);
        if (list == null){
            list = new ArrayList<>();
            listsByKey.put(key,list);
        }
        // Uses equals, so adding an equal item twice keeps only one copy.
        if (!list.contains(item)){
            list.add(item);
        }
    }

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    @Override
    public void run() {
        // The flags are checked only between tasks, and take blocks while the queue is empty.
        while (!finished && !stopped){
            try {
                runTask(taskQueue.take());
            } catch (InterruptedException e) {
                YLog.e(e);
            }
        }
    }
}
