/*
 * Hosts the group chat settings fragment and routes taps on its member grid. The fragment calls
 * back onMemberClick, which opens the invite or kick screen for the action tiles and a profile
 * screen for a real member. The group id and name travel as Intent extras set by the static
 * launchers and are read back from getIntent() on each tap.
 */
package com.dravivan.im.chat.groupchat.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.im.chat.common.MemberClickInterface;
import com.dravivan.im.chat.groupchat.invite.InviteMemberActivity;
import com.dravivan.im.chat.groupchat.kick.KickMemberActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class GroupChatSettingActivity extends BaseActivity implements MemberClickInterface{

    private GroupChatSettingFragment fragment;

    /**
     * Starts the settings screen with only the group id and name; this activity reads these two
     * extras back when opening the invite and kick screens.
     */
    public static void actionLuanch(Activity activity, String chatId, String groupName){
        activity.startActivity(new Intent(activity.getBaseContext(), GroupChatSettingActivity.class)
                .putExtra("EXTRA_GROUP_ID",chatId)
        .putExtra("EXTRA_GROUP_NAME",groupName));
    }

    /**
     * Same as the shorter launcher but also stores the creator id under EXTRA_GROUP_CREATE_ID for
     * anything reading this intent.
     */
    public static void actionLuanch(Activity activity, String chatId, String groupName,int createID){
        activity.startActivity(new Intent(activity.getBaseContext(), GroupChatSettingActivity.class)
                .putExtra("EXTRA_GROUP_ID",chatId)
        .putExtra("EXTRA_GROUP_NAME",groupName)
        .putExtra("EXTRA_GROUP_CREATE_ID",createID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String  groupId = getIntent().getStringExtra("EXTRA_GROUP_ID");
        setContentView(R.layout.activity_group_chat_setting);
        // The fragment is declared in the layout, so it can be found only after setContentView;
        // registering this activity as its listener sends member taps to onMemberClick.
        fragment = (GroupChatSettingFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_chat_setting);
        fragment.setMemberClickInterface(this);
    }

    @Override
    public void onMemberClick(UserEntity entity, String type) {
        // A null entity marks an action tile rather than a member; any type other than ADD_USER is
        // treated as the kick tile.
        if (entity == null){//点击+，-
            if("ADD_USER".equals(type)){
                InviteMemberActivity.jump(this, getIntent().getStringExtra("EXTRA_GROUP_ID"),getIntent().getStringExtra("EXTRA_GROUP_NAME"));
            }else{
                KickMemberActivity.actionLaunch(this, getIntent().getStringExtra("EXTRA_GROUP_ID"), getIntent().getStringExtra("EXTRA_GROUP_NAME"));
            }
        }else{
            // Own profile is opened by class name string, other users through the contact info
            // screen keyed by their id.
            if(YueyunClient.getSelfId() ==entity.getUserId()){
                //进自己的详细信息
                Intent intent = new Intent();
                intent.setClassName(this, "com.dravivan.app.personalcenter.PersonalInfoActivity");
                startActivity(intent);
            }else{
                //其他人
                ContactInfoActivity.actionLuanch(this,entity.getUserId());
            }
        }
    }
}
