package com.dravivan.sdklib.yueyunsdk.im.entities;

import java.io.Serializable;

/**
 * 聊天界面的所有的聊天列表信息
 */
public class ChatBox implements IChatBox, Serializable, Comparable {

    /**
     * The serialized form depends on this id, so field changes must keep it compatible or bump it.
     */
    private static final long serialVersionUID = -2403319640487679661L;

    public static final int STATUS_ON_GOING = 0;
    public static final int STATUS_CLOSED = 1;

    private String chatId;
    private String chatTitle;
    private String chatContent;
    private long timestamp;
    private int unreadCount;
    private int msgType;    // 消息类型
    private boolean selected;
    private long topTimestamp;
    private boolean isShowItemHead;
    private int chatType;
    private int meetingStatus;
    /**
     * This holds an int flag rather than a boolean, and toString prints its raw value.
     */
    private int nobother;//免打扰

    public ChatBox() {
    }

    public ChatBox(String chatId, String chatTitle, String chatContent,
                   long timestamp, int msgType, int chatType) {
        this.chatId = chatId;
        this.chatTitle = chatTitle;
        this.chatContent = chatContent;
        this.timestamp = timestamp;
        this.msgType = msgType;
        this.chatType = chatType;
    }

    /**
     * 会议类型保持不变, 其他类型都归为群聊
     */
    public static int getChatBoxType(int chatType) {
        // Every chat type except TYPE_MEETING is treated as a group chat, so a single chat (1)
        // also maps to TYPE_GROUP_CAHT (2).
        return chatType != IChatBox.TYPE_MEETING ? IChatBox.TYPE_GROUP_CAHT : IChatBox.TYPE_MEETING;
    }


    /*------------------  Override IChatBox  ---------------------*/
    @Override
    public String getChatId() {
        return chatId;
    }

    @Override
    public int getChatType() {
        return chatType;
    }
    /*------------------  Override IChatBox end ---------------------*/


    @Override
    public int compareTo(Object another) {
        // Non-ChatBox arguments leave i at 1, so this box sorts after them.
        int i = 1;
        if (another instanceof ChatBox) {
            ChatBox chatBox = (ChatBox) another;

            if(chatBox.getTopTimestamp()!=this.getTopTimestamp()){
                // This comparison's result is discarded, so topTimestamp has no effect on the
                // order; the unread and time rules below decide it.
                new Long(this.getTopTimestamp()).compareTo(new Long(chatBox.getTopTimestamp()));
            }
            // Boxes with unread messages come before boxes with none. For example, 3 unread
            // against 0 unread gives -1.
            if(this.getUnreadCount()>0&&chatBox.getUnreadCount()==0){
                i = -1;
            }else if(chatBox.getUnreadCount()>0&&this.getUnreadCount()==0){
                i = 1;
            }else{
                // When both or neither have unread messages, order is by timestamp, newest first.
                // For example, this=100 and other=200 gives 1, so the other box comes first.
                i = new Long(chatBox.getTimestamp()).compareTo(new Long(this.getTimestamp()));
            }

        }
        return i;
    }

    public String getChatContent() {
        return chatContent;
    }

    public String getChatTitle() {
        return chatTitle;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getNobother() {
        return nobother;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTopTimestamp() {
        return topTimestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowItemHead() {
        return isShowItemHead;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNobother(int nobother) {
        this.nobother = nobother;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowItemHead(boolean isShowItemHead) {
        this.isShowItemHead = isShowItemHead;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTopTimestamp(long topTimestamp) {
        this.topTimestamp = topTimestamp;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }


    @Override
    public String toString() {
        return "ChatBox{" +
                "chatType=" + chatType +
                ", msgType=" + msgType +
                ", chatTitle='" + chatTitle + '\'' +
                ", chatContent='" + chatContent + '\'' +
                ", chatId='" + chatId + '\'' +
                ", timestamp=" + timestamp +
                ", unreadCount=" + unreadCount +
                ", selected=" + selected +
                ", topTimestamp=" + topTimestamp +
                ", isShowItemHead=" + isShowItemHead +
                ", meetingStatus=" + meetingStatus +
                ", nobother=" + nobother +
                '}';
    }



}
