/*
 * Describes a left message: id, sender name, a text timestamp, content, an integer handling status
 * and the reply text. All are set and read through plain accessors.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 留言实体类
 */
public class LeaveMessage {

    /** 留言标识 */
    private String messageId;

    /** 留言人 */
    private String senderName;

    /** 时间戳，按文本保存 */
    private String timestamp;

    /** 留言内容 */
    private String messageContent;

    /** 处理状态 */
    private int    messageStatus;

    /** 回复内容 */
    private String replyContent;

    public String getMessageId() {
        return messageId;
    }

    public String getSenderName() {
        return senderName;
    }

    /**
     * The timestamp comes back as stored text; this class neither parses nor checks its format.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getMessageContent() {
        return messageContent;
    }

    /**
     * The status is a bare int, and this class defines no codes for it.
     */
    public int getMessageStatus() {
        return messageStatus;
    }

    /**
     * Until setReplyContent is called this returns null, the field's default.
     */
    public String getReplyContent() {
        return replyContent;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
