/*
 * Models one chat message as a mutable bean that moves between Android components as a Parcelable.
 * The five-argument constructor fills in sender, target, type, content and time, then derives
 * messageId from them. Equality and hashing rest on that id alone. A subset of the fields is
 * written to and read from a Parcel in one fixed order, and two static helpers map message types
 * to numeric file types and back.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivan.sdklib.yueyunsdk.common.entities.IMessageInterface;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

@SuppressWarnings("unused")
public class ImMessage implements IMessageInterface {

    /**
     * Sentinel text for a message id that could not be found. It differs from the empty-string
     * default that messageId starts with.
     */
    public static final String MSG_ID_NOT_FOUND = "MSG_ID_NOT_FOUND";

    /**
     * Starts as the empty string, so two bare no-arg instances compare equal until a real id is
     * set on one of them.
     */
    private String messageId = "";
    private int senderId;    // 发送者id
    private String senderName = "";
    /**
     * Has no accessor. It leaves the object only through the Parcel, as a single byte, and through
     * toString.
     */
    private boolean sendFlag;  /*是否是自己发出去的*/
    private int msgType;
    private String msgContent = "";
    private int duration;
    private String fName = "";
    private String chatId;
    private long timestamp;
    /**
     * Instances start at 0; the five-argument constructor sets this to 1.
     */
    private int read_Status = 0;
    private int progress = 0;
    /**
     * Every new instance starts at 10; the parcel constructor overwrites it with the stored value.
     */
    private int status = 10;
    private String groupName;
    private String photoRadio;     /*图片的初始话的比例*/
    private int picWidth;          /*图片宽度*/
    private int picHeight;         /*图片的高度*/
    private int chatType = IChatBox.TYPE_SINGLE_CHAT; /*默认的聊天单聊*/
    private int audioReadStatus; /*是否已读标识*/
    /**
     * Read and written only through the synchronized accessors below.
     */
    private int receiptStatus; /* 需要回执的消息, 回执的状态*/

    private String realUploadFileId;
    private boolean isReplyMsg;   /* 是否是回复消息 */
    private String msgIdFullBytes;
    private int beRepliedIid;  /*回复消息被回复者的iid*/
    private long beRepliedTimestamp;  /*被回复的消息时间戳*/
    private String beRepliedMsgId;  /* 被回复者的 messageId */
    private String sendFileName;
    private String sendFilePath;
    private String initFileId;
    private String realFileId;
    private String expressionId;
    private String expressionName;
    private CustomMessageContent customMessageContent;  /*自定义消息内容*/

    /**
     * toString does not print this field.
     */
    private RspParam rspParam;


    /**
     * 消息的初始化函数
     * @param senderId
     * @param toId
     * @param msgType
     * @param content
     * @param timeStamp
     */
    public ImMessage(int senderId, String toId, int msgType, String content, long timeStamp) {
        // Runs the no-arg constructor first. The field defaults, such as status 10 and single-chat
        // type, stay in place unless the following lines overwrite them.
        this();
        this.senderId = senderId;
        this.chatId = toId;
        this.msgType = msgType;
        this.msgContent = content;
        this.timestamp = timeStamp;
        // Messages built this way start with read status 1 rather than the default 0.
        this.read_Status = 1;
        // Derives the id from the same four values. For example, senderId 12, toId "34", time 1000
        // and type 0 give "12-34-1000-0". Two messages built from equal values therefore share an
        // id and compare equal.
        setMessageId(senderId, toId, timeStamp, msgType);
    }

    public ImMessage(){}


    @Override
    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int getAudioReadStatus() {
        return audioReadStatus;
    }

    public int getBeRepliedIid() {
        return beRepliedIid;
    }

    public String getBeRepliedMsgId() {
        return beRepliedMsgId;
    }

    public long getBeRepliedTimestamp() {
        return beRepliedTimestamp;
    }

    public CustomMessageContent getCustomMessageContent() {
        return customMessageContent;
    }

    public String getExpressionId() {
        return expressionId;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public String getInitFileId() {
        return initFileId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgIdFullBytes() {
        return msgIdFullBytes;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getPhotoRadio() {
        return photoRadio;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int getReadStatus() {
        return read_Status;
    }

    public String getRealFileId() {
        return realFileId;
    }

    public String getRealUploadFileId() {
        return realUploadFileId;
    }

    @Override
    public synchronized int getReceiptStatus() {
        return receiptStatus;
    }

    public RspParam getRspParam() {
        return rspParam;
    }

    public String getSendFileName() {
        return sendFileName;
    }

    public String getSendFilePath() {
        return sendFilePath;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isCustomMessage() {
        // Tests bit 0x2000 rather than exact equality. 0x2002 & 0x2000 is 0x2000, so it counts. So
        // does every TYPE_SYSTEM code: for example, 0x3001 & 0x2000 is 0x2000. 0x1001 & 0x2000 is
        // 0, so it does not count.
        return (this.msgType & MessageType.TYPE_OTHER) == MessageType.TYPE_OTHER;
    }

    /**
     * 是否是媒体消息
     * @return
     */
    public boolean isMediaMessage() {
        // Only audio, video and picture count; TYPE_FILE and TYPE_EXPRESSION do not.
        int msgType = getMsgType();
        return  msgType == MessageType.TYPE_AUDIO || msgType == MessageType.TYPE_VIDEO ||
                msgType == MessageType.TYPE_PICTURE;
    }

    public boolean isReplyMsg() {
        return isReplyMsg;
    }

    @Override
    public void setAudioReadStatus(int audioReadStatus) {
        this.audioReadStatus = audioReadStatus;
    }

    public void setBeRepliedIid(int beRepliedIid) {
        this.beRepliedIid = beRepliedIid;
    }

    public void setBeRepliedMsgId(String beRepliedMsgId) {
        this.beRepliedMsgId = beRepliedMsgId;
    }

    public void setBeRepliedTimestamp(long beRepliedTimestamp) {
        this.beRepliedTimestamp = beRepliedTimestamp;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCustomMessageContent(CustomMessageContent customMessageContent) {
        this.customMessageContent = customMessageContent;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExpressionId(String expressionId) {
        this.expressionId = expressionId;
    }

    public void setExpressionName(String expressionName) {
        this.expressionName = expressionName;
    }

    public void setInitFileId(String initFileId) {
        this.initFileId = initFileId;
    }


    /**
     * 设置消息的ID
     * @param senderId
     * @param toId
     * @param timestamp
     */
    public void setMessageId(int senderId, String toId, long timestamp, int msgTy) {
        // Joins the values with '-' and uses toId as given, so a null target yields text such as
        // "12-null-1000-0".
        String msgId = senderId + "-" + toId + "-" +
                timestamp + "-" + msgTy;
        setMessageId(msgId);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgIdFullBytes(String msgIdFullBytes) {
        this.msgIdFullBytes = msgIdFullBytes;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPhotoRadio(String photoRadio) {
        this.photoRadio = photoRadio;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setReadStatus(int readStatus) {
        this.read_Status = readStatus;
    }

    public void setRealFileId(String realFileId) {
        this.realFileId = realFileId;
    }

    public void setRealUploadFileId(String realUploadFileId) {
        this.realUploadFileId = realUploadFileId;
    }

    @Override
    public synchronized void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public void setReplyMsg(boolean isReplyMsg) {
        this.isReplyMsg = isReplyMsg;
    }

    public void setRspParam(RspParam rspParam) {
        this.rspParam = rspParam;
    }

    public void setSendFileName(String sendFileName) {
        this.sendFileName = sendFileName;
    }

    public void setSendFilePath(String sendFilePath) {
        this.sendFilePath = sendFilePath;
    }


    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    @Override
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Neither this nor setSenderId, setChatId or setMsgType rebuilds messageId. The id keeps the
     * values it was built from until setMessageId is called again.
     */
    @Override
    public void setTimestamp(long timestamp) {

        this.timestamp = timestamp;
    }


    /*---------------------           parcelable if         ------------------------*/
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean isSame = false;
        // instanceof is false for null, so equals(null) returns false without reaching the id
        // comparison.
        if (o instanceof ImMessage) {
            ImMessage other = (ImMessage)o;
            // Equality is by messageId only. A null messageId here throws NullPointerException.
            // hashCode is based on the same messageId, so hash-based collections follow this equality.
            if (other == this || this.messageId.equals(other.getMessageId())) {
                isSame = true;
            }
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, so hashCode itself never throws.
        return messageId == null ? 0 : messageId.hashCode();
    }

    @Override
    public String toString() {
        // Prints most fields, but not expressionId, expressionName or rspParam.
        return "ImMessage{" +
                "messageId='" + messageId + '\'' +
                ", senderId=" + senderId +
                ", senderName='" + senderName + '\'' +
                ", sendFlag=" + sendFlag +
                ", msgType=" + msgType +
                ", msgContent='" + msgContent + '\'' +
                ", duration=" + duration +
                ", fName='" + fName + '\'' +
                ", chatId='" + chatId + '\'' +
                ", timestamp=" + timestamp +
                ", read_Status=" + read_Status +
                ", progress=" + progress +
                ", status=" + status +
                ", groupName='" + groupName + '\'' +
                ", photoRadio='" + photoRadio + '\'' +
                ", picWidth=" + picWidth +
                ", picHeight=" + picHeight +
                ", chatType=" + chatType +
                ", audioReadStatus=" + audioReadStatus +
                ", receiptStatus=" + receiptStatus +
                ", realUploadFileId='" + realUploadFileId + '\'' +
                ", isReplyMsg=" + isReplyMsg +
                ", msgIdFullBytes=" + msgIdFullBytes +
                ", beRepliedIid=" + beRepliedIid +
                ", beRepliedTimestamp=" + beRepliedTimestamp +
                ", beRepliedMsgId='" + beRepliedMsgId + '\'' +
                ", sendFileName='" + sendFileName + '\'' +
                ", sendFilePath='" + sendFilePath + '\'' +
                ", initFileId='" + initFileId + '\'' +
                ", realFileId='" + realFileId + '\'' +
                ", customMessageContent=" + customMessageContent +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later value. The reply fields, msgIdFullBytes, sendFilePath,
     * initFileId, realFileId, the expression fields, customMessageContent and rspParam are not
     * transferred. They arrive as null, 0 or false in the copy.
     */
    protected ImMessage(Parcel in) {
        messageId = in.readString();
        senderId = in.readInt();
        senderName = in.readString();
        // Any nonzero byte reads back as true.
        sendFlag = in.readByte() != 0;
        msgType = in.readInt();
        msgContent = in.readString();
        duration = in.readInt();
        fName = in.readString();
        chatId = in.readString();
        timestamp = in.readLong();
        read_Status = in.readInt();
        progress = in.readInt();
        status = in.readInt();
        groupName = in.readString();
        photoRadio = in.readString();
        picWidth = in.readInt();
        picHeight = in.readInt();
        chatType = in.readInt();
        audioReadStatus = in.readInt();
        receiptStatus = in.readInt();
        realUploadFileId = in.readString();
        sendFileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the parcel layout that the Parcel constructor depends on, so the
        // two must change together.
        dest.writeString(messageId);
        dest.writeInt(senderId);
        dest.writeString(senderName);
        dest.writeByte((byte) (sendFlag ? 1 : 0));
        dest.writeInt(msgType);
        dest.writeString(msgContent);
        dest.writeInt(duration);
        dest.writeString(fName);
        dest.writeString(chatId);
        dest.writeLong(timestamp);
        dest.writeInt(read_Status);
        dest.writeInt(progress);
        dest.writeInt(status);
        dest.writeString(groupName);
        dest.writeString(photoRadio);
        dest.writeInt(picWidth);
        dest.writeInt(picHeight);
        dest.writeInt(chatType);
        dest.writeInt(audioReadStatus);
        dest.writeInt(receiptStatus);
        dest.writeString(realUploadFileId);
        dest.writeString(sendFileName);
    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR field to rebuild
     * ImMessage objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ImMessage> CREATOR = new Parcelable.Creator<ImMessage>() {
        @Override
        public ImMessage createFromParcel(Parcel in) {
            return new ImMessage(in);
        }

        @Override
        public ImMessage[] newArray(int size) {
            return new ImMessage[size];
        }
    };





    /*------------------------        this is utils method      ---------------------------*/
    /**
     * 消息类型转换为文件类型
     */
    public static int msgTypeToFileType(int msgType) {
        // For example, TYPE_VIDEO (3) maps to file type 3, and TYPE_LOCATION (5) falls through to
        // 7.
        int fileType;
        switch (msgType) {

            case MessageType.TYPE_PICTURE:
                fileType = 1;
                break;

            case MessageType.TYPE_AUDIO:
                fileType = 2;
                break;

            case MessageType.TYPE_VIDEO:
                fileType = 3;
                break;

            case MessageType.TYPE_FILE:
                fileType = 4;
                break;

            // Word, location, expression and all other non-file types map to 7.
            default:
                fileType = 7;
                break;
        }

        return fileType;
    }

    /**
     * 文件类型想消息类型转换
     */
    public static int fileTypeToMessageType(int fileType) {
        // File type 4 becomes TYPE_FILE; file type 7 and any other value become TYPE_WORD.
        int msgType;
        // Round trip example: TYPE_EXPRESSION becomes 7 and then TYPE_WORD. Only picture, audio,
        // video and file types come back unchanged after msgTypeToFileType followed by this
        // method.
        switch (fileType) {
            case 1:
                msgType = MessageType.TYPE_PICTURE;
                break;

            case 2:
                msgType = MessageType.TYPE_AUDIO;
                break;

            case 3:
                msgType = MessageType.TYPE_VIDEO;
                break;

            case 4:
                msgType = MessageType.TYPE_FILE;
                break;

            default:
                msgType = MessageType.TYPE_WORD;
                break;
        }

        return msgType;
    }

}
