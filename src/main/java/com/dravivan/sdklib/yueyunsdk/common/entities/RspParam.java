/*
 * Mutable carrier for the fields of one response: error code, mid, cid, a message id both as a
 * long and as a full byte array, a param string, len, fiid, tiid, timestamp, thirdMid, thirdCid, a
 * deprecated toIid and a business tag. Values are set one by one through setters, the copy
 * constructor duplicates another instance, and toString prints every field, with the byte array
 * shown element by element.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

import java.util.Arrays;

public class RspParam {

    private int errcode;
    private int mid;
    private int cid;
    private long msgId;
    /**
     * The getter and setter hand over this array itself, not a copy, so a caller's changes through
     * either show up in this object; only the copy constructor duplicates it.
     */
    private byte[] msgIdFullBytes;
    /**
     * param starts as "" rather than null, so a new instance's getParam returns an empty string
     * until setParam is called; the other reference fields start null.
     */
    private String param = "";
    private int len;
    private int fiid;
    private int tiid;
    private long timestamp;
    private int thirdMid;
    private int thirdCid;
    @Deprecated
    private int toIid;
    private String businessTag;

    public RspParam() {
    }

    /**
     * Copy constructor. msgIdFullBytes is deep-copied so the copy can change its bytes
     * independently; a null array on the source stays null on the copy. param and
     * businessTag are shared references.
     */
    public RspParam(RspParam rspParam) {
        // Every value is read through the getters, so for a source that overrides them, such as
        // ThirdRspParam, the overridden values are what land in this object's own fields.
        this.errcode = rspParam.getErrcode();
        this.mid = rspParam.getMid();
        this.cid = rspParam.getCid();
        this.msgId = rspParam.getMsgId();
        byte[] msgIdFullBytes = rspParam.getMsgIdFullBytes();
        this.msgIdFullBytes = msgIdFullBytes == null ? null : Arrays.copyOf(msgIdFullBytes, msgIdFullBytes.length);
        this.param = rspParam.getParam();
        this.len = rspParam.getLen();
        this.len = rspParam.getLen();
        this.fiid = rspParam.getFiid();
        this.tiid = rspParam.getTiid();
        this.timestamp = rspParam.getTimestamp();
        this.thirdMid = rspParam.getThirdMid();
        this.thirdCid = rspParam.getThirdCid();
        this.toIid = rspParam.getToIid();
        this.businessTag = rspParam.getBusinessTag();
    }

    public String getBusinessTag() {
        return businessTag;
    }

    public int getCid() {
        return cid;
    }

    public int getErrcode() {
        return errcode;
    }

    public int getFiid() {
        return fiid;
    }

    public int getLen() {
        return len;
    }

    public int getMid() {
        return mid;
    }

    public long getMsgId() {
        return msgId;
    }

    public byte[] getMsgIdFullBytes() {
        return msgIdFullBytes;
    }

    public String getParam() {
        return param;
    }

    public int getThirdCid() {
        return thirdCid;
    }

    public int getThirdMid() {
        return thirdMid;
    }

    public int getTiid() {
        return tiid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Deprecated
    public int getToIid() {
        return toIid;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setFiid(int fiid) {
        this.fiid = fiid;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgIdFullBytes(byte[] msgIdFullBytes) {
        this.msgIdFullBytes = msgIdFullBytes;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setThirdCid(int thirdCid) {
        this.thirdCid = thirdCid;
    }

    public void setThirdMid(int thirdMid) {
        this.thirdMid = thirdMid;
    }

    public void setTiid(int tiid) {
        this.tiid = tiid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Deprecated
    public void setToIid(int toIid) {
        this.toIid = toIid;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array instead of throwing.
        return "RspParam{" +
                "errcode=" + errcode +
                ", mid=" + mid +
                ", cid=" + cid +
                ", msgId=" + msgId +
                ", msgIdFullBytes=" + Arrays.toString(msgIdFullBytes) +
                ", param='" + param + '\'' +
                ", len=" + len +
                ", fiid=" + fiid +
                ", tiid=" + tiid +
                ", timestamp=" + timestamp +
                ", thirdMid=" + thirdMid +
                ", thirdCid=" + thirdCid +
                ", toIid=" + toIid +
                ", businessTag='" + businessTag + '\'' +
                '}';
    }
}
