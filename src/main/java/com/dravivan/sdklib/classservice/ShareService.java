/*
 * Keeps shared state in one lazily created instance: a five-thread pool for background tasks, a
 * synchronized string list, sets of pending keys, active keys and operation ids, and a ready flag.
 * Other code in the package changes the key sets through package-private methods, while the list,
 * the pool, the id set and the flag are reachable publicly.
 */
package com.dravivan.sdklib.classservice;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ShareService extends BaseServiceShare {

    private static volatile ShareService instance;

    private volatile List<String> cachedList;
    private ExecutorService executor;
    private Set<String> pendingKeys;
    private Set<Integer> funcIds;

    private Set<String> activeKeys;
    private boolean ready;

    private ShareService() {
        pendingKeys = new HashSet<>();
        activeKeys = new HashSet<>();
        funcIds = new HashSet<>();
        cachedList = Collections.synchronizedList(new ArrayList<String>());
        // At most five tasks run at once; further tasks passed to execute wait in the pool's
        // queue. Each thread is named with its runnable's hash code.
        executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadPoolManager_fixedService_" + r.hashCode());
            }
        });
    }

    public static ShareService getInstance() {
        if (instance == null) {
            synchronized (ShareService.class) {
                if (instance == null) {
                    instance = new ShareService();
                }
            }
        }
        return instance;
    }

    public List<String> getCachedList() {
        return cachedList;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    void addPendingKey(String pendingKey) {
        pendingKeys.add(pendingKey);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Returns false when the id is already present, so a caller can tell whether this call added
     * it.
     */
    public boolean addFuncId(int funcId) {
        return funcIds.add(funcId);
    }

    public void removeFuncId(int funcId) {
        funcIds.remove(funcId);
    }

    /**
     * Returns true only if the key was present and has now been removed.
     */
    boolean removeActiveKey(String activeKey) {
        return activeKeys.remove(activeKey);
    }

    void addActiveKey(String activeKey) {
        activeKeys.add(activeKey);
    }

    public boolean isReady() {
        return ready;
    }
}
