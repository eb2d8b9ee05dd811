/*
 * Contract a chat screen fulfils for its presenter: it scrolls and refreshes the message list and
 * shows loaded messages. It also drives the audio state, the floating date, the reply panels and
 * tips. It adds these to the progress calls of IPhotoView.
 */
package com.dravivan.im.chat.common;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

public interface IBaseChatView extends IPhotoView {


    void moveToChatPosition(int position);

    int moveToChatPositionAfterLoad(int itemCount,int position);

    void updateList();

    void updateListItem(int position);

    void moveToChatBottom();

    void smoothMoveToChatBottom();

    void setHasLoadAllData(boolean hasLoadAllData);

    void showList(List<ImMessage> list);

    void setupAudio(int state);

    void showTopFlowDate(boolean show, String timeTip);

    void showChatBottomOnFrist(boolean show);

    boolean isForeground();

    void showReplyMsgPanel(ImMessage imMessage);
    void showcehuiMsgPanel(ImMessage imMessage);

    void notifyUiRefreshed();

    void highlightChatItem(int position);

    void hideReplyMsgPanel();

    void showNoLocation();

    void showNewMessage();

    void showAudioTooShort();

    void showTip(int tip);

    void showSelectChatToShare();
}
