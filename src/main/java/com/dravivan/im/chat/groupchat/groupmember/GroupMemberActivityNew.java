/*
 * Lists a group's members or helpers in one of five modes chosen by the caller, and turns a row
 * tap into that mode's action. The actions are transferring ownership, adding or removing a
 * helper, and opening a profile. initData fills the shared groupMembers list: member modes load it
 * from the group service's member query, and helper modes request a helper list whose reply
 * arrives later. Typed search text filters groupMembers in place by name or user id. Service
 * replies reach mNotifyCallBack and are split by function id into transfer results, helper set or
 * remove results, and helper list contents.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组内部管理成员:
 * 1）群主将群转让给群内某成员
 * 2）设置小助手
 */

public class GroupMemberActivityNew extends BaseActivity implements
        GroupMemberAdapterNew.OnItemClickListen{

    /**
     * The mode is passed in through SHOW_MEMBER_TYPE. It drives the title, the search bar's
     * visibility, the data source and the tap action.
     */
    public static final int GROUP_TRANSFER = 1;//群主转让
    public static final int GROUP_HELPER = 2;//群主设置小助手
    public static final int GROUP_HELPER_LIST = 3;//群主查看小助手
    public static final int GROUP_HELPER_DELETE = 4;//群主删除小助手
    public static final int GROUP_MEMBER_LIST = 5;//群成员列表

    private SuperRecyclerView mRecyclerView;
    /**
     * Handed to the adapter by setData. The code always mutates this list in place rather than
     * reassigning it, then notifies the adapter.
     */
    private List<GroupUserEntity> groupMembers =  new ArrayList<>();
    private GroupMemberAdapterNew mAdapterNew;
    private String mGroupID;
    private EditText mEtCondition;
    private int mType;
    private static final String SHOW_MEMBER_TYPE = "SHOW_MEMBER_TYPE";

    /**
     * Started for a result with request code 1000. Helper set or remove replies come back with
     * result code 1001.
     */
    public static void actionLuanch(Activity activity, String groupID, int type){
        Intent it = new Intent(activity.getBaseContext(), GroupMemberActivityNew.class);
        it.putExtra("GROUP_ID", groupID);
        it.putExtra(SHOW_MEMBER_TYPE, type);
        activity.startActivityForResult(it,1000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_new);
        mGroupID = getIntent().getStringExtra("GROUP_ID");
        // A missing extra gives -1. No title branch matches it, and initData falls through to
        // loading all members with the false flag.
        mType = getIntent().getIntExtra(SHOW_MEMBER_TYPE, -1);
        // initView must run first, because initData calls notifyDataSetChanged on the adapter that
        // initView creates.
        initView();
        initData();
    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupMemberActivityNew.this.finish();
            }
        });

        LinearLayout llSearch = (LinearLayout) findViewById(R.id.llSearch);
        mEtCondition = (EditText) findViewById(R.id.et_condition);

        if(mType == GROUP_TRANSFER) {
            titleModule.setActionTitle("群转让");
        }else if(mType == GROUP_HELPER){
            titleModule.setActionTitle("设置小助手");
        }else if(mType == GROUP_HELPER_LIST){
            titleModule.setActionTitle("小助手");
            // Helper modes hide the search bar, since their list arrives from a server reply
            // rather than a local query.
            llSearch.setVisibility(View.GONE);
        }else if(mType == GROUP_HELPER_DELETE){
            titleModule.setActionTitle("删除小助手");
            llSearch.setVisibility(View.GONE);
        }else if(mType == GROUP_MEMBER_LIST){
            titleModule.setActionTitle("群成员");
        }

        mEtCondition.addTextChangedListener(mTextWatcher);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        // -1 is MATCH_PARENT, so the load-more progress view spans the full width.
        mRecyclerView.getMoreProgressView().getLayoutParams().width = -1;
        mAdapterNew = new GroupMemberAdapterNew(this);
        mRecyclerView.setAdapter(mAdapterNew);
        mAdapterNew.setOnItemClickListen(this);
        mAdapterNew.setData(groupMembers);
    }

    private void initData() {
        // Helper modes only send a request here. The list is rebuilt later in the helper-list
        // branch of mNotifyCallBack.
        if(mType == GROUP_HELPER_LIST || mType == GROUP_HELPER_DELETE) {
            YueyunClient.getGroupService().reqHelperList(mGroupID, mNotifyCallBack);
        }else if(mType == GROUP_MEMBER_LIST){
            groupMembers.clear();
            // The member list mode passes true and every other mode passes false. In both cases
            // the emptied list is handed over and the adapter is refreshed right after.
            YueyunClient.getGroupService().queryAllMembersNoCreate(groupMembers, mGroupID,true);
            mAdapterNew.notifyDataSetChanged();
        } else{
            groupMembers.clear();
            YueyunClient.getGroupService().queryAllMembersNoCreate(groupMembers, mGroupID,false);
            mAdapterNew.notifyDataSetChanged();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String searchContent = mEtCondition.getText().toString().trim();
            // Clearing the search box restores the list by rerunning initData.
            if(TextUtils.isEmpty(searchContent)){
                initData();
            }else {
                // 每次从完整成员列表重新过滤
                if(mType != GROUP_HELPER_LIST && mType != GROUP_HELPER_DELETE){
                    initData();
                }
                // Copies, clears, then re-adds the matches. A match is a case-insensitive
                // substring of the name or of the decimal user id, so "12" matches id 3125 or the
                // name "Al12".
                List<GroupUserEntity> temp = new ArrayList<>();
                temp.addAll(groupMembers);
                groupMembers.clear();
                for(int i = 0;i<temp.size();i++){
                    GroupUserEntity groupUserEntity = temp.get(i);
                    if(groupUserEntity.getUserName().toLowerCase().contains(searchContent.toLowerCase())
                            ||(groupUserEntity.getUserId()+"").toLowerCase().contains(searchContent.toLowerCase()))
                        groupMembers.add(groupUserEntity);
                }
                mAdapterNew.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onItem(int position) {
        // The position indexes groupMembers directly, so it reflects the current filter.
        final GroupUserEntity entity = groupMembers.get(position);
        if(mType == GROUP_TRANSFER){
            DialogUtil.showTwoButtonDialog(this ,new DialogUtil.DialogParams(null,
                    String.format(getString(R.string.transfer_group), entity.getUserName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog listener receives clicks from both buttons, and only the
                            // confirm button sends the request.
                            if(v.getId() == R.id.dialog_sure_btn){
                                YueyunClient.getGroupService().transferGroup(mGroupID,entity.getUserId(),mNotifyCallBack);
                            }
                        }
                    }));
        }else if(mType == GROUP_HELPER){
            DialogUtil.showTwoButtonDialog(this ,new DialogUtil.DialogParams(null,
                    String.format(getString(R.string.setting_group_helper), entity.getUserName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v.getId() == R.id.dialog_sure_btn){
                                // The 1 here and the 2 used for removal correspond to the type 1
                                // and type 2 toast branches in the callback.
                                YueyunClient.getGroupService().reqSetGroupHelper(mGroupID,entity.getUserId(),1,mNotifyCallBack);
                            }
                        }
                    }));
        }else if(mType == GROUP_HELPER_LIST||mType == GROUP_HELPER_DELETE){
            DialogUtil.showTwoButtonDialog(this ,new DialogUtil.DialogParams(null,
                    String.format(getString(R.string.setting_group_helper_delete), entity.getUserName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v.getId() == R.id.dialog_sure_btn){
                                YueyunClient.getGroupService().reqSetGroupHelper(mGroupID,entity.getUserId(),2,mNotifyCallBack);
                            }
                        }
                    }));
        }else if(mType == GROUP_MEMBER_LIST){
            // A null entity ends the tap without any navigation.
            if(null == entity){
                return;
            }
            int userId = entity.getUserId();

            // Your own id opens the personal info screen by class name through ActivityRouter. Any
            // other user opens ContactInfoActivity.
            if(YueyunClient.getSelfId() == userId){
                //自己的个人资料界面
                ActivityRouter.jump(this, "com.dravivan.app.personalcenter.PersonalInfoActivity");
            }else{
                ContactInfoActivity.actionLuanch(GroupMemberActivityNew.this,userId);
            }
        }
    }

    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData o) {
            // Transfer reply: success toasts and closes the screen, while failure toasts and
            // stays.
            if(o.getFuncId() == 385876011) {
                if(o.isRspSuccess()){
                    ToastUtils.showMessage("群转让成功");
                    finish();
                }else {
                    ToastUtils.showMessage("群转让失败");
                }
            }else if(o.getFuncId() == 385876012){
                // Helper set or remove reply: the data is a Pair of GroupEntity and a type. Null
                // data returns without setting a result or finishing.
                Pair<GroupEntity,Integer> pair = (Pair)o.getData();
                if(pair==null){
                    return;
                }
                GroupEntity first = pair.first;
                int type = pair.second;
                if(type == 1)
                    ToastUtils.showMessage(o.isRspSuccess()?"设置小助手成功":"设置小助手失败或小助手到达上限");
                else if(type == 2)
                    ToastUtils.showMessage(o.isRspSuccess()?"取消小助手成功":"取消小助手失败");

                // Result 1001 is set and the screen closes whether or not the request succeeded.
                setResult(1001, new Intent());
                finish();
            }else if(o.getFuncId() == 385876013){
                // Helper list reply: each returned entry's user id becomes a GroupUserEntity with
                // its nickname from the friend service. A null list leaves the list empty, and a
                // failure shows an error toast and keeps the old list.
                if(o.isRspSuccess()) {
                    groupMembers.clear();
                    List<GroupEntity> list = (List<GroupEntity>)o.getData();
                    if(list != null){
                        for(int i=0;i<list.size();i++){
                            GroupEntity groupEntity = list.get(i);
                            String userName = YueyunClient.getFriendService().getUserNick(groupEntity.getUserID());
                            GroupUserEntity groupUserEntity = new GroupUserEntity();
                            groupUserEntity.setUserId(groupEntity.getUserID());
                            groupUserEntity.setUserName(userName);
                            groupMembers.add(groupUserEntity);
                        }
                    }
                    mAdapterNew.notifyDataSetChanged();
                }else {
                    showErrorToast(o.getErrorCode());
                }
            }
        }
    };
}
