/*
 * Sets up the meeting integration: init registers a MiddleCallback with the meeting SDK's service,
 * then registers the meeting message type and its handler with the IM service.
 */
package com.dravivan.im.custom;

import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;

/**
 * 第三方自定义信息管理
 */
public class CustomManager {

    /**
     * A new MiddleCallback is created on each call. initCustomMessage can also be called on its
     * own.
     */
    public static void init() {
        // 注册会议SDK回调接口
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        // 初始化会议群消息
        initCustomMessage();
    }

    /**
     * 初始化自定义消息
     */
    public static void initCustomMessage() {
        // 注册会议类型的自定义消息
        YueyunClient.getImService().addCustomMessageType(MeetingMessageContent.CUSTOM_MSG_TYPE_MEETING);
        // 注册自定义消息处理类
        YueyunClient.getImService().registCustomMessageProcess(CustomMessageProcess.getInstance());
    }
}
