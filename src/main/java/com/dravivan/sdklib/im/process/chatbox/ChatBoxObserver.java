package com.dravivan.sdklib.im.process.chatbox;

import com.dravivan.sdklib.yueyunsdk.im.entities.IChatBox;

import java.util.List;

/**
 * 会话信息观察者
 */
public interface ChatBoxObserver {

    /**
     * 发送短信息
     */
    public void onSendMessage(IChatBox msg);

    /**
     * 发送多个短信息（只计算最新的）
     */
    public void onSendMessages(List<? extends IChatBox> msgs);

    /**
     * 接受短信息
     */
    public void onReceiveMessage(IChatBox msg);

}
