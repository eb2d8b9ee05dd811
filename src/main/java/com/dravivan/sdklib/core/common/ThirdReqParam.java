package com.dravivan.sdklib.core.common;

/**
 * 数据请求第三方参数
 */

public class ThirdReqParam {

    /**
     * Set through setPayload but never read back from this class.
     */
    private Object payload;
    /**
     * 请求类型
     */
    private int reqType;
    /**
     * 请求的id
     */
    private int reqId;

    public int getReqType() {
        return reqType;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public int getReqId() {
        return reqId;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }
}
