package com.dravivan.sdklib.core.common;

/**
 * 数据请求第三方参数
 */

public class ThirdReqParam {

    /**
     * Set through setPayload or setTag but never read back from this class.
     */
    private Object payload;
    /**
     * 第三方命令字
     */
    private int cmd;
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

    public void setTag(Object tag) {
        this.payload = tag;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * The request type is the third party's module id.
     */
    public int getMid() {
        return reqType;
    }

    public int getCid() {
        return cmd;
    }
}
