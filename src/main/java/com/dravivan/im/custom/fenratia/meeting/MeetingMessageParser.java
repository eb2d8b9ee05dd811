/*
 * Turns the raw text of a custom message into a MeetingMessageContent, or into null when the text
 * cannot be read. It first reads the outer fields t, v and w, then reads the meeting fields from a
 * JSON string nested under k in the first element of array e.
 */
package com.dravivan.im.custom.fenratia.meeting;

import android.os.SystemClock;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONObject;

/**
 * 消息解析
 */
public class MeetingMessageParser {

    /**
     * 将自定义消息内容数据进行解析为具体的消息对象
     *
     * @param msgContent 传进来的消息内容
     * @return 解析成功，则返回会议消息内容；解析失败，则返回空
     */
    public static MeetingMessageContent parse(String msgContent) {

        long start = SystemClock.uptimeMillis();

        YLog.d("msgContent "+msgContent);

        MeetingMessageContent meetingMessageContent = new MeetingMessageContent();
        try {
            // Any failure in this block ends in the catch and a null result. That includes null or
            // malformed text, a missing e array or first element (the opt call returns null and
            // the next call throws), and a k value that is not JSON.
            JSONObject jsonObject = new JSONObject(msgContent);
            meetingMessageContent.setCustomMsgType(jsonObject.optInt("t"));
            meetingMessageContent.setVersion(jsonObject.optInt("v"));
            meetingMessageContent.setDesc(jsonObject.optString("w"));
            JSONObject ext = jsonObject.optJSONArray("e").optJSONObject(0);
            String extJson = ext.optString("k");
            JSONObject extObj = new JSONObject(extJson);
            // Keys missing from the nested object give 0 for the numbers and an empty string for
            // the meeting id. For example, nested text holding only type 2 and meetingId "m1"
            // yields sponsor 0.
            meetingMessageContent.setType(extObj.optInt(MeetingMessageContent.KEY_TYPE));
            meetingMessageContent.setMeetingId(extObj.optString(MeetingMessageContent.KEY_MEETING_ID));
            meetingMessageContent.setSponsorIid(extObj.optInt(MeetingMessageContent.KEY_SPONSOR_IID));
            long end = SystemClock.uptimeMillis();
            YLog.d("parse cost time: " + (end - start));
        } catch (Exception e) {
            YLog.e(e);
            YLog.e("MeetingMessageContent is null");
            meetingMessageContent = null;
        }
        return meetingMessageContent;
    }
}
