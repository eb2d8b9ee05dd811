/*
 * Plain holder for one request-time record: a function id, the time of the request, and a key
 * string that separates records belonging to the same function.
 */
package com.dravivan.sdklib.reqtime.model;

public class ReqTimeLog {

    private int reqFuncId;
    private long reqTime;
    /**
     * Defaults to the empty string, the same default the REQ_KEY column has, so a log without a
     * key matches rows that were stored without one.
     */
    private String keyParam = "";

    public int getReqFuncId() {
        return reqFuncId;
    }

    public void setReqFuncId(int reqFuncId) {
        this.reqFuncId = reqFuncId;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public void setKeyParam(String keyParam) {
        this.keyParam = keyParam;
    }

    public long getReqTime() {
        return reqTime;
    }

    public String getKeyParam() {
        return keyParam;
    }

    @Override
    public String toString() {
        return "ReqTimeLog{" +
                ", reqFuncId=" + reqFuncId +
                ", reqTime=" + reqTime +
                ", keyParam='" + keyParam + '\'' +
                '}';
    }
}
