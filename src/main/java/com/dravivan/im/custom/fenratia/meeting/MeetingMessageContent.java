/*
 * Meeting payload carried inside a custom IM message. It holds the sub type, meeting id, sponsor
 * id and a local meeting status. createExtJsonString packs the first three into a JSON string, and
 * MeetingMessageParser unpacks them from the same keys.
 */
package com.dravivan.im.custom.fenratia.meeting;

import com.dravivan.sdklib.yueyunsdk.im.entities.CustomMessageContent;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议类型自定义消息的具体内容数据
 */
public class MeetingMessageContent extends CustomMessageContent {

    public static final int SUB_TYPE_START_MEETING = 1;

    public static final int SUB_TYPE_END_MEETING = 2;

    public static final int SUB_TYPE_JOIN_MEETING = 3;

    public static final int SUB_TYPE_MEETING_EXCEPTION = 4;

    public static final String KEY_TYPE = "type";

    public static final String KEY_SPONSOR_IID = "sponsorIid";

    public static final String KEY_MEETING_ID = "meetingId";

    public static final int TYPE_OTHER_MEETING = 8448;

    public static final int CUSTOM_MSG_TYPE_MEETING = 0x00000100;

    public static final int CUSTOM_MSG_VERSION = 1;


    /**
     * 消息子类型：1–开始会议；2–结束会议；3–加入会议;4-会议异常
     */
    private int type;

    /**
     * 会议id
     */
    private String meetingId = "";

    /**
     * This is local state only. createExtJsonString does not write it and the parser does not read
     * it, so a received message starts at 0 until CustomMessageProcess sets it.
     */
    private int meetingStatus = 0;

    private int sponsorIid;

    /**
     * New content starts as the meeting custom type, version CUSTOM_MSG_VERSION and an empty
     * description. MeetingMessageParser overwrites all three with the values from the message.
     */
    public MeetingMessageContent() {
        super.setCustomMsgType(MeetingMessageContent.CUSTOM_MSG_TYPE_MEETING);
        super.setVersion(CUSTOM_MSG_VERSION);
        super.setDesc("");
    }

    public int getSponsorIid() {
        return sponsorIid;
    }

    public void setSponsorIid(int sponsorIid) {
        this.sponsorIid = sponsorIid;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    /**
     * This takes a snapshot of the current fields, so it must run after the setters. For type 1,
     * sponsor 42 and meeting id "m1", the stored string holds type 1, sponsorIid 42 and meetingId
     * "m1". If a put throws, the error is logged and the object built so far is still stored.
     */
    public void createExtJsonString() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TYPE, type);
            jsonObject.put(KEY_SPONSOR_IID, sponsorIid);
            jsonObject.put(KEY_MEETING_ID, meetingId);
        } catch (JSONException e) {
            YLog.e(e);
        }
        setExtJsonString(jsonObject.toString());
    }

    @Override
    public String toString() {
        return "MeetingMessageContent{" +
                "type=" + type +
                ", meetingId='" + meetingId + '\'' +
                ", sponsorIid=" + sponsorIid +
                ", meetingStatus=" + meetingStatus +
                '}';
    }
}
