/*
 * Represents one message left in an organization: the publishing and target user ids, publish and
 * last-handle times, the sent and reply payloads, and the read and replied flags. Apart from
 * equality, which rests only on msgId, it is a plain holder with getters and setters and no logic
 * of its own.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

public class OrgLeaveMsgEntity {

    String orgId;
    String msgId;
    /**
     * Both times are plain longs, and the class applies no unit and no ordering between them.
     */
    long pubTime;
    long lastHandleTime;
    private int targetUserId;
    private int pubUserId;
    /**
     * Either payload may be null, since nothing here requires them, and toString leaves both out.
     */
    LeaveMsgBean sendBean;
    LeaveMsgBean replyBean;
    private boolean readed;
    private boolean replyed;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public LeaveMsgBean getSendBean() {
        return sendBean;
    }

    public void setSendBean(LeaveMsgBean sendBean) {
        this.sendBean = sendBean;
    }

    public LeaveMsgBean getReplyBean() {
        return replyBean;
    }

    public void setReplyBean(LeaveMsgBean replyBean) {
        this.replyBean = replyBean;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public long getLastHandleTime() {
        return lastHandleTime;
    }

    public void setLastHandleTime(long lastHandleTime) {
        this.lastHandleTime = lastHandleTime;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public int getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(int pubUserId) {
        this.pubUserId = pubUserId;
    }

    public boolean isReplyed() {
        return replyed;
    }

    public void setReplyed(boolean replyed) {
        this.replyed = replyed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrgLeaveMsgEntity that = (OrgLeaveMsgEntity) o;

        // Matches on msgId alone. Unlike OrgEntity, two entries whose msgId is null count as equal
        // here, and both hash to 0.
        return msgId != null ? msgId.equals(that.msgId) : that.msgId == null;

    }

    @Override
    public int hashCode() {
        return msgId != null ? msgId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OrgLeaveMsgEntity{" +
                "orgId='" + orgId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", pubTime=" + pubTime +
                ", lastHandleTime=" + lastHandleTime +
                ", targetUserId=" + targetUserId +
                ", pubUserId=" + pubUserId +
                ", readed=" + readed +
                ", replyed=" + replyed +
                '}';
    }
}
