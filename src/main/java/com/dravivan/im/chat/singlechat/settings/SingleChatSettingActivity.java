/*
 * Hosts the chat-settings fragment for a one-to-one chat and hands it a member list that holds
 * only the partner. That entry is built from the id in the intent and the nickname the friend
 * service returns. Member taps come back through onMemberClick.
 */
package com.dravivan.im.chat.singlechat.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.im.chat.common.BaseChatSettingFragment;
import com.dravivan.im.chat.common.MemberClickInterface;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class SingleChatSettingActivity extends BaseActivity implements MemberClickInterface {

    public static void jump(Context context, String chatId,String chatName){
        Intent intent = new Intent(context,SingleChatSettingActivity.class);
        // CHAT_TYPE 1 marks a single chat; chatName may be null when the chat screen's green
        // header was never shown.
        intent.putExtra("EXTRA_GROUP_ID",chatId).putExtra("EXTRA_GROUP_NAME",chatName).putExtra("CHAT_TYPE",1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        final BaseChatSettingFragment fragment = (BaseChatSettingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_chat_setting);
        String chatId = getIntent().getStringExtra("EXTRA_GROUP_ID");
        fragment.setMemberClickInterface(this);
//        更新描述该条信息
        UserEntity user = new UserEntity();
        // parseInt throws NumberFormatException when the extra is missing or not a number.
        user.setUserId(Integer.parseInt(chatId));
        String userNick = YueyunClient.getFriendService().getUserNick(user.getUserId());
        user.setUserName(userNick);
        List<UserEntity> users = new ArrayList<>();
        users.add(user);
        fragment.updateMembers(users);
    }

    @Override
    public void onMemberClick(UserEntity user, String where) {
        // A null user opens group creation with this chat's id and keeps settings open; a real
        // user opens that user's contact page and closes settings.
        if(user==null){
            String chatId = getIntent().getStringExtra("EXTRA_GROUP_ID");
            CreateGroupActivity.actionLuanch(this, Integer.parseInt(chatId));
        }else{
            ContactInfoActivity.actionLuanch(this,user.getUserId());
            finish();
        }
    }
}
