/*
 * Holds state shared by the group service: a pool of five worker threads that runs every task the
 * service queues, the ready flag that reqGetMyGroups checks and sets, and the group id list that
 * isGroupDel searches.
 */
package com.dravivan.sdklib.group.process;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class GroupServiceShare extends BaseServiceShare {

    private static volatile GroupServiceShare instance = null;

    private ExecutorService executor;
    private boolean ready;
    private List<String> groupIds;

    private GroupServiceShare() {
        super();
        // With five threads, queued tasks can run at the same time, so two requests are not
        // guaranteed to reach commonSend in the order they were queued.
        executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadPoolManager_fixedService_" + r.hashCode());
            }
        });
        groupIds = new ArrayList<>();
    }

    public static GroupServiceShare getInstance() {
        if (instance == null) {
            synchronized (GroupServiceShare.class) {
                if (instance == null) {
                    instance = new GroupServiceShare();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }


    void setReady(boolean ready) {
        this.ready = ready;
    }

    boolean isReady() {
        return  this.ready;
    }

    /**
     * Returns the live list rather than a copy, so callers read and change the same list.
     */
    List<String> getGroupIds() {
        return groupIds;
    }
}
