/*
 * Holds state shared by the circle service: a fixed pool of five worker threads and six sets of
 * ids whose requests are in flight. Ids are added before a request goes out, and the reply
 * handlers in CircleServiceProcess remove them. The add methods that return a value pass on
 * HashSet.add, which is false when the id is already pending, so a caller can refuse to repeat the
 * same operation on one circle. The instance comes from a lazy double-checked singleton.
 */
package com.dravivan.sdklib.circle.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class CircleServiceShare extends BaseServiceShare {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile CircleServiceShare instance;

    /**
     * 记录以下操作
     * 赞
     * 评论
     * 转发
     * 删除
     * 同步
     * 正文
     */
    private Set<String> praiseRequests = new HashSet<>();
    private Set<String> commentRequests = new HashSet<>();
    private Set<String> forwardRequests = new HashSet<>();
    private Set<String> deleteRequests = new HashSet<>();
    private Set<String> syncRequests = new HashSet<>();
    private Set<String> contentRequests = new HashSet<>();

    private ExecutorService threadPool;

    private CircleServiceShare() {
        // Five fixed threads, each named from the hash code of the Runnable it is created for.
        // With all five busy, new tasks wait in the pool's unbounded queue.
        threadPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "ThreadPoolManager_fixedService_" + runnable.hashCode());
            }
        });
    }

    public static CircleServiceShare getInstance() {
        if (instance == null) {
            synchronized (CircleServiceShare.class) {
                if (instance == null) {
                    instance = new CircleServiceShare();
                }
            }
        }

        return instance;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    // 以下为业务相关的数据访问，控制同一个朋友圈的操作不能重复进行

    void removeSyncRequest(String circleId) {
        syncRequests.remove(circleId);
    }

    void addSyncRequest(String circleId) {
        syncRequests.add(circleId);
    }

    /**
     * Unlike the other remove methods, this one reports whether the id was present, so a caller
     * can tell whether a content request was pending.
     */
    boolean removeContentRequest(String circleId) {
        return contentRequests.remove(circleId);
    }

    void addContentRequest(String circleId) {
        contentRequests.add(circleId);
    }

    void removePraiseRequest(String shareId) {
        praiseRequests.remove(shareId);
    }

    boolean addPraiseRequest(String circleId) {
        return praiseRequests.add(circleId);
    }

    void removeCommentRequest(String shareId) {
        commentRequests.remove(shareId);
    }

    boolean addCommentRequest(String circleId) {
        return commentRequests.add(circleId);
    }

    public boolean addForwardRequest(String circleId) {return forwardRequests.add(circleId);}

    public void removeForwardRequest(String shareId) {forwardRequests.remove(shareId);}

    public boolean addDeleteRequest(String circleId) {
        return deleteRequests.add(circleId);
    }

    public void removeDeleteRequest(String shareId) {
        deleteRequests.remove(shareId);
    }
}
