/*
 * Handles custom IM messages that carry meetings. The IM service calls the one shared instance for
 * each custom message. A meeting message is parsed and its content attached to the message. A
 * start or an end message then updates the meeting state stored through SPUtils, and a start also
 * broadcasts an invite.
 */
package com.dravivan.im.custom;

import static com.dravivan.im.custom.fenratia.meeting.MeetingConstant.ACTION_MEETING_INVITE;
import static com.dravivan.im.custom.fenratia.meeting.MeetingConstant.SP_KEY_MEETING_GROUP_ID;
import static com.dravivan.im.custom.fenratia.meeting.MeetingConstant.SP_KEY_MEETING_ID;
import static com.dravivan.im.custom.fenratia.meeting.MeetingConstant.SP_KEY_MESSAGE_STATUS;
import static com.dravivan.im.custom.fenratia.meeting.MeetingStatus.STATUS_HAS_MEETING_NOT_JOINED;
import static com.dravivan.im.custom.fenratia.meeting.MeetingStatus.STATUS_NO_MEETING;

import android.content.Intent;

import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageParser;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.ICustomMessageProcess;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 第三方SDK自定义消息的业务处理类
 */
public class CustomMessageProcess implements ICustomMessageProcess {

    /**
     * private constructor
     */
    private CustomMessageProcess() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static final CustomMessageProcess getInstance() {
        // SingletonHolder's class initialization builds the instance on the first call, so it is
        // created once and only when first needed.
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onReceiveCustomMessage(ImMessage imMessage) {
        YLog.d(imMessage.toString());
        // Only TYPE_OTHER_MEETING is acted on. Every other type passes through after the log line
        // above.
        switch (imMessage.getMsgType()) {
            case MeetingMessageContent.TYPE_OTHER_MEETING:
                processMeetingMessagePush(imMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 处理会议消息
     */
    private void processMeetingMessagePush(ImMessage imMessage) {

        MeetingMessageContent meetingMsgContent = MeetingMessageParser.parse(imMessage.getMsgContent());
        // A null from the parser means the content could not be read. The message is then left
        // without custom content.
        if (null == meetingMsgContent) {
            YLog.e("meetingMsgContent is null");
            return;
        }
        imMessage.setCustomMessageContent(meetingMsgContent);

        // The status is written both on the attached content and under SP_KEY_MESSAGE_STATUS, so
        // the stored state follows the last start or end message received.
        if (meetingMsgContent.getType() == MeetingMessageContent.SUB_TYPE_START_MEETING) {
            // The chat id must be a decimal integer string: "1024" stores 1024. Any other string
            // makes Integer.parseInt throw NumberFormatException, which leaves this method before
            // the invite is sent.
            SPUtils.put(SP_KEY_MEETING_GROUP_ID, Integer.parseInt(imMessage.getChatId()));
            meetingMsgContent.setMeetingStatus(STATUS_HAS_MEETING_NOT_JOINED);
            SPUtils.put(SP_KEY_MESSAGE_STATUS, STATUS_HAS_MEETING_NOT_JOINED);
            SPUtils.put(SP_KEY_MEETING_ID, meetingMsgContent.getMeetingId());
            // 会议邀请
            doMeetingInvite(imMessage);
        } else if (meetingMsgContent.getType() == MeetingMessageContent.SUB_TYPE_END_MEETING) {
            SPUtils.remove(SP_KEY_MEETING_GROUP_ID);
            meetingMsgContent.setMeetingStatus(STATUS_NO_MEETING);
            SPUtils.put(SP_KEY_MESSAGE_STATUS, STATUS_NO_MEETING);
        } else if (meetingMsgContent.getType() == MeetingMessageContent.SUB_TYPE_JOIN_MEETING) {
        }
    }

    /**
     * This broadcasts ACTION_MEETING_INVITE with the chat id as an int under EXTRA_CHAT_ID.
     * MeetingDialogHelper.showMeetingInviteDialog reads the same extra names, so they must match.
     */
    private void doMeetingInvite(ImMessage imMessage) {
        Intent intent = new Intent(ACTION_MEETING_INVITE);
        intent.putExtra("EXTRA_CHAT_ID", Integer.parseInt(imMessage.getChatId()));
        intent.putExtra("MEETING_ID", "meetingId123");
        YueyunClient.getAppContext().sendBroadcast(intent);
    }


    // 单例静态内部类
    private static class SingletonHolder {
        private static final CustomMessageProcess INSTANCE = new CustomMessageProcess();
    }
}
