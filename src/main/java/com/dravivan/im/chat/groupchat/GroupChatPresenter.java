/*
 * Presenter for a group chat screen that reacts to SDK callbacks by switching on each callback's
 * function id in notifyCallBack. Most group events are filtered to the current chatId and
 * forwarded to the IGroupChatView, and every view call is guarded by isViewAttached. It follows
 * meeting state from custom messages. After a sent meeting message is acknowledged, it stores the
 * meeting group, the creator flag and the status through SPUtils. createMeeting and
 * setupReceiptMsgStatus send requests to the group and IM services and pass this presenter as the
 * callback.
 */
package com.dravivan.im.chat.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Pair;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.groupchat.readlist.GroupChatReadListActicity;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class GroupChatPresenter extends BaseChatPresenter<IGroupChatView> {

    private String mOrderNumber;
    /**
     * Set only by the eight-argument constructor, so it stays 0 with the other one. notifyCallBack
     * compares it with 100 to choose the meeting wording over the group wording for function ids
     * 17 and 18.
     */
    private int chatBoxChatType;

    public GroupChatPresenter(Activity context, String searchCondition, int chatId,
                              int chatType, int selfId, IMPlayerWrapper playWrapper,
                              AudioManager audioManager) {
        super(context, searchCondition, chatId, chatType, selfId, playWrapper,audioManager);
    }
    public GroupChatPresenter(Activity context, String searchCondition, int chatId,
                              int chatType, int selfId, IMPlayerWrapper playWrapper,
                              AudioManager audioManager,int chatBoxChatType) {
        super(context, searchCondition, chatId, chatType, selfId, playWrapper,audioManager);
        this.chatBoxChatType = chatBoxChatType;
    }

    @Override
    protected void doBeforeSendIM(ImMessage message) {
        super.doBeforeSendIM(message);
    }

    private void handleCloseGroup(int errorDesc) {
        if (17 == errorDesc || errorDesc == 0) {
            if (isViewAttached()) getView().closeActivity();
        } else {
            ToastUtils.showMessage(ResourceUtil.getErrorString(errorDesc));
        }
    }

    /**
     * Error codes 0 and 17 both close the screen. Any other code shows its mapped error string as
     * a toast and leaves the screen open.
     */
    private void handleExitGroup(int errorDesc) {

        if (17 == errorDesc || errorDesc == 0) {
            if (isViewAttached()) getView().closeActivity();
        } else {
            ToastUtils.showMessage(ResourceUtil.getErrorString(errorDesc));
        }
    }



    /**
     * The base class handles each callback first, then progress is hidden before the switch. Ids
     * not listed here get no further action. Cases scoped to a group compare the payload's string
     * id with chatId + "", so for chatId 42 only "42" matches.
     */
    @Override
    public void notifyCallBack(UIData uiData) {
        super.notifyCallBack(uiData);
        if (isViewAttached()) getView().hideProgress();
        switch (uiData.getFuncId()) {
            case 385876480:
                doMemberChange((GroupInfoChange) uiData.getData());
                break;
            case 17:
            case 18:
                // A value of 100 picks the meeting text, and 0 from the short constructor gives
                // the group text. The screen closes in both cases.
                if (chatBoxChatType == 100) {
                    ToastUtils.showMessage(R.string.kick_or_close_meeting);
                } else {
                    ToastUtils.showMessage(R.string.kick_or_close_group);
                }
                if (isViewAttached()) getView().closeActivity();
                break;
            case 385875972:
                handleExitGroup(uiData.getErrorCode());
                break;
            case 385875973:
                doGroupDisband((GroupEntity) uiData.getData());
                break;
            case 385876006:
                //群禁言
                GroupEntity shupGroup = (GroupEntity) uiData.getData();
                if (shupGroup.getGroupId().equals(chatId + "")) {
                    if (isViewAttached()) getView().updateShutupUi(shupGroup);
                }
                break;
            case 385876007:
                //群支付设置
                GroupEntity isStartPayGroup = (GroupEntity) uiData.getData();
                if (isStartPayGroup.getGroupId().equals(chatId + "")) {
                    if (isViewAttached()) getView().updatePayUi(isStartPayGroup);
                }
                break;
            case 385876008:
                if (isViewAttached()) getView().updatePayUi();
                break;
            case 385876014:
                if (isViewAttached()) getView().updatePayUi();
                break;
            // These four ids refresh the title with no payload. The info-update id below instead
            // passes the updated entity, but only after checking it belongs to this chat.
            case 385875970:
                if (isViewAttached()) getView().updateChatTitle();
                break;
            case 385875976:
                if (isViewAttached()) getView().updateChatTitle();
                break;
            case 385875978:
                if (isViewAttached()) getView().updateChatTitle();
                break;
            case 385875983:
                if (isViewAttached()) getView().updateChatTitle();
                break;
            case 385876736:
                YLog.d("lmyGroup", "NOTIFY_ID_GROUP_INFO_UPDATE");
                GroupEntity gp = (GroupEntity) uiData.getData();
                if (gp.getGroupId().equals(chatId + "")) {
                    if (isViewAttached()) getView().updateChatTitle(gp);
                }
                break;
            case 385876992:
                ToastUtils.showMessage(R.string.kick_or_close_group);
                if (isViewAttached()) getView().closeActivity();
                break;
            case 570425376:
                // Only a successful response hands the pay entity to the view. A failed response
                // is dropped here with no message.
                if (uiData.isRspSuccess()) {
                    PayEntity payEntity = (PayEntity) uiData.getData();
                    if (isViewAttached()) getView().alipayBuy(payEntity);
                }
                break;
            case 570425377:
                // The payload is read as the group id string before the success check. On success
                // it must also match this chat before the view hears about it.
                String groupID = (String) uiData.getData();
                if (uiData.isRspSuccess()) {
                    if (groupID.equals(chatId + "")) {
                        if (isViewAttached()) getView().groupPayResult(groupID);
                    }
                } else {
                    // 56: not enough balance
                    if (uiData.getErrorCode() == 56) {
                        DialogUtil.showTwoButtonDialog(getActivity(),
                                new DialogUtil.DialogParams(null,
                                        getActivity().getString(R.string.ucoin_deficiency), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The listener checks the clicked view's id, so only the
                                        // confirm button opens the wallet screen.
                                        if (v.getId() == R.id.dialog_sure_btn) {
                                            ActivityRouter.jump(getActivity(), "property.WalletActivity");
                                        }
                                    }
                                }));
                    } else {
                        ToastUtils.showMessage("支付失败");
                    }


                }
                break;
            case 570425381:
                // The pair holds a shop type and a group id, and the id is not compared with
                // chatId. Type 1 reports a pay result for that id, and any other type calls
                // groupReward. A null pair does nothing.
                Pair<Integer, Integer> pair = (Pair<Integer, Integer>) uiData.getData();
                if (pair != null) {
                    int groupShopType = pair.first;
                    int groupId = pair.second;

                    if (groupShopType == 1) {
                        if (isViewAttached()) {
                            getView().groupPayResult(groupId + "");
                        }
                    } else {
                        if (isViewAttached())
                            getView().groupReward();
                    }
                }
                break;
            case 385875969:
                if (isViewAttached()) getView().hideProgress();
                // Error code 0 means the meeting group was created. A new group chat screen opens
                // for the returned entity with the current user, then this screen closes.
                if (uiData.getErrorCode() == 0) {
                    ToastUtils.showMessage(R.string.create_meeting_success);
                    GroupEntity entry = (GroupEntity) uiData.getData();
                    GroupChatActivity.jump(context, entry.getGroupId(), entry.getGroupName(), YueyunClient.getSelfId(), entry.getType());
                    if (isViewAttached()) getView().closeActivity();
                } else {
                    //响应失败，未知失败
                    ToastUtils.showMessage(R.string.create_group_error);
                }
                break;
        }
    }

    /**
     * 群成员变化
     *
     * @param groupInfoChange
     */
    private void doMemberChange(GroupInfoChange groupInfoChange) {
        // The event's group id is parsed as an int, and events for other chats are ignored. Status
        // 5 looks up the group type locally: 100 marks the meeting closed, 0 shows a toast and
        // closes the screen, and any other type does nothing. Status 4 closes the screen only when
        // the removed user is this user, and every other status just refreshes the title.
        if (Integer.parseInt(groupInfoChange.getGroupId()) == chatId) {
            //群组被禁用
            if (groupInfoChange.getStatus() == 5) {
                int groupType = YueyunClient.getGroupService().queryGroupTpye(chatId + "");

                if (groupType == 100) {
                    if (isViewAttached()) getView().setMeetingClosed();
                } else if (groupType == 0) {
                    if (isViewAttached()) {
                        ToastUtils.showMessage(R.string.group_not_exist);
                        getView().closeActivity();
                    }
                }
            } else if (groupInfoChange.getStatus() == 4) {
                //成员被群主剔除
                if (groupInfoChange.getUserId() == selfId) {
                    ToastUtils.showMessage(R.string.self_kick_group);
                    if (isViewAttached()) getView().closeActivity();
                } else {
                    if (isViewAttached()) getView().updateChatTitle();
                }
            } else if (groupInfoChange.getStatus() == 3) {
                if (isViewAttached()) getView().updateChatTitle();
            } else {
                if (isViewAttached()) getView().updateChatTitle();
            }
        }
    }

    /**
     * Uses the same chatId filter as doMemberChange but takes the type carried on the entity
     * instead of looking it up. For type 0 the screen always closes, but the not-exist toast is
     * skipped when the current user is the sponsor.
     */
    private void doGroupDisband(GroupEntity groupEntity) {
        //群组被禁用
        if (Integer.parseInt(groupEntity.getGroupId()) == chatId) {
            if (groupEntity.getType() == 100) {
                if (isViewAttached()) getView().setMeetingClosed();
            } else if (groupEntity.getType() == 0) {
                if (isViewAttached()) {
                    if (YueyunClient.getSelfId() != groupEntity.getSponsorId()) {
                        ToastUtils.showMessage(R.string.group_not_exist);
                    }
                    getView().closeActivity();
                }
            }
        }
    }

    @Override
    protected void doCustomMessagePush(ImMessage customMsg) {
        super.doCustomMessagePush(customMsg);
        // Messages of this type are cast to MeetingMessageContent. Content of type 3 is ignored,
        // and any other type pushes its meeting status to the view.
        if (customMsg.getMsgType() == 8448) {
            MeetingMessageContent meetingMessageContent = (MeetingMessageContent) customMsg.getCustomMessageContent();
            if (meetingMessageContent != null && meetingMessageContent.getType() != 3) {
                YLog.d(meetingMessageContent.toString());
                if (isViewAttached())
                    getView().updateMeetingStatus(meetingMessageContent.getMeetingStatus());
            }
        }
    }

    @Override
    protected void doSendCustomMessageRsp(ImMessage message) {
        // 8448: meeting message, status 1: accepted by the server
        if (message.getMsgType() == 8448 && message.getStatus() == 1) {
            // The status comes from the content type. Type 1 gives 2 and records this chat as the
            // meeting group with creator flag 1. Type 2 gives 0 and clears both keys, and type 3
            // gives 2 without touching the keys. Any other type keeps 0, so for example type 2
            // stores MEETING_STATUS 0 and tells the view it is no longer the creator.
            int currentMeetingStatus = 0;

            MeetingMessageContent meetingMsgContent = (MeetingMessageContent) message.getCustomMessageContent();
            if (meetingMsgContent != null) {
                if (meetingMsgContent.getType() == 1) {
                    currentMeetingStatus = 2;
                    SPUtils.put("MEETING_GROUP_ID", chatId);
                    SPUtils.put("IS_MEETING_CREATOR", 1);
                    if (isViewAttached()) getView().updateMeetingCreator(true);
                } else if (meetingMsgContent.getType() == 2) {
                    currentMeetingStatus = 0;
                    SPUtils.remove("MEETING_GROUP_ID");
                    SPUtils.remove("IS_MEETING_CREATOR");
                    if (isViewAttached()) getView().updateMeetingCreator(false);
                } else if (meetingMsgContent.getType() == 3) {
                    currentMeetingStatus = 2;
                }
                // Written for any non-null content, even of an unknown type, so the stored status
                // follows the last acknowledged meeting message.
                SPUtils.put("MEETING_STATUS", currentMeetingStatus);
                if (isViewAttached()) getView().updateMeetingStatus(currentMeetingStatus);
            }
        }
    }

    /**
     * Collects the group's member ids, drops the current user, and requests a group of type 100.
     * The name is built from the user's name plus a localized suffix, and this presenter is the
     * callback.
     */
    public void createMeeting() {
        String name = YueyunClient.getAuthService().getSelfName();
        String meetingName = name + context.getString(R.string.start_meeting);
        int selfId = YueyunClient.getSelfId();
        List<Integer> userIds = new ArrayList<>();
        YueyunClient.getGroupService().queryUserIdsInGroup(userIds, chatId + "");
        // Only the last matching index is kept, so a duplicated id loses just one copy. Because
        // selfPos is a primitive int, remove takes it as an index and not as a value.
        int selfPos = -1;
        for (int i = 0; i < userIds.size(); i++) {
            if (selfId == userIds.get(i)) selfPos = i;
        }
        if (selfPos != -1) userIds.remove(selfPos);

        YueyunClient.getGroupService().reqCreateGroup(selfId, name, meetingName, userIds, 100, this);
    }

    @Override
    public void checkReadMemberList(ImMessage message) {
        // Opens the read-list screen with the message id, the chat id and the message timestamp as
        // extras.
        getActivity().startActivity(new Intent(
                context, GroupChatReadListActicity.class)
                .putExtra("EXTRA_MESSAGE_ID", message.getMessageId())
                .putExtra("EXTRA_CHAT_ID", chatId)
                .putExtra("EXTRA_MSG_TIMESTAMP", message.getTimestamp()));
    }

    @Override
    protected void setupReceiptMsgStatus() {
        // Runs only while the view is attached and in the foreground, and the query and requests
        // run on the fixed thread pool. For each user's last unread message, it sends a read
        // notice with that sender and timestamp. It sleeps 150 ms between requests but not after
        // the last, so three messages wait about 300 ms in total.
        if (isViewAttached() && getView().isForeground()) {
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    List<ImMessage> lastUnReadMsgs = YueyunClient.getImService().queryEveryoneLastUnreadMsgInGroup(
                            String.valueOf(chatId), chatType);
                    if (lastUnReadMsgs != null) {
                        for (int i = 0; i < lastUnReadMsgs.size(); i++) {

                            YueyunClient.getImService().reqInformReadGroupMessage(lastUnReadMsgs.get(i).getSenderId(),
                                    lastUnReadMsgs.get(i).getTimestamp(), chatId, GroupChatPresenter.this);
                            if (lastUnReadMsgs.size() > i + 1) {
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    // An interrupt is logged and the loop moves on to the next
                                    // message.
                                    YLog.e(e);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
