/*
 * Mutable bean for the handling of a demand: enterprise ID, handle ID, an int result and a long
 * handle time, each returned as set.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

public class DemandHandleEntry {
    private String enterPriseId;
    private String handleId;
    /**
     * Reads 0 until set, so a result coded as 0 is indistinguishable from an unset field.
     */
    private int handleResult;
    private long handleTime;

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
