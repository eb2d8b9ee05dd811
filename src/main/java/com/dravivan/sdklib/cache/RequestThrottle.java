/*
 * Decides whether a request for a numeric operation id may be sent again, by comparing the time of
 * its last recorded request with a per-id minimum interval. Records live in a static map keyed by
 * the id joined with a key parameter, so one operation is throttled separately for each key.
 * Stored records are loaded from the request-time log store when the instance is first built, and
 * recordLog writes back only for ids in the tracked list.
 */
package com.dravivan.sdklib.cache;

import com.dravivan.sdklib.reqtime.model.ReqTimeLog;
import com.dravivan.sdklib.reqtime.store.ReqTimeLogStoreProvider;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口请求间隔时间判断
 */
public class RequestThrottle {

    private static RequestThrottle instance;
    /**
     * The key is funcId concatenated with keyParam as text, e.g. 335544340 and "abc" give
     * "335544340abc"; a null keyParam is stored as "".
     */
    private static Map<String, ReqTimeLog> records;
    private static Map<Integer, Long> intervals;
    /**
     * Holds the same 16 ids as intervals; only records for these ids reach the persistent store.
     */
    private static int[] trackedFuncIds;

    static {
        records = new HashMap<>();
        intervals = new HashMap<>();
        // 各操作id的请求间隔(毫秒)
        intervals.put(268435968, 604800000L);
        intervals.put(385875977, 604800000L);
        intervals.put(318767120, 604800000L);
        intervals.put(385875975, 86400000L);
        intervals.put(385875983, 86400000L);
        intervals.put(553648155, 86400000L);
        intervals.put(553648190, 86400000L);
        intervals.put(369098759, 86400000L);
        intervals.put(369098779, 1800000L);
        intervals.put(369098757, 86400000L);
        intervals.put(335544340, 600000L);
        intervals.put(335544335, 600000L);
        intervals.put(335544338, 600000L);
        intervals.put(369098762, 3600000L);
        intervals.put(369098787, 600000L);
        intervals.put(369098793, 600000L);

        // 需要持久化请求时间的操作id
        trackedFuncIds = new int[]{
                268435968,
                385875977,
                318767120,
                335544340,
                335544335,
                335544338,
                369098759,
                369098787,
                369098793,
                369098762,
                369098779,
                553648190,
                385875975,
                385875983,
                553648155,
                369098757};
    }

    private RequestThrottle() {
        // Fills the static records map with stored logs, using the same id-plus-key format that
        // recordLog builds.
        List<ReqTimeLog> logs = ReqTimeLogStoreProvider.getInstance().getLogs();
        if (logs != null) {
            for (ReqTimeLog log : logs) {
                records.put(log.getReqFuncId() + log.getKeyParam(), log);
            }
        }
    }

    public static synchronized RequestThrottle getInstance() {
        if (instance == null) {
            instance = new RequestThrottle();
        }
        return instance;
    }

    private boolean isTrackedFuncId(int reqFuncId) {
        boolean isTracked = false;
        for (int i = 0; i < trackedFuncIds.length; i++) {
            if (reqFuncId == trackedFuncIds[i]) {
                isTracked = true;
                break;
            }
        }
        return isTracked;
    }

    /**
     * Empties the in-memory records and drops the instance, so the next getInstance reloads from
     * the store; records for tracked ids come back, all others are gone.
     */
    public static void clearAll() {
        records.clear();
        instance = null;
    }

    public void recordLog(int funcId, long reqTime, String keyParam) {

        YLog.d("addOrUpdateLog funcId:" + funcId + " time:" + reqTime + " key:" + keyParam);

        if (keyParam == null) {
            keyParam = "";
        }

        ReqTimeLog log = new ReqTimeLog();
        log.setReqFuncId(funcId);
        log.setReqTime(reqTime);
        log.setKeyParam(keyParam);

        records.put(funcId + keyParam, log);

        if (isTrackedFuncId(log.getReqFuncId())) {
            ReqTimeLogStoreProvider.getInstance().saveLog(log);
        }
    }

    /**
     * 根据操作id判断是否需要发起接口请求
     *
     * @param funcId
     */
    public boolean needRequest(int funcId, String keyParam) {

        YLog.d("needReq funcId:" + funcId + " keyParam:" + keyParam);

        if (keyParam == null) {
            keyParam = "";
        }

        Long intervalLong = intervals.get(funcId);
        long interval = 0;
        if (intervalLong != null) {
            interval = intervalLong;
        }

        ReqTimeLog log = records.get(funcId + keyParam);

        if (log != null) {
            long curTime = DateUtil.currentTime();
            long duration = curTime - log.getReqTime();
            // An id absent from intervals leaves interval at 0, so the request goes ahead unless
            // the stored time lies ahead of the clock. Example: id 335544340 (600000 ms) recorded
            // at 1,000,000 and asked again at 1,300,000 gives 300,000, under the interval, so this
            // returns false.
            if (keyParam.equals(log.getKeyParam()) && duration < interval) {
                return false;
            }
        }

        return true;
    }
}
