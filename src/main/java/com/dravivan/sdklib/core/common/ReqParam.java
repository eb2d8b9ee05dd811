/*
 * Mutable holder for one outgoing request: routing ids (module, command, source and target iid), a
 * message id, payload bytes with their length, extra bytes and an ack-type value, plus an optional
 * ThirdReqParam. Several setters are aliases that write the same field, so the last call wins.
 * setFiid and setTiid write fromIId and toIId. setClientType and setEncryptType both overwrite
 * ackType. setMsgIdFullBytes shares extraData with setExtraData and getRevokeMsgId.
 */
package com.dravivan.sdklib.core.common;

import java.util.Arrays;

public class ReqParam{

    /**===请求参数===*/
    private int mid;
    private int cid;
    private int fromIId;
    private int toIId;
    private long msgId;
    /**
     * Written by both setExtraData and setMsgIdFullBytes; toString does not print it.
     */
    private byte[] extraData;
    private byte[] data;
    /**
     * setData keeps it in step with data, but setLen and setContentLength can later set it to any
     * value.
     */
    private int len;
    private int uid;
    private int timeout;
    private int ackType;
    private ThirdReqParam thirdReqParam;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * 用于扩展的第三方请求参数
     */
    public void setThirdReqParam(ThirdReqParam thirdReqParam) {
        this.thirdReqParam = thirdReqParam;
    }

    /**
     * 请传入byte格式的参数data
     */
    @Deprecated
    public void setDataString(String data) {
        // Encodes with the platform charset (UTF-8 on Android). len is set twice to the same byte
        // count, once inside setData and again on the next line.
        byte[] theData = data.getBytes();
        setData(theData);
        setLen(theData.length);
    }

    /**
     * 将参数设置byte设置到param
     */
    public void setData(byte[] data){
        // data must not be null, because its length is read on the next line.
        this.data = data;
        // Resets len, so call setContentLength after setContent, not before. setContent of 10
        // bytes then setContentLength(4) leaves len at 4; the reverse order leaves 10.
        setLen(data.length);
    }

    public int getCid() {
        return cid;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getFromIId() {
        return fromIId;
    }

    public void setFromIId(int fromIId) {
        this.fromIId = fromIId;
    }

    public int getToIId() {
        return toIId;
    }

    public void setToIId(int toIId) {
        this.toIId = toIId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setAckType(int ackType) {
        this.ackType = ackType;
    }

    public byte[] getData() {
        return data;
    }

    public int getAckType(){
        return ackType;
    }

    public ThirdReqParam getThirdReqParam() {
        return thirdReqParam;
    }

    public byte[] getExtraData(){
        return extraData;
    }

    public int getFiid() {
        return fromIId;
    }

    public void setFiid(int fiid) {
        this.fromIId = fiid;
    }

    public int getTiid() {
        return toIId;
    }

    public void setTiid(int tiid) {
        this.toIId = tiid;
    }

    /**
     * The request type byte: 255 marks a new request, 0 an ack (see LXLib.asynRequest).
     */
    public void setClientType(int clientType) {
        this.ackType = clientType;
    }

    public void setEncryptType(int encryptType) {
        // Writes the same field as setAckType and setClientType, so calling it after
        // setClientType(255) replaces that value.
        this.ackType = encryptType;
    }

    /**
     * The full message id block of the message to revoke travels as the extra data.
     */
    public void setMsgIdFullBytes(byte[] msgIdFullBytes) {
        this.extraData = msgIdFullBytes;
    }

    public byte[] getRevokeMsgId() {
        return extraData;
    }

    public void setContent(byte[] content) {
        setData(content);
    }

    public void setContentLength(int contentLength) {
        setLen(contentLength);
    }

    @Override
    public String toString() {
        return "ReqParam{" +
                "mid=" + mid +
                ", cid=" + cid +
                ", fromIId=" + fromIId +
                ", toIId=" + toIId +
                ", msgId=" + msgId +
                ", data=" + Arrays.toString(data) +
                ", len=" + len +
                ", uid=" + uid +
                ", timeout=" + timeout +
                ", ackType=" + ackType +
                ", thirdReqParam=" + thirdReqParam +
                '}';
    }
}
