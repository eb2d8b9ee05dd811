/*
 * Plain mutable record tying one message id to a group member and a group, with a timestamp and a
 * receipt status. Nothing is validated or derived, so each getter returns exactly what its setter
 * last received.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 群组消息实体类
 */
@SuppressWarnings("unused")
public class MessageGroupMemberEntity {

    private String messageId;
    private int memberId;
    private int groupId;
    private long timestamp;
    /**
     * Starts at 0 and is stored as given, with no range check.
     */
    private int receiptStatus;


    public int getGroupId() {
        return groupId;
    }


    public int getMemberId() {
        return memberId;
    }


    public String getMessageId() {
        return messageId;
    }

    public int getReceiptStatus() {
        return receiptStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
