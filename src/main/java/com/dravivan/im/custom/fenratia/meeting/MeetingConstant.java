/*
 * Shared string constants: the broadcast action for a meeting invite, and the SPUtils keys under
 * which CustomMessageProcess keeps the current meeting's group id, status and id.
 */
package com.dravivan.im.custom.fenratia.meeting;

/**
 * 会议常量
 */
public interface MeetingConstant {

    String ACTION_MEETING_INVITE = "com.dravivan.action.MEETING_INVITE";
    /**
     * 群组当前会议id
     */
    String SP_KEY_MEETING_ID = "MEETING_ID";

    /**
     * 群组当前会议状态
     */
    String SP_KEY_MESSAGE_STATUS = "MEETING_STATUS";

    /**
     * 群组当前会议发起者id
     */
    String SP_KEY_IS_MEETING_CREATOR = "IS_MEETING_CREATOR";
    /**
     * 会议群组id
     */
    String SP_KEY_MEETING_GROUP_ID = "MEETING_GROUP_ID";
}
