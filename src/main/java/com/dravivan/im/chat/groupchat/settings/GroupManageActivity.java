/*
 * Shows a group management screen with a grid of up to three helper entries plus add and remove
 * tiles, and two option rows. Helper data is requested in onCreate and again when a child screen
 * returns result code 1001; both answers land in mNotifyCallBack, which refills members and
 * redraws the grid. Row taps work only for the group sponsor, checked against mGroupEntity, which
 * is reloaded in onResume. The tiles and rows open GroupMemberActivityNew, each with a different
 * mode number.
 */
package com.dravivan.im.chat.groupchat.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberActivityNew;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupManageActivity extends BaseActivity implements View.OnClickListener{

    private GroupEntity mGroupEntity;

    /**
     * Holds at most three entries, capped in mNotifyCallBack; grid positions at and after its size
     * are the action tiles.
     */
    protected  List<GroupEntity>  members = new ArrayList<>();

    private String mGroupID;

    private ShortMembersAdapter mAdapter;

    private GridView         mGridMember;

    public static void actionLuanch(Activity activity,String groupID){
        activity.startActivity(new Intent(activity.getBaseContext(), GroupManageActivity.class)
                .putExtra("GROUP_ID",groupID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        mGroupID = getIntent().getStringExtra("GROUP_ID");
        initView();
        initData();
    }

    /**
     * 请求群助手数据
     */
    private void initData() {
        YueyunClient.getGroupService().reqHelperList(mGroupID,mNotifyCallBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so the sponsor check in onClick sees current details; while
        // null, every row tap shows the not-owner toast.
        mGroupEntity = YueyunClient.getGroupService().queryGroupDetail(mGroupID);
    }

    private void initView() {
        TitleModule tm = new TitleModule(findViewById(R.id.title_container));
        tm.initActionMode(true,false,true,false,false);
        tm.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tm.setActionTitle("群管理");

        findViewById(R.id.makeOvewGroup).setOnClickListener(this);
        findViewById(R.id.llGroupHelper).setOnClickListener(this);
        mGridMember = (GridView)findViewById(R.id.grid_member);
        findViewById(R.id.rlHelperList).setOnClickListener(this);
        mAdapter = new ShortMembersAdapter();
        mGridMember.setAdapter(mAdapter);
        mGridMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isContainDetail = YueyunClient.getClassSercice().isClassDetailExist(mGroupID);
                // Tapping a helper entry does nothing; the tile at size opens mode 2 and the one
                // at size+1 opens mode 4. With class detail present no tile reacts.
                if(!isContainDetail && position >= members.size()){
                    if(position == members.size()){
                        GroupMemberActivityNew.actionLuanch(GroupManageActivity.this,mGroupID,2);
                    }else if(position == members.size()+1) {
                        GroupMemberActivityNew.actionLuanch(GroupManageActivity.this,mGroupID,4);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null mGroupEntity counts as not being the sponsor.
        if(mGroupEntity!=null&&mGroupEntity.getSponsorId()== YueyunClient.getSelfId()){
            if(v.getId()==R.id.makeOvewGroup){
                GroupMemberActivityNew.actionLuanch(GroupManageActivity.this,mGroupID,1);
            }else if(v.getId()==R.id.rlHelperList){
                GroupMemberActivityNew.actionLuanch(GroupManageActivity.this,mGroupID,3);
            }
        }else {
            ToastUtils.showMessage("您不是群主哦");
        }
    }

    INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            // Clearing first makes a repeated request replace the entries; 5 returned entries keep
            // the first 3, and null data leaves only the two tiles.
            members.clear();
            List<GroupEntity> tmp = (List<GroupEntity>)uiData.getData();
            if (tmp != null) {
                for (int i = 0; i < tmp.size(); i++) {
                    if (i < 3) {
                        members.add(tmp.get(i));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 triggers a new request; other results leave the grid unchanged.
        if(resultCode==1001){
            YueyunClient.getGroupService().reqHelperList(mGroupID,mNotifyCallBack);
        }
    }

    public class ShortMembersAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Always two extra cells for the add and remove tiles, even when getView hides them.
            return members.size()+2;
        }

        @Override
        public GroupEntity getItem(int position) {
            return position < members.size() ? members.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so no recycled view state carries over
            // between positions.
            convertView = LayoutInflater.from(GroupManageActivity.this).inflate(R.layout.chat_setting_member_item,parent,false);
            ViewHolder holder = new ViewHolder(convertView);
            if (position < members.size()){
                holder.headView.setVisibility(View.VISIBLE);
                GroupEntity entity = members.get(position);
                holder.headView.displayThumbHead(entity.getUserID());
                holder.imgDel.setVisibility(View.GONE);
            }else {
                holder.imgDel.setVisibility(View.GONE);
                // With class detail present the add/remove tiles are hidden, yet they still count
                // in getCount but ignore taps.
                boolean isContainDetail = YueyunClient.getClassSercice().isClassDetailExist(mGroupID);
                if(!isContainDetail){
                    holder.headView.setVisibility(View.VISIBLE);
                    // The initial value is then reassigned by the explicit checks; only size and
                    // size+1 reach here, since getCount adds two cells.
                    int res = position == members.size()+1 ? R.drawable.icon_delete_group_member : R.drawable.icon_add_group_member;
                    if(position==members.size()){
                        res = R.drawable.icon_add_group_member;
                    }else if(position == members.size()+1){
                        res = R.drawable.icon_delete_group_member;
                    }
                    holder.headView.displayImageRes(res);
                }else {
                    holder.headView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder{
            ImageView imgDel;
            HeadView headView;

            ViewHolder(View conver){
                imgDel = (ImageView)conver.findViewById(R.id.img_del);
                headView = (HeadView)conver.findViewById(R.id.head_view);
                conver.setTag(this);
            }
        }
    }
}
