/*
 * Bridges the meeting SDK and the IM service. The meeting SDK calls memNotify with a command.
 * Commands 0x01, 0x02 and 0x03 each build a MeetingMessageContent and send it to the group through
 * the IM service, with this object as the send callback. Commands 0x05 and 0x02 also open the
 * group chat. IM send progress then arrives in notifyCallBack, which forwards it to the last
 * ISendIMCallback registered.
 */
package com.dravivan.im.custom.fenratia.meeting;

import android.os.Bundle;

import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.Foreground;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.fenratia.immediatoe.dravivan.bean.MiddleCallbackBean;
import org.fenratia.immediatoe.dravivan.business.ISendIMCallback;
import org.fenratia.immediatoe.dravivan.business.MemNotifyInteface;

/**
 * 处理会议SDK回调
 */
public class MiddleCallback implements MemNotifyInteface, INotifyCallBack<UIData> {

    /**
     * This is a single slot: a new registration replaces the old one, and unregistering leaves
     * send events with nowhere to go.
     */
    private ISendIMCallback sendIMCallback;

    @Override
    public void registSendIMCallback(ISendIMCallback iSendIMCallback) {
        sendIMCallback = iSendIMCallback;
    }

    @Override
    public void unregistSendIMCallback() {
        sendIMCallback = null;
    }

    @Override
    public int memNotify(MiddleCallbackBean middleCallbackBean) throws Exception {
        YLog.d("memNotify cmd:" + middleCallbackBean.getCmd());
        // Every command, handled or not, returns 0, and unknown commands do nothing.
        switch (middleCallbackBean.getCmd()) {
            case 0x01: // 创建会议触发，即群主点击会议
            {
                // The fields are set before createExtJsonString, which copies them into the JSON
                // sent with the message. The sponsor is the local user's id.
                MeetingMessageContent content = new MeetingMessageContent();
                content.setType(MeetingMessageContent.SUB_TYPE_START_MEETING);
                content.setSponsorIid(YueyunClient.getSelfId());
                content.setMeetingId(middleCallbackBean.getMeetingId());
                content.createExtJsonString();
                // 2 表示群聊消息
                YueyunClient.getImService().reqSendCustomMessage(content, middleCallbackBean.getGroupId(), 2, this);
                break;
            }
            case 0x05: // 加入会议触发，即群员收到会议邀请消息点击加入
            {
                // 跳转到聊天页面
                jumpToGroupChat(middleCallbackBean);
                break;
            }
            case 0x02: // 加入会议触发，自定群的首页会议按钮触发
            {
                // The chat is opened before the JOIN message is built. Any exception from
                // jumpToGroupChat therefore leaves memNotify without sending that message.
                jumpToGroupChat(middleCallbackBean);
                MeetingMessageContent content = new MeetingMessageContent();
                content.setType(MeetingMessageContent.SUB_TYPE_JOIN_MEETING);
                content.setSponsorIid(YueyunClient.getSelfId());
                content.setMeetingId(middleCallbackBean.getMeetingId());
                content.createExtJsonString();
                YueyunClient.getImService().reqSendCustomMessage(content, middleCallbackBean.getGroupId(), 2, this);
                break;
            }
            case 0x03: // 结束会议触发
            {
                MeetingMessageContent content = new MeetingMessageContent();
                content.setType(MeetingMessageContent.SUB_TYPE_END_MEETING);
                content.setSponsorIid(YueyunClient.getSelfId());
                content.setMeetingId(middleCallbackBean.getMeetingId());
                content.createExtJsonString();
                YueyunClient.getImService().reqSendCustomMessage(content, middleCallbackBean.getGroupId(), 2, this);
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * 跳到聊天界面
     */
    private void jumpToGroupChat(MiddleCallbackBean middleCallbackBean) {
        // Nothing happens when GroupChatActivity is already in the foreground. Otherwise the group
        // is looked up by its id as a string, and its id, name, sponsor and type go to the router.
        if (!Foreground.isForeground(GroupChatActivity.class.getName())) {
            // If queryGroup returns null, the next line throws. memNotify declares throws
            // Exception, so the error goes back to the meeting SDK.
            GroupEntity groupEntity = YueyunClient.getGroupService().queryGroup(String.valueOf(middleCallbackBean.getGroupId()));
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_GROUP_ID", groupEntity.getGroupId());
            bundle.putString("EXTRA_GROUP_NAME", groupEntity.getGroupName());
            bundle.putInt("EXTRA_SPONSOR_ID", groupEntity.getSponsorId());
            bundle.putInt("GROUP_TYPE", groupEntity.getType());
            ActivityRouter.jumpToIm("GroupChatActivity", bundle);
        }
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        switch (uiData.getFuncId()) {
            // 发送消息前
            case 352321792:
                // Send events that arrive while no ISendIMCallback is registered are dropped.
                if (null != sendIMCallback) {
                    sendIMCallback.onBeforeSendIM(uiData);
                }
                break;
            // 发送消息响应
            case 352322048:
                if (null != sendIMCallback) {
                    sendIMCallback.onSendIMRsp(uiData);
                }
                break;
            default:
                break;
        }
    }
}
