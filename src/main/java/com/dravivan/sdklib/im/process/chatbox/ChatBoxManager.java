/*
 * Keeps the local conversation list in step with sent and received IM messages, acting as a
 * ChatBoxObserver. Each handler turns a message into a ChatBox row, with a resolved title and a
 * conversation type taken from the stored group type for group chats, then inserts or updates it.
 * When no title is found locally, the row is still stored first and a refresh follows. Single
 * chats get a user info request; groups get a group info request whose callback writes the group
 * name back into the existing row.
 */
package com.dravivan.sdklib.im.process.chatbox;

import android.text.TextUtils;

import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.database.group.GroupDaoProvider;
import com.dravivan.sdklib.group.process.GroupServiceProvider;
import com.dravivan.sdklib.chatbox.db.DaoFactory;
import com.dravivan.sdklib.im.process.ImServiceLocator;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.IChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatBoxManager implements ChatBoxObserver {

    private static ChatBoxManager instance;

    public static ChatBoxManager getInstance() {
        if (instance == null) {
            synchronized (ChatBoxManager.class) {
                if (instance == null) {
                    instance = new ChatBoxManager();
                }
            }
        }
        return instance;
    }

    private ChatBoxManager() {}

    /**
     * 刷新会话信息
     * @param chatBox
     */
    private void refreshChatBox( final ChatBox chatBox){
        // Chat type 1 is looked up as a user whose id is the chat id parsed as an int, so a
        // non-numeric id throws NumberFormatException; the request passes no callback. Every other
        // type is handled as a group.
        if(1 == chatBox.getChatType()){
            FriendServiceLocator.getFriendService().reqUserBasicInfo(Integer.parseInt(chatBox.getChatId()), null);
        }else{
            //判断这个群是否是被删除的群
            if(YueyunClient.getGroupService().isGroupDel(chatBox.getChatId())) {
                YLog.d("delete group chat "+chatBox.getChatId());
                ImServiceLocator.getImService().delChatBoxById(chatBox.getChatId(), 2);

            }else{
                GroupServiceProvider.getGroupService().reqGetGroupInfo(chatBox.getChatId(), new INotifyCallBack() {

                    public void onGroupInfoResult(UIData uiData) {
                        if (uiData.isRspSuccess()) {
                            GroupEntity group = (GroupEntity) uiData.getData();
                            int groupType = group.getType();

                            // For a group whose type is 100, updateChatBoxType is called with 2
                            // and 100 before the title update.
                            if (groupType == 100) {
                                DaoFactory.getDatabaseHelper().updateChatBoxType(group.getGroupId(), 2, 100);
                            }

                                // The title is written only if a row for the group id exists;
                                // callers insert the row before refreshing so this check finds it.
                                if(DaoFactory.getDatabaseHelper().isChatBoxExist(group.getGroupId())) {
                                    YLog.d("group is exist:" + group.getGroupId());
                                    DaoFactory.getDatabaseHelper().updateChatTitle(group.getGroupName(),group.getGroupId(), ChatBox.getChatBoxType(groupType));
                                }

                            // The UI is notified with the group on every successful response,
                            // whether or not a row was updated; a failed response does nothing.
                            YueyunClient.getGroupService().notifyUI(385876736, group);
                        }
                    }

                    @Override
                    public void notifyCallBack(Object o) {
                        onGroupInfoResult((UIData) o);
                    }
                });
            }
        }
    }

    /**
     * 刷新会话信息
     * @param chatBoxes
     */
    private void refreshChatBoxes( final List<ChatBox> chatBoxes){
        for (int i = 0; i < chatBoxes.size(); i++) {
            refreshChatBox(chatBoxes.get(i));
        }
    }

    /**
     * 创建一个具有区分度的key 用于区分单聊和群聊,避免单聊和群聊ID相同时被当成同一个会话
     * @return
     */
    private String buildChatKey(IChatBox chatBox){
        // Example: chat id 42 gives "g42" for type 2 and "i42" for any other type, including 100,
        // so a user and a group sharing id 42 stay separate keys.
        String key=null;
        if(2 ==chatBox.getChatType()){
            key= "g"+chatBox.getChatId();
        }else{
            key="i"+chatBox.getChatId();
        }
        return key;
    }

    /**
     * 获取ChatBox title
     */
    private String resolveChatTitle(IChatBox chatBox){
          String title;
        // Types 2 and 100 read the group name, giving "" when the group is absent or unnamed.
        // Other types read the friend nickname, with null turned into "". The result is therefore
        // never null.
        if(2 ==chatBox.getChatType() || 100 == chatBox.getChatType()){
            GroupEntity group= GroupDaoProvider.getGroupDao().queryGroup(chatBox.getChatId());
            if(group!=null && !TextUtils.isEmpty(group.getGroupName() )){
                title = group.getGroupName();
            }else{
                title = "";
            }
        }else{
            title = FriendServiceLocator.getFriendService().getUserNick(Integer.parseInt(chatBox.getChatId()));
            if (title == null) title = "";
        }
        return title;
    }


    @Override
    public void onSendMessage(IChatBox baseMsg) {
        // The argument must be an ImMessage; any other IChatBox throws ClassCastException here.
        ImMessage msg = (ImMessage) baseMsg;
        String title = resolveChatTitle(msg);
        int chatBoxType = msg.getChatType();
        if (chatBoxType == 2) {
            //查询群组类型
            int groupType = GroupDaoProvider.getGroupDao().queryGroupType(msg.getChatId());
            // A group type of -1 keeps conversation type 2; any other value is mapped through
            // ChatBox.getChatBoxType.
            chatBoxType = groupType == -1 ? 2 : ChatBox.getChatBoxType(groupType);
        }
        ChatBox chatBox = new ChatBox(msg.getChatId(), title, msg.getMsgContent(), msg.getTimestamp(), msg.getMsgType(),chatBoxType);
        DaoFactory.getDatabaseHelper().insertOrUpdateChatBox(chatBox);
        if (TextUtils.isEmpty(title)) {// 需要刷新User或Group信息
            refreshChatBox(chatBox);
        }
    }

    @Override
    public void onSendMessages(List<? extends IChatBox> sources) {
        if (sources == null || sources.isEmpty()) return;

        // Keeps only the newest message per conversation key; with equal timestamps the earlier
        // entry is kept because the comparison is strict. Example: group 7 at 100 and 200 plus
        // user 7 at 150 give "g7" at 200 and "i7" at 150, so two rows are written.
        Map<String, ImMessage> data = new HashMap<String, ImMessage>();
        ImMessage message;
        for (int i = 0; i < sources.size(); i++) {
            message = (ImMessage) sources.get(i);
            String key = buildChatKey(message);
            ImMessage existing = data.get(key);
            if ( null == existing || existing.getTimestamp() < message.getTimestamp() ) {
                data.put(key, message);
            }
        }

        // HashMap iteration order is unspecified, so rows within each list do not follow the input
        // order.
        Iterator<Map.Entry<String, ImMessage>> it = data.entrySet().iterator();
        List<ChatBox> titleEmptyList = new ArrayList<ChatBox>();
        List<ChatBox> titleList = new ArrayList<ChatBox>();

        while (it.hasNext()) {

            Map.Entry<String, ImMessage> entry=it.next();
            final ImMessage msg = entry.getValue();
            String title = resolveChatTitle(msg);
            int chatBoxType = msg.getChatType();
            if (chatBoxType == 2) {
                //查询群组类型
                int groupType = GroupDaoProvider.getGroupDao().queryGroupType(msg.getChatId());
                chatBoxType = groupType == -1 ? 2 : ChatBox.getChatBoxType(groupType);

            }
            ChatBox chatBox = new ChatBox(msg.getChatId(), title, msg.getMsgContent(), msg.getTimestamp(), msg.getMsgType(),chatBoxType);

            if (TextUtils.isEmpty(title)) {// 需要刷新User或Group信息
                titleEmptyList.add( chatBox);
            }else{
                titleList.add( chatBox);
            }
        }
        //先入库
        DaoFactory.getDatabaseHelper().insertOrUpdateChatBoxes( titleList );
        DaoFactory.getDatabaseHelper().insertOrUpdateChatBoxes(titleEmptyList);
        //再刷新会话信息
        refreshChatBoxes( titleEmptyList);

    }

    @Override
    public void onReceiveMessage(IChatBox baseMsg) {
        YLog.d("onReceiveMessage");
        // Same steps as onSendMessage: resolve the title and type, store the row, and refresh if
        // the title is empty.
        ImMessage msg = (ImMessage) baseMsg;
        String title =resolveChatTitle(msg);
        int chatBoxType = msg.getChatType();
        if (chatBoxType == 2) {
            //查询群组类型
            int groupType = GroupDaoProvider.getGroupDao().queryGroupType(msg.getChatId());
            chatBoxType = groupType == -1 ? 2 : ChatBox.getChatBoxType(groupType);

        }
        ChatBox chatBox = new ChatBox(msg.getChatId(), title, msg.getMsgContent(), msg.getTimestamp(), msg.getMsgType(),chatBoxType);
        DaoFactory.getDatabaseHelper().insertOrUpdateChatBox(chatBox);
        if (TextUtils.isEmpty(title)) {// 需要刷新User或Group信息
            refreshChatBox(chatBox );
        }
    }


}
