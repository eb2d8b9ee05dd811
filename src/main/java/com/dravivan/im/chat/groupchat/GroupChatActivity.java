/*
 * Runs the group chat screen on top of BaseChatActivity, with a GroupChatPresenter doing the
 * service work and calling back into the view methods here. The group id comes from the launching
 * intent and becomes the numeric chat id. On creation the screen asks the group service for
 * members and group info. Each group update goes through isShowView, which picks which banners
 * show and whether the input bar works. Typing "@" opens a member picker whose result is appended
 * to the input, and the unsent draft is kept under a key built from the chat id. An Alipay payment
 * runs on a worker thread and reports back through mHandler.
 */
package com.dravivan.im.chat.groupchat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.common.BaseChatActivity;
import com.dravivan.im.chat.groupchat.atsomebody.AtActivity;
import com.dravivan.im.chat.groupchat.atsomebody.AtListener;
import com.dravivan.im.chat.groupchat.atsomebody.IOnLongClickAtSomebody;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberActivity;
import com.dravivan.im.chat.groupchat.invite.InviteMemberActivity;
import com.dravivan.im.chat.groupchat.kick.KickMemberActivity;
import com.dravivan.im.chat.groupchat.settings.GroupChatSettingActivity;
import com.dravivan.im.chat.utils.KPSwitchConflictUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayInfoEvent;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: GroupChatActivity 
 * @Description: 群聊界面
 *
 */
public class GroupChatActivity extends BaseChatActivity<GroupChatPresenter> implements IGroupChatView, AtListener, IOnLongClickAtSomebody {

	/**
	 * groupId holds the raw "EXTRA_GROUP_ID" extra; groupName and createID are refreshed from the
	 * group entity by both updateChatTitle methods and handed to the settings screen.
	 */
	private String groupId, groupName;
	private int createID;

	/**
	 * Request code that onActivityResult matches to take the nick picked in AtActivity.
	 */
	private static final int REQUEST_AT = 1010;

	/**
	 * Action broadcast at the start of onCreate and handled in doOtherAction by finishing, so
	 * receivers already registered for it close.
	 */
	private static final String ACTION_SUICIDE = "com.dravivan.mainPro.ui.chat.GroupChatActivity.ACTION_SUICIDE";
	/**
	 * Set to this activity in onCreate only when the group is found locally; doAt does nothing
	 * while it is null.
	 */
	private AtListener atListener;

	protected TitleModule titleModule;

	protected View title_container;

	private int meetingStatus = 0;//默认是0，1表示结束
	private boolean isMeetingCreator;
	private int meetingGroupId;

	@Override
	protected GroupChatPresenter createPresenter() {
		// groupId must be assigned here before getChatBoxChatType runs below, because that method
		// looks the group up by it; Integer.parseInt throws NumberFormatException if the extra is
		// null or not a decimal number.
		String searchCondition = getIntent().getStringExtra("EXTRA_CONDITION");
		groupId = getIntent().getStringExtra("EXTRA_GROUP_ID");
		mChatId = Integer.parseInt(groupId);
		mSelfId = YueyunClient.getSelfId();
		// Group chats use type 2 here; getChatBoxChatType can give the presenter a different box
		// type.
		mChatType = 2;
		playWrapper = new IMPlayerWrapper();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return new GroupChatPresenter(this, searchCondition, mChatId, mChatType, mSelfId, playWrapper, audioManager, getChatBoxChatType());
	}

	/**
	 * The jump overloads differ only in which extras they set; this one adds "GROUP_TYPE".
	 */
	public static void jump(Context context, String groupId, String groupName, int sponsorId, int groupType) {
		context.startActivity(new Intent(context, GroupChatActivity.class).
				putExtra("EXTRA_GROUP_ID", groupId).
				putExtra("EXTRA_GROUP_NAME", groupName).
				putExtra("EXTRA_SPONSOR_ID", sponsorId).
				putExtra("GROUP_TYPE", groupType));
	}

	public static void jump(Context context, String groupId, String groupName, int sponsorId) {
		context.startActivity(new Intent(context, GroupChatActivity.class).
				putExtra("EXTRA_GROUP_ID", groupId).
				putExtra("EXTRA_GROUP_NAME", groupName).
				putExtra("EXTRA_SPONSOR_ID", sponsorId));
	}

	/**
	 * The condition travels as "EXTRA_CONDITION", which createPresenter hands to the presenter as
	 * its search condition.
	 */
	public static void jump(Context context, String groupId, String groupName, int sponsorId, String condition) {
		context.startActivity(new Intent(context, GroupChatActivity.class).
				putExtra("EXTRA_GROUP_ID", groupId).
				putExtra("EXTRA_GROUP_NAME", groupName).
				putExtra("EXTRA_SPONSOR_ID", sponsorId).
				putExtra("EXTRA_CONDITION", condition));
	}

	/**
	 * Builds the intent without starting it; FLAG_ACTIVITY_NEW_TASK lets it be started from a
	 * context that is not an activity.
	 */
	public static Intent createIntent(Context context, String chatId, String userName, int sponsorId) {
		return new Intent(context, GroupChatActivity.class).
				putExtra("EXTRA_GROUP_ID", chatId).
				putExtra("EXTRA_GROUP_NAME", userName).
				putExtra("EXTRA_SPONSOR_ID", sponsorId).
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_group_chat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sent before super.onCreate.
		sendBroadcast(new Intent(ACTION_SUICIDE));
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		// The presenter is the callback for the member request.
		YueyunClient.getGroupService().reqGetGroupMembers(String.valueOf(mChatId), mPresenter);
		// A stored meeting status of 1 means the meeting has ended, so the input controls are
		// disabled at once.
		if (YueyunClient.getImService().queryMeetingStatus(groupId) == 1) {
			setMeetingClosed();
		}
		GroupEntity group = YueyunClient.getGroupService().queryGroup(String.valueOf(mChatId));
		// A group missing from the local store ends the screen with a toast; otherwise fresh group
		// info is requested, with the presenter as callback.
		if (group == null) {
			ToastUtils.showMessage(R.string.group_not_exist);
			finish();
		} else {
			YueyunClient.getGroupService().reqGetGroupInfo(String.valueOf(mChatId), mPresenter);
			setAtAction(this);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// Long-press on a message author is routed to onLongClickAtSomebody.
		mChatAdapter.setOnLongClickAtSomebody(GroupChatActivity.this);
		initTitle();
		addTextWatcher();
	}

	protected void initTitle() {
		getIntent().getIntExtra("EXTRA_SPONSOR_ID", 0);

		title_container = findViewById(R.id.title_container);
		titleModule = new TitleModule(title_container);
		titleModule.initActionMode(true, false, true, false, true);
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupChatActivity.this.finish();
			}
		});
		titleModule.setActionLeftIcon(R.drawable.icon_finsh);
		titleModule.setActionRightIcon(R.drawable.icon_group_setting);
		titleModule.setRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the groupName and createID last set by updateChatTitle; they stay null
				// and 0 if the group was never found.
				GroupChatSettingActivity.actionLuanch(GroupChatActivity.this, groupId, groupName, createID);
			}
		});
		updateChatTitle();
	}

	/**
	 * 群聊显示
	 *
	 * @param groupDetail
	 */
	private void isShowView(final GroupEntity groupDetail) {
		// Posted with a 100 ms delay so the scroll runs after the visibility changes below.
		HandlerUtil.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				smoothMoveToChatBottom();
			}
		}, 100);
		// The sponsor, or a member with role 2, always gets the full input bar. For others the pay
		// check wins over the mute check: payType 0, payMoney 5 and userShutup 1 shows the pay
		// banners, not the silent one.
		if (groupDetail.getSponsorId() == YueyunClient.getSelfId() || groupDetail.getGroupRole() == 2) {
			mTvIsSilent.setVisibility(View.GONE);
			mTvPay.setVisibility(View.GONE);
			mTvIsPay.setVisibility(View.GONE);
			viewGone(true);
		} else {
			// Closes any open panel and the keyboard before the input may be hidden.
			KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
			if (groupDetail.getPayType() == 0 &&
					groupDetail.getPayMoney() != 0) {
				mTvPay.setVisibility(View.VISIBLE);
				mTvIsPay.setVisibility(View.VISIBLE);
				mTvIsSilent.setVisibility(View.GONE);
				viewGone(false);
			} else if (groupDetail.getUserShutup() == 1) {
				mTvPay.setVisibility(View.GONE);
				mTvIsPay.setVisibility(View.GONE);
				mTvIsSilent.setVisibility(View.VISIBLE);
				viewGone(false);
			} else {
				mTvIsSilent.setVisibility(View.GONE);
				mTvPay.setVisibility(View.GONE);
				mTvIsPay.setVisibility(View.GONE);
				viewGone(true);
			}
		}


	}

	/**
	 * true shows the text field and makes the three buttons clickable with normal icons; false
	 * hides the field and shows silent icons. Only clickability changes here, while
	 * setMeetingClosed uses setEnabled.
	 */
	private void viewGone(boolean isShow) {
		mSendEdt.setVisibility(isShow ? View.VISIBLE : View.GONE);
		btn_voice.setClickable(isShow);
		btn_expression.setClickable(isShow);
		btn_more.setClickable(isShow);
		btn_more.setImageResource(isShow ? R.drawable.ic_btn_addition_chat_two : R.drawable.ic_btn_addition_chat_silent);
		btn_expression.setImageResource(isShow ? R.drawable.ic_btn_expression_chat_two : R.drawable.ic_btn_expression_chat_silent);
		btn_voice.setImageResource(isShow ? R.drawable.ic_btn_audio_chat_two : R.drawable.ic_btn_audio_chat_silent);
	}

	public void setAtAction(AtListener listener) {
		atListener = listener;
	}

	@Override
	public void updateChatTitle() {
		// If the group is absent from the local store, the title and the cached name and sponsor
		// id stay as they were.
		GroupEntity groupEntity = YueyunClient.getGroupService().queryGroup(groupId);
		if (groupEntity != null) {
			groupName = groupEntity.getGroupName();
			createID = groupEntity.getSponsorId();
			titleModule.setActionTitle(groupName);
		}
	}

	@Override
	public void updatePayUi(GroupEntity gp) {
		// Re-reads the group detail from the service instead of using the passed entity, as the
		// other two update methods below also do.
		GroupEntity groupEntity = YueyunClient.getGroupService().queryGroupDetail(groupId);
		isShowView(groupEntity);
	}

	@Override
	public void updateShutupUi(GroupEntity gp) {
		GroupEntity groupEntity = YueyunClient.getGroupService().queryGroupDetail(groupId);
		isShowView(groupEntity);
	}

	@Override
	public void updatePayUi() {
		GroupEntity groupEntity = YueyunClient.getGroupService().queryGroupDetail(groupId);
		isShowView(groupEntity);
	}

	@Override
	public void updateChatTitle(GroupEntity gp) {
		groupName = gp.getGroupName();
		createID = gp.getSponsorId();
		titleModule.setActionTitle(groupName);
		// The announcement bar shows only for non-empty text.
		if (!TextUtils.isEmpty(gp.getGroupAffiche())) {
			mLlGroupAffice.setVisibility(View.VISIBLE);
			mTvGroupAffice.setText(gp.getGroupAffiche());
		} else {
			mLlGroupAffice.setVisibility(View.GONE);
		}
		isShowView(gp);
	}

	@Override
	public void hideProgress() {
		dismissProgress();
	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	protected void addAction(IntentFilter intentFilter) {
		// Adds this screen's three actions to the filter supplied by the base class.
		intentFilter.addAction(ACTION_SUICIDE);
		intentFilter.addAction("com.dravivan.im.chat.ACTION_CLOSE_CHAT");
		intentFilter.addAction("com.dravivan.im.chat.ACTION_CLEAR_CHAT");
	}

	@Override
	protected void doOtherAction(Intent intent) {
		if (ACTION_SUICIDE.equals(intent.getAction())) {
			finish();
		} else if ("com.dravivan.im.chat.ACTION_CLEAR_CHAT".equals(intent.getAction())) {
			// nothing to do here
		} else if ("com.dravivan.im.chat.ACTION_CLOSE_CHAT".equals(intent.getAction())) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.action_show_group_member) {
			GroupMemberActivity.actionLaunch(this, groupId);
		} else if (v.getId() == R.id.action_invite_group_member) {
			// Uses the name from the launch intent, not the refreshed groupName.
			InviteMemberActivity.jump(this, groupId, getIntent().getStringExtra("EXTRA_GROUP_NAME"));
		} else if (v.getId() == R.id.action_kick_member) {
			KickMemberActivity.actionLaunch(this, groupId, getIntent().getStringExtra("EXTRA_GROUP_NAME"));
		} else if (v.getId() == R.id.action_close_group) {
			closeGroup();
		} else if (v.getId() == R.id.action_exit_group) {
			exitGroup();
		}
	}

	private void closeGroup() {
		// The progress stays until the presenter calls hideProgress or closeActivity.
		showProgress(getString(R.string.close_group_ing));
		YueyunClient.getGroupService().reqDisbandGroup(groupId, mPresenter);
	}

	private void exitGroup() {
		showProgress(getString(R.string.exit_group_ing));
		YueyunClient.getGroupService().reqExitGroup(groupId, mPresenter);
	}

	@Override
	protected void setInputBuffer() {
		// Restores the draft under key "g" plus the chat id, e.g. "g42" for chat 42, the same key
		// onDestroy writes.
		mSendEdt.setText(YueyunClient.getImService().queryChatBuffer("g" + mChatId));
	}

	@Override
	public void atAction() {
		AtActivity.actionLaunch(this, groupId, REQUEST_AT);
	}

	public void onAtBack(String nick) {
		// A trailing space separates the picked nick from the next text typed.
		mSendEdt.append(nick + " ");
	}

	private void doAt() {
		if (atListener != null) {
			atListener.atAction();
		}
	}

	private void addTextWatcher() {
		mSendEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Takes only the newly inserted text: typing "@" at index 3 gives start 3 and
				// count 1, so change is "@". Pasting "a@" or appending "@Name" gives a longer
				// string, and deletions give an empty one, so none of these opens the picker.
				String change = s.toString().substring(start, start + count);
				if ("@".equals(change)) {
					doAt();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onLongClickAtSomebody(int userId, String sendName) {
		// An empty sender name falls back to the nick stored by the friend service.
		if (TextUtils.isEmpty(sendName)) {
			mSendEdt.append("@" + YueyunClient.getFriendService().getUserNick(userId));
		} else {
			mSendEdt.append("@" + sendName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the picker is used; its nick comes from the "nick" extra.
		if (requestCode == REQUEST_AT && resultCode == RESULT_OK) {
			onAtBack(data.getStringExtra("nick"));
		}
	}

	@Override
	public void setMeetingClosed() {
		// Unlike viewGone, this disables the controls and the send button too, and puts a hint in
		// the field.
		mSendEdt.setHint(getString(R.string.the_meeting_completed));
		mSendEdt.setEnabled(false);
		btn_voice.setEnabled(false);
		btn_expression.setEnabled(false);
		btn_more.setEnabled(false);
		btn_send.setEnabled(false);
	}

	@Override
	public void updateMeetingStatus(int meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	@Override
	public void updateMeetingCreator(boolean isMeetingCreator) {
		this.isMeetingCreator = isMeetingCreator;
	}

	@Override
	protected void registNotify() {
		super.registNotify();
		// The same notifier ids are listed in unRegistNotifier, and the two lists must match so no
		// registration outlives the screen.
		YueyunClient.getGroupService().registNotifiers(mPresenter,
				385876480,
				385876736,
				385875970,
				385875976,
				385876992,
				385876007,
				385876006,
				385876014);
		YueyunClient.getPropertySercice().registNotifiers(mPresenter, 570425381);
	}

	@Override
	protected void unRegistNotifier() {
		super.unRegistNotifier();
		YueyunClient.getGroupService().unRegistNotifiers(mPresenter,
				385876480,
				385876736,
				385875970,
				385875976,
				385876992,
				385876007,
				385876006,
				385876014);
		YueyunClient.getPropertySercice().unRegistNotifiers(mPresenter, 570425381);
	}

	@Override
	public String getBackgroundPhotoName() {

		// Concatenates self id, chat id and a suffix, e.g. self 7 and chat 42 give "742_GBG".
		return mSelfId + String.valueOf(mChatId + "_GBG");
	}

	protected int getChatBoxChatType() {
		String chatId = groupId;
		GroupEntity group = YueyunClient.getGroupService().queryGroup(chatId);
		int chatType;
		// Only group type 100 yields box type 100; a missing group or any other type yields 2.
		if (group == null) {
			chatType = 2;
		} else if (group.getType() == 0) {
			chatType = 2;
		} else if (group.getType() == 100) {
			chatType = 100;
		} else {
			chatType = 2;
		}

		return chatType;
	}

	@Override
	public void onDestroy() {
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		String content = mSendEdt.getText().toString();
		String chatBufferKey = "g" + mChatId;
		// Saves whatever the field holds under the key setInputBuffer reads back.
		YueyunClient.getImService().saveChatBuffer(chatBufferKey, content);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PayInfoEvent event) {
		int msg = event.getMsg();
		// Any nonzero message code shows a payment-failure toast.
		if (msg != 0) {
			ToastUtils.showMessage("支付失败");
		}
	}

	@Override
	public void groupPayResult(String groupID) {
		// Payment amount and sponsor id come from the local group entry looked up by the screen's
		// own groupId.
		GroupEntity groupEntity = YueyunClient.getGroupService().queryGroup(groupId);
		DialogUtil.showthankDialog(this, new DialogUtil.DialogParams("", "", null));
		YueyunClient.getGroupService().reqGroupPayResult(groupEntity.getPayMoney(), Integer.parseInt(groupId), groupEntity.getSponsorId(),  mPresenter);
	}

	@Override
	public void groupReward() {
		DialogUtil.showthankDialog(this, new DialogUtil.DialogParams("", "", null));
	}

	@Override
	public void alipayBuy(PayEntity payEntity) {
		if (payEntity != null) {
			// payV2 blocks until the payment flow finishes, so it runs on a new thread and hands
			// its result map to mHandler.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(GroupChatActivity.this);
					Map<String, String> result = alipay.payV2(payEntity.getSign(), true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	private static final int SDK_PAY_FLAG = 1001;
	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, String> result = (Map<String, String>) msg.obj;
			String resultStatus = result.get("resultStatus");
			// Any status other than "9000", including a missing one, shows the failure toast.
			if (!TextUtils.equals(resultStatus, "9000")) {
				ToastUtils.showMessage("支付失败");
			}
		}
	};
}
