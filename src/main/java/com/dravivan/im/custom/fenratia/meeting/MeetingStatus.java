package com.dravivan.im.custom.fenratia.meeting;

/**
 * 本地存放的会议消息当前状态信息
 */
public interface MeetingStatus {


    /**
     * 当前聊天的群组无会议
     */
    int STATUS_NO_MEETING = 0;


    /**
     * 当前聊天的群组有会议，但是本机未加入会议
     */
    int STATUS_HAS_MEETING_NOT_JOINED = 1;

    /**
     * 当前群有会议，并且本机已经加入了会议
     */
    int STATUS_HAS_MEETING_JOINED = 2;

}
