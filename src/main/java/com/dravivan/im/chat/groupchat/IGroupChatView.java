/*
 * Declares the screen callbacks that GroupChatPresenter drives, adding title, meeting, mute,
 * payment, reward and close-screen actions to the base chat view.
 */
package com.dravivan.im.chat.groupchat;

import com.dravivan.im.chat.common.IBaseChatView;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;

public interface IGroupChatView extends IBaseChatView {

    void hideProgress();

    void updateMeetingStatus(int status);

    void setMeetingClosed();

    void closeActivity();

    void updateChatTitle();

    void updateChatTitle(GroupEntity groupEntity);

    void updateMeetingCreator(boolean isCreator);

    void groupPayResult(String groupID);

    void updateShutupUi(GroupEntity shupGroup);

    /**
     * The presenter calls this overload only for a pay-setting event that matches this chat. The
     * no-argument overload refreshes with no payload.
     */
    void updatePayUi(GroupEntity payUiGroup);

    void updatePayUi();

    void alipayBuy(PayEntity payEntity);

    void groupReward();

}
