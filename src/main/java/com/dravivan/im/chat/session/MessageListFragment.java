/*
 * Shows the signed-in user's chat boxes in a pull-to-refresh list with a search header, and routes
 * taps to single, group, meeting or help screens. onCreateView builds the view, seeds a help chat
 * box once per user, registers this fragment with several SDK services and then loads the list;
 * onDestroyView unregisters the same ids. mListData is the shared model: updateListData refills it
 * from the IM service, sorts it with MessageListComparator and hands it to MsgAdapter. SDK
 * callbacks arrive in notifyCallBack, which maps each function id to a reload, an in-place edit or
 * a plain adapter redraw.
 */
package com.dravivan.im.chat.session;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.chat.common.MessageListComparator;
import com.dravivan.im.chat.common.MsgAdapter;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.search.SearchActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.im.chat.utils.HelpActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageListFragment extends BaseFragment implements INotifyCallBack<UIData>{
    protected PullToRefreshListView ptrListView;
    protected MsgAdapter mListAdapter;
    /**
     * Chat boxes in display order. loadData fills it, callbacks edit it in place, and it is passed
     * to the adapter after each change; in the adapter these rows follow the title rows.
     */
    List<ChatBox> mListData = new ArrayList<>();

    /**
     * Circle service listener; a new-circle notification only refreshes the circle red-point state
     * through updateTip.
     */
    private INotifyCallBack<CircleNewNotify> mNewCircleNotify = new INotifyCallBack<CircleNewNotify>() {
        @Override
        public void notifyCallBack(CircleNewNotify data) {
            updateTip();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_msg_list, container, false);
        // initView must run first because it creates mListAdapter, which updateListData and the
        // callbacks use.
        initView(rootView);
        // checkHelp runs before the first load, so a newly inserted help chat box already appears
        // in it.
        checkHelp();
        registNotifies();
        updateListData();
        return rootView;
    }

    protected void initView(View rootView){
        ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.msg_list_view);

        ptrListView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_message));
        ptrListView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_message));
        ptrListView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_message_ing));

        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setShowIndicator(false);
        ptrListView.getRefreshableView().setDividerHeight(0);

        ptrListView.setBackgroundColor(getResources().getColor(R.color.white));
        // Long presses go to itemMenuListener, which offers deletion for chat box rows only.
        ptrListView.getRefreshableView().setOnItemLongClickListener(itemMenuListener);

        View searchView = View.inflate(getContext(), R.layout.include_search_layout, null);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.actionLuanch(getActivity());
                getActivity().overridePendingTransition(0,0);
            }
        });
        // The search row is added as a list header, which shifts list positions; onListItemClick
        // and the long-press handler subtract 2 for the header rows.
        ptrListView.getRefreshableView().addHeaderView(searchView);
        mListAdapter = new MsgAdapter(getActivity());
        ptrListView.setAdapter(mListAdapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    /**
     * Inserts a help chat box the first time a user opens this screen. The preference key is
     * prefixed with the self id, so each account has its own flag, and storing the current time
     * makes the value non-empty, so later calls skip the insert.
     */
    private void checkHelp(){
        String help = (String) SPUtils.get(YueyunClient.getAuthService().getSelfId() + "HELP_PAGE_VERSION", "");
        if(TextUtils.isEmpty(help)){
            ChatBox chatbox = new ChatBox();
            chatbox.setChatId("s_16");
            chatbox.setChatTitle("使用帮助");
            // 16: help chat type
            chatbox.setChatType(16);
            chatbox.setChatContent("欢迎使用"+getActivity().getResources().getString(R.string.app_name));
            chatbox.setTimestamp(DateUtil.currentTime());
            YueyunClient.getImService().insertOrUpdateOne(chatbox);
            SPUtils.put(YueyunClient.getAuthService().getSelfId() + "HELP_PAGE_VERSION", ""+DateUtil.currentTime());
        }

    }

    /**
     * Turns a list view position into an adapter index by subtracting the two header rows. Indices
     * below getTitleCount are title rows, and only title index 1 acts, opening the circle screen
     * by class name through ActivityRouter; higher indices are chat boxes. Example: with 2 title
     * rows, a tap at position 5 gives index 3, which onChatBoxClick maps to chat box 1.
     */
    protected void onListItemClick(int position){
        position = position - 2;
        if(position < mListAdapter.getTitleCount()){
            if(position == 1){
                ActivityRouter.jump(getActivity(),"com.dravivan.circle.circlenew.mvp.circlemain.CircleMainActivity");
            }
        }else{
            onChatBoxClick(position);
        }
    }

    /**
     * Clears the local unread count before routing on chat type; messages are marked read in
     * storage by the single, group and meeting handlers, not here. Type 16 opens HelpActivity, and
     * any other type only clears the count.
     */
    private void onChatBoxClick(int position){
        ChatBox chatBox = mListAdapter.getData(position - mListAdapter.getTitleCount());
        chatBox.setUnreadCount(0);
        // chat types: 1 single, 2 group, 100 meeting, 16 help
        if(chatBox.getChatType() == 1){
            onSingleChatClick(chatBox);
        }else if(chatBox.getChatType() == 2){
            onGroupChatClick(chatBox);
        }else if(chatBox.getChatType() == 100){
            onMeetingItemClick(chatBox);
        }else if(chatBox.getChatType()==16){
            Intent intent= new Intent(getActivity(), HelpActivity.class);
            startActivity(intent);
        }
    }

    private void onSingleChatClick(ChatBox chatBox){
        // Marks messages read with type 1, then opens the single chat with the chat id and title
        // in the EXTRA_GROUP_ID and EXTRA_GROUP_NAME extras.
        YueyunClient.getImService().setMessageReadByChatId(
                chatBox.getChatId(), 1);
        startActivity(new Intent(getActivity(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", chatBox.getChatId())
                .putExtra("EXTRA_GROUP_NAME", chatBox.getChatTitle()));
    }

    private void onGroupChatClick(ChatBox chatBox){
        YueyunClient.getImService().setMessageReadByChatId(chatBox.getChatId(), chatBox.getChatType());
        // The chat id is used as the group id; if the group is not found, the tap marks messages
        // read but opens nothing.
        GroupEntity group = YueyunClient.getGroupService().queryGroup(chatBox.getChatId());
        if(null != group){
            GroupChatActivity.jump(getActivity(),
                    group.getGroupId(),
                    group.getGroupName(),
                    group.getSponsorId(),
                    group.getType());
        }
    }

    /**
     * Works like a group tap, but the chat opens only when queryMeetingStatus returns 0; for any
     * other status the messages are still marked read and the user stays on the list. Protected,
     * so a subclass may override it.
     */
    protected void onMeetingItemClick(ChatBox chatBox){
        YueyunClient.getImService().setMessageReadByChatId(chatBox.getChatId(), chatBox.getChatType());
        GroupEntity group = YueyunClient.getGroupService().queryGroup(chatBox.getChatId());
        if(null != group){
            int groupType = YueyunClient.getImService().queryMeetingStatus(group.getGroupId());
            if(groupType == 0){
                GroupChatActivity.jump(getActivity(),
                        group.getGroupId(),
                        group.getGroupName(),
                        group.getSponsorId(),
                        group.getType());
            }
        }
    }

    private AdapterView.OnItemLongClickListener itemMenuListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            int count = mListAdapter.getTitleCount();
            // Returning true consumes every long press, so the default handling never runs, even
            // on header or title rows where no menu is shown.
            // Two list header rows come first, as in onListItemClick.
            if(position - 2 >= count){
               showPopMenu(view,position);
            }
            return true;
        }
    };

    /**
     * Shows a one-item popup with the delete action at the pressed row's screen x. The y value is
     * the row's screen top minus the status bar height and 110 dp in total.
     */
    private void showPopMenu(View view , final int position){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        String[] items = {getString(R.string.delete_chat)};
        DialogUtil.showPopMenu(getActivity(), new DialogUtil.DialogParams(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view with id item1, the single menu entry, triggers deletion.
                if (v.getId() == R.id.item1) {
                    onMenuClick(position);
                }
            }
        },items),true,location[0],location[1]-getStatusBarHeight() - dp2px(50) - dp2px(55) - dp2px(5));
    }

    /**
     * Maps the list position back to mListData by removing the two header rows and the title rows.
     * Example: 2 title rows and position 6 give index 2. It deletes that chat box through the IM
     * service, reloads the list and sends a broadcast with the main activity's action string.
     */
    private void onMenuClick( int position){
        ChatBox chatBox = mListData.get(position- mListAdapter.getTitleCount()-2);
        YueyunClient.getImService().delChatBoxById(chatBox.getChatId(), chatBox.getChatType());
        updateListData();
        getActivity().getApplicationContext().sendBroadcast(new Intent("com.dravivan.app.main.MainActivity"));

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so later SDK callbacks no longer reach this
        // fragment's list and adapter.
        unregistNotifier();
        super.onDestroyView();
    }

    /**
     * Lists the same function ids per service as registNotifies, so the two methods must change
     * together; an id left out here stays registered.
     */
    private void unregistNotifier() {
        YueyunClient.getImService().unRegistNotifiers(this,
                352322304,
                352322560,
                352321558,
                352321559);
        YueyunClient.getFriendService().unRegistNotifiers(this,
                318767872,
                318767616,
                318767360);
        YueyunClient.getFriendService().unRegistNotifiers(this,
                318768128,
                318768384);
        YueyunClient.getGroupService().unRegistNotifiers(this,
                385876224,
                385876480,
                385876736,
                385876992,
                385875977);
        YueyunClient.getEntService().unRegistNotifiers(this, 855638020);
        YueyunClient.getOrgService().unRegistNotifiers(this,
                369098781,
                369098770,
                369098767,
                369098772,
                369098747,
                369098746,
                369098775,
                369125632);
        YueyunClient.getCircleService().unRegistNewCircleNotify(mNewCircleNotify);
    }

    /**
     * Protected hook that passes mListData to the IM service with argument 1 to be filled.
     * updateListData clears the list before calling it.
     */
    protected void loadData(){
        YueyunClient.getImService().queryChatBoxWithoutStatus(mListData, 1);
    }

    /**
     * True when both bits of 0x3000 (12288) are set in the message type. Example: 0x3001 masks to
     * 0x3000, so true; 0x1001 masks to 0x1000, so false.
     */
    private boolean isSystemMsg(ChatBox chatBox){
        return (chatBox.getMsgType() & 0x3000) == 12288;
    }

    @Override
    public void onResume() {
        // Reloads the list and circle tip on every resume, so state changed while another screen
        // was open is shown.
        super.onResume();
        updateListData();
        updateTip();
    }

    /**
     * Registers this fragment for function ids on the IM, friend, group, enterprise and org
     * services, plus the circle listener. Keep this list in step with unregistNotifier.
     */
    private void registNotifies() {
        YueyunClient.getImService().registNotifiers(this,
                352322304,
                352322560,
                352321558,
                352321559);
        YueyunClient.getFriendService().registNotifiers(this,
                318767872,
                318767616,
                318767360);
        YueyunClient.getFriendService().registNotifiers(this,
                318768128,
                318768384);
        YueyunClient.getGroupService().registNotifiers(this,
                385876224,
                385876480,
                385876736,
                385876992,
                385875977);
        YueyunClient.getEntService().registNotifiers(this, 855638020);
        YueyunClient.getOrgService().registNotifiers(this,
                369098781,
                369098770,
                369098767,
                369098772,
                369098747,
                369098746,
                369098775,
                369125632);

        YueyunClient.getCircleService().registNewCircleNotify(mNewCircleNotify);

    }

    /**
     * Full reload. Clearing first means the list holds only what loadData adds, and sorting before
     * setData gives the adapter ordered data.
     */
    protected void updateListData(){
        mListData.clear();
        loadData();
        Collections.sort(mListData, new MessageListComparator());
        mListAdapter.setData(mListData);
    }

    /**
     * Lighter update without a storage query: copies the content into the first box with the same
     * chat id and re-sorts. A chat id not in the list changes only the order from the sort.
     */
    protected void updateListData(ChatBox chatBox) {
        for(ChatBox cb : mListData){
            if(cb.getChatId().equals(chatBox.getChatId())){
                cb.setChatContent(chatBox.getChatContent());
                break;
            }
        }
        Collections.sort(mListData, new MessageListComparator());
        mListAdapter.setData(mListData);
    }

    /**
     * Redraws rows from the current adapter data without reloading or re-sorting mListData.
     */
    private void updateNotifyBox(){
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent with a non-empty "result" extra goes to the QR code handler; request
        // and result codes are not checked.
        if (data != null) {
            String text = data.getStringExtra("result");
            if (!TextUtils.isEmpty(text)) {
                QRCodeResultHelper.onQRCodeResult(text);
            }
        }
    }

    /**
     * Rebinds one visible row in place instead of redrawing the whole list. Rows outside the
     * visible range are skipped, and the child index is the offset from the first visible
     * position. Example: first visible 3 and position 5 rebind child 2.
     */
    public void refreshListItem(int position) {
        if (position >= 0) {
            int firstVisiblePosition = ptrListView.getRefreshableView().getFirstVisiblePosition();
            int lastVisiblePosition = ptrListView.getRefreshableView().getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View updateItem = ptrListView.getRefreshableView().getChildAt(position - firstVisiblePosition);
                mListAdapter.getView(position, updateItem, ptrListView.getRefreshableView());
            }
        }
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Returns early when isInvalid is true, so callbacks that arrive while the fragment is not
        // usable do not touch the views.
        if(isInvalid()){
            return;
        }
        switch (uiData.getFuncId()){
            case 318767122:
                ToastUtils.showMessage(uiData.isRspSuccess() ? R.string.add_friend_success_pass : R.string.add_friend_error);
                break;
            case 318767360:
            case 318767616:
                updateListData();
                break;
            case 318767872:
                // Redraws, then passes the same list to the adapter again without reloading.
                updateNotifyBox();
                mListAdapter.setData(mListData);
                break;
            case 318768128:
                // The payload is a UserEntity. The first chat box whose id equals the user id as a
                // string takes the user's name or id as its title.
                UserEntity userEntity = (UserEntity) uiData.getData();
                for (int i = 0; i < mListData.size(); i++) {
                    if(mListData.get(i).getChatId().equals(String.valueOf(userEntity.getUserId()))){
                        mListData.get(i).setChatTitle(userEntity.getUserNameOrIid());
                        break;
                    }
                }
                if (!isInvalid()) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case 318768384:
                if (!isInvalid()) {
                    YLog.d("notifyDataSetChanged");
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            // Both revoke notifications follow the same path: revokeMsg updates storage and
            // reloads, then the list reloads again and redraws.
            case 352321558:
                revokeMsg(uiData);
                updateListData();
                mListAdapter.notifyDataSetChanged();
                break;
            case 352321559:
                revokeMsg(uiData);
                updateListData();
                mListAdapter.notifyDataSetChanged();
                break;
            case 352322304:
            case 352322560:
                updateListData();
                break;
            // These organization notifications only redraw the existing rows.
            case 369098746:
            case 369098747:
            case 369098767:
            case 369098770:
            case 369098772:
            case 369098775:
            case 369098781:
            case 369125632:
                updateNotifyBox();
                break;
            case 385875977:
            case 385876736:
                updateListData();
                break;
            case 385876480:
                updateListData();
                break;
            case 385876992:
                // Shows a toast, then reloads the list and the circle tip.
                ToastUtils.showMessage(R.string.kick_or_close_group);
                updateListData();
                updateTip();
                break;
            default:
                break;
        }
    }

    /**
     * Handles a revoked message whose id is built from the payload bytes with the platform default
     * charset. If the message is found with both ids set, a chat box of that chat whose timestamp
     * equals the message's gets the revoke text and type 12302. The stored message gets the same
     * text and type in either case. The list reloads at the end even when nothing was found.
     */
    private void revokeMsg(UIData uiData){
        RspParam data = (RspParam) uiData.getData();
        byte[] msgIdFullBytes = data.getMsgIdFullBytes();
        String revokeMsgID = new String(msgIdFullBytes);
        ImMessage imMessage =YueyunClient.getImService().queryRevokeMessageById(revokeMsgID);
        if (imMessage!=null&&!TextUtils.isEmpty(imMessage.getMessageId())&&!TextUtils.isEmpty(imMessage.getChatId()))
        {
            for (int i = 0; i < mListData.size(); i++) {
                ChatBox chatBox = mListData.get(i);
                if(chatBox.getChatId().equals(imMessage.getChatId())) {
                    if (chatBox.getTimestamp()==imMessage.getTimestamp())
                    {
                        // 12302: revoked message type
                        YueyunClient.getImService().updateChatboxContent(ResourceUtil.getString(R.string.reacll_tui_song_message), imMessage.getChatId(),imMessage.getChatType(),12302);
                        updateListData();
                        updateTip();
                    }
                }
            }
            YueyunClient.getImService().updateMessageContentbyMsgId(imMessage.getMessageId(), ResourceUtil.getString(R.string.reacll_tui_song_message));
            YueyunClient.getImService().updateMsgType(imMessage.getMessageId(),12302);
        }
        updateListData();
    }

    /**
     * Retitles the first chat box whose numeric chat id equals the user id. Ids with non-digit
     * characters are skipped before parseInt.
     */
    private void updateSingleChatTitle(UIData uiData){
        UserEntity userEntity = (UserEntity) uiData.getData();
        for (int i = 0; i < mListData.size(); i++) {
            ChatBox chatBox = mListData.get(i);
            if(TextUtils.isDigitsOnly(chatBox.getChatId())){
                if(chatBox.getChatId() != null && userEntity.getUserId() == Integer.parseInt(chatBox.getChatId())){
                    mListData.get(i).setChatTitle(userEntity.getUserNameOrIid());
                    break;
                }
            }
        }
        mListAdapter.setData(mListData);
    }

    /**
     * Public entry point that only reloads the list.
     */
    public void onCurrentSelected(){
        updateListData();
    }

    /**
     * Copies the circle service's red-point flag and user id into the adapter, then broadcasts the
     * main activity's action from the app context.
     */
    private void updateTip(){
        boolean hasUnread = YueyunClient.getCircleService().hasCircleRedPoint();
        int userId = YueyunClient.getCircleService().getCircleRedPointIid();
        mListAdapter.setHasCircleUnread(hasUnread, userId);
        YueyunClient.getAppContext().sendBroadcast(new Intent("com.dravivan.app.main.MainActivity"));
    }
}
