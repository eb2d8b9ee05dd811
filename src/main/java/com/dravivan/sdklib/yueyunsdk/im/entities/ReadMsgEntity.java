/*
 * Read-message data holder with the same four fields as OtherSideReceiveEntity. It is built either
 * empty and then filled through setters, or all at once through the four-argument constructor.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 已读消息实体类
 */
public class ReadMsgEntity {
    private int senderId;
    private int receiverId;//接受者ID或组ID
    private long senderTimestamp;
    private int groupId;

    public ReadMsgEntity() {
    }

    /**
     * Arguments follow field order, and senderId and receiverId are both int, so swapping them
     * still compiles and only shows up in the stored data.
     */
    public ReadMsgEntity(int senderId, int receiverId, long senderTimestamp, int groupId) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.senderTimestamp = senderTimestamp;
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public int getSenderId() {
        return senderId;
    }

    public long getSenderTimestamp() {
        return senderTimestamp;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setSenderTimestamp(long senderTimestamp) {
        this.senderTimestamp = senderTimestamp;
    }
}
