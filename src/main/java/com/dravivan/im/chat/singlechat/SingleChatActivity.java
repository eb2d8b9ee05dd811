/*
 * Runs a one-to-one chat screen on the shared chat activity base. It parses the partner id from
 * the intent, builds the presenter around it, and wires up the title bar and partner header. It
 * registers the presenter for four friend-service notification ids and removes the same four on
 * teardown. A new instance broadcasts a private action that makes any open instance finish, and
 * the unsent draft is saved under a chat-id key on destroy and restored through setInputBuffer.
 */
package com.dravivan.im.chat.singlechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.common.BaseChatActivity;
import com.dravivan.im.chat.singlechat.settings.SingleChatSettingActivity;
import com.dravivan.im.chat.singlechat.settings.SingleChatSettingFragment;
import com.dravivan.im.chat.utils.KeyboardUtil;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class SingleChatActivity extends BaseChatActivity<SingleChatPresenter> implements ISingleChatView {

    /**
     * Built from the class name, so only this screen's instances react to it (see onCreate and
     * doOtherAction).
     */
    private static final String ACTION_SUICIDE = SingleChatActivity.class.getName()+".ACTION_SUICIDE";


    /**
     * Assigned only in the green-UI branch of setHeadView, so it is still null when passed to the
     * settings screen otherwise.
     */
    private String friendNick;

    protected TitleModule titleModule;
    protected View title_container;

    @Override
    protected SingleChatPresenter createPresenter() {
        String searchCondition = getIntent().getStringExtra("EXTRA_CONDITION");
        // The id travels as a string extra, so jump callers must pass digits and createIntent
        // converts its int with String.valueOf; a missing or non-numeric extra makes parseInt
        // throw NumberFormatException.
        mChatId = Integer.parseInt(getIntent().getStringExtra("EXTRA_GROUP_ID"));
        mSelfId = YueyunClient.getSelfId();
        // Type 1 matches the CHAT_TYPE the settings screen receives and the type the settings
        // fragment uses when it deletes this chat box.
        mChatType = 1;
        playWrapper = new IMPlayerWrapper();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        return new SingleChatPresenter(this,searchCondition,mChatId,mChatType,mSelfId,playWrapper,audioManager);
    }

    public static void jump(Activity activity,String chatId,String userName){
        activity.startActivity(new Intent(activity.getBaseContext(),SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID",chatId).putExtra("EXTRA_GROUP_NAME",userName));
    }

    public static void jump(Activity activity,String chatId,String userName,String condition){
        activity.startActivity(new Intent(activity.getBaseContext(),SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID",chatId).putExtra("EXTRA_GROUP_NAME",userName).putExtra("EXTRA_CONDITION",condition));
    }

    public static Intent createIntent(Context context ,int chatId,String userName){
        return new Intent(context,SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID",String.valueOf(chatId)).putExtra("EXTRA_GROUP_NAME",userName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_chat;
    }


    protected void initTitle(){
        title_container = findViewById(R.id.title_container);

        titleModule = new TitleModule(title_container);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // uService没有更多,所以不需要
        if(mChatId!=50010) {
            titleModule.showActionLeftIcon(true);
            titleModule.setActionRightIcon(R.drawable.icon_group_setting);
            titleModule.setRightEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleChatSettingActivity.jump(SingleChatActivity.this, String.valueOf(mChatId),friendNick);
                }
            });
        }
        // 绿云要显示对方的头像和名字
        setHeadView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sent before super.onCreate so that any already open single chat screen listening for
        // ACTION_SUICIDE finishes in favour of this one.
        sendBroadcast(new Intent(ACTION_SUICIDE));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addAction(IntentFilter intentFilter) {
        intentFilter.addAction(ACTION_SUICIDE);
        intentFilter.addAction("com.dravivan.im.chat.ACTION_CLOSE_CHAT");
    }

    @Override
    protected void doOtherAction(Intent intent) {
        if (ACTION_SUICIDE.equals(intent.getAction())) {
            finish();
        } else if("com.dravivan.im.chat.ACTION_CLOSE_CHAT".equals(intent.getAction())){
            KeyboardUtil.hideKeyboard(this);
            finish();
        }
    }

    @Override
    protected void registNotify() {
        super.registNotify();
        // The presenter handles the first two ids itself and forwards every id to its base class;
        // unRegistNotifier must remove the same four ids.
        YueyunClient.getFriendService().registNotifier(318767360,(INotifyCallBack)mPresenter);
        YueyunClient.getFriendService().registNotifier(318767616,(INotifyCallBack)mPresenter);
        YueyunClient.getFriendService().registNotifiers((INotifyCallBack) mPresenter,
                318768128, 318768384);
    }

    @Override
    protected void unRegistNotifier() {
        super.unRegistNotifier();
        YueyunClient.getFriendService().unRegistNotifier(318767360, (INotifyCallBack)mPresenter);
        YueyunClient.getFriendService().unRegistNotifier(318767616,(INotifyCallBack)mPresenter);
        YueyunClient.getFriendService().unRegistNotifiers((INotifyCallBack) mPresenter,
                318768128, 318768384);

    }

    @Override
    protected String getBackgroundPhotoName() {
        // mChatId + BG_SUFFIX is evaluated first as string concatenation, so self id 7 and chat id
        // 42 give "742_BG", the same name SingleChatSettingFragment.getBgFileName builds.
        return mSelfId+String.valueOf(mChatId + SingleChatSettingFragment.BG_SUFFIX);
    }

    @Override
    public void onDestroy() {
        // Read before super.onDestroy runs; an empty text is saved as well.
        String buffer = mSendEdt.getText().toString();
        String key = "i" + mChatId;
        YueyunClient.getImService().saveChatBuffer(key, buffer);
        super.onDestroy();
    }

    /**
     * 根据buffer的key查询buffer
     */
    @Override
    protected void setInputBuffer() {
        // Uses the same key as onDestroy (chat id 42 gives "i42"), so a reopened chat gets its
        // unsent text back.
        String key = "i" + mChatId;
        String value = YueyunClient.getImService().queryChatBuffer(key);
        mSendEdt.setText(value);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void setHeadView() {
        // friendNick is refreshed on each call, and the presenter makes that call whenever this
        // partner's user info changes.
        if(ProductConfig.isGreenUI()){
            findViewById(R.id.head_and_name).setVisibility(View.VISIBLE);
            HeadView headView = (HeadView) findViewById(R.id.head_view);
            final TextView tv_name= (TextView) findViewById(R.id.tv_name);
            friendNick = YueyunClient.getFriendService().getUserNick(mChatId);
            headView.displayThumbHead(mChatId);
            if(mChatId==50010){
                tv_name.setText(getString(R.string.uService));
            }else {
                tv_name.setText(friendNick);
            }
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactInfoActivity.actionLuanch(SingleChatActivity.this,mChatId);
                }
            });
        }else{
            findViewById(R.id.head_and_name).setVisibility(View.GONE);
        }
    }

}
