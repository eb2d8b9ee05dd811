/*
 * Holds a handling decision on a demand: the enterprise id, the handleId (commented as the demand
 * id), an int result and a long handling time.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * desc: 需求处理请求
 */
public class DemandHandleEntry {
    private String enterPriseId;
    private String handleId; // 需求id
    /**
     * An unconstrained int; this class declares no allowed values for it.
     */
    private int handleResult; // 处理结果
    private long handleTime; // 处理时间

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public String getHandleId() {
        return handleId;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public long getHandleTime() {
        return handleTime;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }
}
