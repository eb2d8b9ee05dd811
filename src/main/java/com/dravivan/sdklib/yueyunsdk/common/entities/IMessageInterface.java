/*
 * Contract for a chat message that can travel in an Android Parcel. It exposes id, type, content,
 * sender, chat id and type, timestamp, media size and duration, progress, and read, audio-read and
 * receipt states, with setters for most of them. It adds the read-state values UNREAD and READ and
 * the chat-type values TYPE_INIT, TYPE_SINGLE_CHAT and TYPE_GROUP_CAHT to the constants it
 * inherits; UNREAD and TYPE_INIT share 0 but belong to different getters.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

import android.os.Parcelable;

import com.dravivan.sdklib.yueyunsdk.im.constant.MessageStatus;
import com.dravivan.sdklib.yueyunsdk.im.entities.IChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;

public interface IMessageInterface extends Parcelable, MessageStatus, IChatBox, MessageType {

    /**
     * 未读状态
     */
    int UNREAD = 0;
    /**
     * 已读
     */
    int READ = 1;
    /**
     * 未知消息
     */
    int TYPE_INIT = 0;
    /**
     * 单聊天消息
     */
    int TYPE_SINGLE_CHAT = 1;
    /**
     * 群聊消息
     */
    int TYPE_GROUP_CAHT = 2;

    /**
     * No setters are declared for messageId, msgType or senderId, so through this interface those
     * values are read-only.
     */
    int getAudioReadStatus();

    @Override
    String getChatId();

    @Override
    int getChatType();

    int getDuration();

    String getMessageId();

    String getMsgContent();

    int getMsgType();

    String getPhotoRadio();

    int getPicHeight();

    int getPicWidth();

    int getProgress();

    int getReadStatus();

    int getReceiptStatus();

    int getSenderId();

    String getSenderName();

    int getStatus();

    long getTimestamp();

    void setAudioReadStatus(int audioReadStatus);

    void setChatId(String chatId);

    void setChatType(int chatType);

    void setDuration(int duration);

    void setMsgContent(String msgContent);

    void setPhotoRadio(String photoRadio);

    void setPicHeight(int picHeight);

    void setPicWidth(int picWidth);

    void setProgress(int progress);

    void setReadStatus(int readStatus);

    void setReceiptStatus(int receiptStatus);

    void setSenderName(String senderName);

    void setStatus(int status);

    void setTimestamp(long timestamp);

}
