/*
 * Plain data holder for a sender ID, receiver ID, group ID and sender timestamp, filled through
 * setters and shown by toString. Every field starts at 0 until its setter is called.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

public class OtherSideReceiveEntity {
    private int senderId;
    private int receiverId;
    /**
     * Held as a long while the three IDs are int, so the getter and setter carry the full 64-bit
     * value.
     */
    private long senderTimestamp;
    private int groupId;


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

    @Override
    public String toString() {
        return "OtherSideReceiveEntity{" +
                "senderId=" + senderId +
                ", receiverId=" + receiverId +
                ", senderTimestamp=" + senderTimestamp +
                ", groupId=" + groupId +
                '}';
    }
}
