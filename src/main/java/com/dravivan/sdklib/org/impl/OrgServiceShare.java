/*
 * Holds the organization module's shared state: a five-thread pool that runs submitted tasks, a
 * string-to-int value map, the current organization list, a cid list, a synchronized sync list,
 * and sets of pending and active keys. getInstance creates the single instance lazily with
 * double-checked locking on a volatile field. addPending and addActive return HashSet.add's
 * result, so false tells a caller the key was already present.
 */
package com.dravivan.sdklib.org.impl;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class OrgServiceShare extends BaseServiceShare {

    private volatile static OrgServiceShare instance;
    /** 线程池 */
    private ExecutorService threadPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Thread names end in the runnable's hashCode rather than a counter, so they are not
            // sequential.
            return new Thread(runnable, "ThreadPoolManager_fixedService_" + runnable.hashCode());
        }
    });

    public static OrgServiceShare getInstance() {
        if (instance == null) {
            synchronized (OrgServiceShare.class) {
                if (instance == null) {
                    instance = new OrgServiceShare();
                }
            }
        }
        return instance;
    }

    /**
     * The stored Integer is unboxed, so the key must have been put first; for an absent key get
     * returns null and this line throws NullPointerException.
     */
    public int getValue(String key){
        return valueMap.get(key);
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }


    private List<OrgEntity> orgList = new ArrayList<>();

    public void putValue(String key, int value){
        valueMap.put(key, value);
    }

    private List<Integer> cidList = new ArrayList<>();

    Map<String, Integer> valueMap = new HashMap<>();

    private OrgServiceShare() {}

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getOrgList.
     */
    public void setOrgList(List<OrgEntity> orgList){
        this.orgList = orgList;
    }

    public List<OrgEntity> getOrgList(){
        return orgList;
    }


    /**
     * synchronizedList
     */
    private volatile List<String> syncList = Collections.synchronizedList(new ArrayList<String>());
    private Set<String> pendingKeys = new HashSet<>();
    private Set<String> activeKeys = new HashSet<>();

    boolean addPending(String key){
        return pendingKeys.add(key);
    }

    void removePending(String key){
        pendingKeys.remove(key);
    }

    public List<Integer> getCidList(){
        return cidList;
    }
    public List<String> getSyncList(){
        return syncList;
    }

    boolean addActive(String key){
        return activeKeys.add(key);
    }

    void removeActive(String key){
        activeKeys.remove(key);
    }

}
