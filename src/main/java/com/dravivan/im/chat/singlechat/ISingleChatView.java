/*
 * Lets a single-chat presenter close its screen or refresh the partner header.
 */
package com.dravivan.im.chat.singlechat;

import com.dravivan.im.chat.common.IBaseChatView;

public interface ISingleChatView extends IBaseChatView {
    void closeActivity();
    // 绿云-设置好友头像
    void setHeadView();
}
