/*
 * Reacts to friend-service notifications for one single chat and sends read receipts.
 * notifyCallBack picks out friend-list changes, closing the view when the chat partner is among
 * the deleted friends. It also picks out user-info changes, refreshing the header when the partner
 * is among them. Every message, handled here or not, is then passed to the base presenter. Read
 * receipts are sent only while the view is attached and in the foreground, and the work runs on a
 * pool thread.
 */
package com.dravivan.im.chat.singlechat;

import android.app.Activity;
import android.media.AudioManager;

import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class SingleChatPresenter extends BaseChatPresenter<ISingleChatView> {
    public SingleChatPresenter(Activity context, String searchCondition, int chatId, int chatType, int selfId, IMPlayerWrapper playWrapper, AudioManager audioManager) {
        super(context, searchCondition, chatId, chatType, selfId, playWrapper,audioManager);
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        switch (uiData.getFuncId()){
            case 318767360:
                FriendChangedNotify friendChangedNotify = (FriendChangedNotify)uiData.getData();
                handleFriendChange(friendChangedNotify);
                break;
            case 318767616:
                UserChangedNotify userChangedNotify = (UserChangedNotify)uiData.getData();
                handleUserChange(userChangedNotify);
                break;
        }
        super.notifyCallBack(uiData);
    }

    private void handleUserChange(UserChangedNotify userChangedNotify){
        List<UserEntity> updateFriends = userChangedNotify.getUserBasicInfos();
        if(updateFriends==null || updateFriends.isEmpty()){
            return;
        }

        for (UserEntity user : updateFriends) {
            // There is no break, so a list that names the partner twice refreshes the header
            // twice.
            if (user.getUserId() == chatId) {
                getView().setHeadView();
            }
        }
    }

    private void handleFriendChange(FriendChangedNotify friendChangedNotify) {
        List<Integer> deletedFriends = friendChangedNotify.getDeletedFriends();
        if (deletedFriends == null || deletedFriends.isEmpty()) {
            return;
        }

        for (Integer friend : deletedFriends) {
            // friend is unboxed and compared by value with the int chatId; for example, a deleted
            // list [5, 42] in chat 42 closes the screen.
            if (friend == chatId) {
                getView().closeActivity();
            }
        }
    }


    @Override
    protected void setupReceiptMsgStatus() {
        // The check runs on the caller's thread before the task is queued, so a screen in the
        // background sends no receipt.
        if(isViewAttached()&&getView().isForeground()){
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    ImMessage lastUnReadMsg = YueyunClient.getImService().queryLastUnreadMsgInSingleChat(String.valueOf(chatId), chatType);
                    YLog.d("lastUnReadMsg:"+lastUnReadMsg);
                    if(lastUnReadMsg!=null) {
                        // Only the newest unread message is reported, by sender and timestamp,
                        // with this presenter as the response callback; nothing is sent when the
                        // chat has no unread message.
                        YueyunClient.getImService().reqInformReadMessage(lastUnReadMsg.getSenderId(), lastUnReadMsg.getTimestamp(), SingleChatPresenter.this);
                    }
                }
            });
        }
    }

}
