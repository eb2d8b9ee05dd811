/*
 * Implements the single-chat version of the chat settings panel. It stores chatId as a string and
 * parses it whenever a number is needed. It shows a delete-friend button only for actual friends
 * and lists the members plus one extra tile. From onCreate to onDestroy it listens for friend-list
 * changes, and the delete-friend response arrives on the same callback. Deleting the friend or
 * clearing the history broadcasts the close action, so the open chat finishes along with this
 * screen.
 */
package com.dravivan.im.chat.singlechat.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.im.chat.common.BaseChatSettingFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.List;

public class SingleChatSettingFragment extends BaseChatSettingFragment implements INotifyCallBack<UIData>{

    /**
     * Shared with SingleChatActivity, so both derive the same background file name.
     */
    public static final String BG_SUFFIX = "_BG";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadData(chatId);
        return view;
    }

    private void handleFriendChange(FriendChangedNotify friendChangedNotify) {
        List<Integer> deletedFriends = friendChangedNotify.getDeletedFriends();
        if (deletedFriends == null || deletedFriends.isEmpty()) {
            return;
        }

        for (Integer friend : deletedFriends) {
            // Finishes the host on the first match; the break prevents a second finish call for
            // duplicate ids.
            if (friend == Integer.parseInt(chatId)) {
                getActivity().finish();
                break;
            }
        }
    }
    @Override
    public void loadData(String chatId){
        super.loadData(chatId);
    }

    @Override
    protected void setDeleteButton() {
        // A non-friend gets no delete button at all rather than a disabled one.
        if(YueyunClient.getFriendService().isFriend(Integer.parseInt(chatId))){
            btnDelete.setText(R.string.del_friend);
        }else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void kickMember(int id) {
        // 都是一对一，不需要踢人
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YueyunClient.getFriendService().registNotifier(318767360,this);

    }

    @Override
    protected int getSettingType() {
        return 1;
    }

    @Override
    protected int adapterCount() {
        // Allows one extra slot beyond the members (one partner gives 2), except for chat id
        // 50010, which gets exactly members.size().
        return Integer.parseInt(chatId) == 50010 ? members.size() : members.size() + 1;
    }

    @Override
    public void onDestroy() {
        YueyunClient.getFriendService().unRegistNotifier(318767360, this);
        super.onDestroy();
    }

    @Override
    protected void clearChatRecord() {
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Deletion runs on a pool thread while the broadcast and finish below run at once,
                // so both screens may close before the records are gone.
                YueyunClient.getImService().delChatBoxById(chatId, 1);
                YueyunClient.getImService().delFilesByChatId();
            }
        });
        getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
        getActivity().finish();
    }

    @Override
    protected String getBgFileName() {
        // The int self id plus the string chatId concatenates, so 7 and "42" give "742_BG".
        return YueyunClient.getSelfId() + chatId + BG_SUFFIX;
    }

    @Override
    protected void delete() {
        showProgress(getString(R.string.del_friend_ing));
        // The result arrives in notifyCallBack under id 318767109, which dismisses this progress.
        YueyunClient.getFriendService().reqDelFriend(Integer.parseInt(chatId),this);
    }

    @Override
    protected String getDeleteTip() {
        return getString(R.string.del_friend_tip);
    }

    @Override
    public void notifyCallBack(UIData msg) {
        if(isInvalid()){
            return;
        }
        // Any message that gets this far dismisses the progress, including friend-change
        // notifications.
        dismissProgress();
        if(msg.getFuncId()==318767109){
            if(msg.isRspSuccess()){
                ToastUtils.showMessage(R.string.del_friend_success);
                // 删除好友后删除本地与该好友的聊天
                YueyunClient.getImService().delChatBoxById(chatId,1);
                // Sends the same close broadcast as clearChatRecord, so the chat screen behind
                // hides its keyboard and finishes.
                getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
                getActivity().finish();
            }else{
                ToastUtils.showMessage(R.string.del_friend_error);
            }
        }else if(msg.getFuncId()==318767360){
            FriendChangedNotify obj = (FriendChangedNotify)msg.getData();
            handleFriendChange(obj);
        }
    }



}
