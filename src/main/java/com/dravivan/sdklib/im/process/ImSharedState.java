/*
 * Holds process-wide IM state in one lazily created instance: a ready flag, two single-thread
 * executors and two lists. Each executor runs its tasks one at a time in submission order. Message
 * work and group receipt work are each serialised on their own thread, while the two can run
 * alongside each other. The list getters hand out the live lists, so additions made through them
 * are seen by every holder of the instance.
 */
package com.dravivan.sdklib.im.process;

import com.dravivan.sdklib.im.process.chatbox.ChatBoxObserver;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * IM共享数据存储类
 */
final class ImSharedState extends BaseServiceShare {

    private static volatile ImSharedState instance;

    private volatile boolean ready;

    /**
     * The null check is repeated inside the lock, so two threads racing here share one instance;
     * the field is volatile.
     */
    public static ImSharedState getInstance() {
        if (instance == null) {
            synchronized (ImSharedState.class) {
                if (instance == null) {
                    instance = new ImSharedState();
                }
            }
        }
        return instance;
    }

    private ImSharedState() {}

    /**
     * 消息处理单线程池
     */
    protected ExecutorService msgSingleThreadPool = Executors
            .newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "msgSigleThreadPool_" + r.hashCode());
                }
            });

    protected ExecutorService groupMsgReceiptSingleThreadPool = Executors
            .newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "groupMsgReceiptSigleThreadPool_" + r.hashCode());
                }
            });


    public synchronized void setReady(boolean ready) {
        this.ready = ready;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /**
     * 会话信息观察者集合
     */
    private List<ChatBoxObserver> chatBoxes = new ArrayList<ChatBoxObserver>();

    /**
     * 群ID集合
     */
    private List<String> groupIds = new ArrayList<String>();

    public List<ChatBoxObserver> getChatBoxes() {
        return chatBoxes;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }
}
