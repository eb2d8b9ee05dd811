/*
 * Groups meeting command codes as constants in a nested class. Their values 1 to 3 do not match
 * MeetService's cmd numbering, where 1 is create and 2 is join.
 */
package org.fenratia.immediatoe.meeting;

public class ExtendConfigure {

    public static class eMeetingCmd{
        /**加入会议*/
        public static final int eJoinMeeting=1;
        /***开始会议*/
        public static final int eStartMeeting=2;

        /**加入会议群聊*/
        public static final int eEnterChatGroup=3;

    }
}
