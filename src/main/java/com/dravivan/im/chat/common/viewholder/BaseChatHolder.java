/*
 * Supplies the shared base for chat message row views. The constructor inflates the subclass
 * layout, runs initView and stores the holder as the root view's tag. Subclasses fill in data
 * through setData and call the helpers here for the time row, sending spinner, resend button,
 * avatars and names, the group management icon and the reply preview. The helpers read the current
 * message from msg, the list msgList and position, so these must be set before any helper runs.
 * The activity is held only through a weak reference, and group lookups run on the fixed thread
 * pool and post back to the main handler before touching views.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.BeRepliedMessageCache;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.im.chat.customviews.ReplyMsgShortView;
import com.dravivan.im.chat.groupchat.atsomebody.IOnLongClickAtSomebody;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public abstract class BaseChatHolder {

    protected static final boolean IS_SHOW_LOG = true;

    //popupwindow
    protected ViewGroup chat_pop_layout;
    protected TextView tv_pop_time;
    /**
     * Holds the reward dialog most recently opened by showReward, so the pay-choice click can
     * dismiss it.
     */
    private Dialog mRewardDialogDialog;

    /**
     * Inflated in the constructor and tagged with this holder, so the holder can be recovered from
     * the view.
     */
    protected View mRootView;

    protected String tag;
    /**
     * Index of msg within msgList; showTime compares the entry at this index with the one before
     * it.
     */
    protected int position;
    protected TextView tvTopDate;
    protected HeadView tvHeadOther;
    protected HeadView tvHeadMine;
    protected TextView tvName;
    protected View pSend;
    protected View btnResend;
    protected ImageView ivManage;
    /**
     * The conversation in display order; it is searched linearly for replied messages and indexed
     * by position for time gaps.
     */
    protected List<ImMessage> msgList;
    protected BaseChatPresenter presenter;
    protected LinearLayout lineContent;
    /**
     * A weak reference, so a holder that outlives its screen does not keep the activity alive; any
     * caller of getActivity must expect null.
     */
    protected WeakReference<Activity> activity;
    protected View reply_layout;
    protected View reply_word_msg_layout;
    protected TextView tv_reply_word_nick;
    protected TextView tv_reply_word_content;
    protected View reply_gif_msg_layout;
    protected TextView tv_reply_gif_nick;
    protected GifImageView gif_image_view;
    protected View reply_media_msg_layout;
    protected TextView tv_reply_image_nick;
    protected ImageView reply_image;
    protected ImMessage msg;//装载了数据的消息对象
    protected MessageReceiptStatusView msgReceiptStatusView;//消息回执模块
    protected View time_divider;
    protected View time_and_divider;
    protected ReplyMsgShortView replyMsgShortView;


    /**
     * Replaces any earlier reference; the old WeakReference is not cleared here.
     */
    public void attachActivity(Activity _activity) {
        activity = new WeakReference<>(_activity);
    }

    protected Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    protected boolean isActivityAttached() {
        return !(activity == null || activity.get() == null);
    }

    /**
     * After this, getActivity returns null and isActivityAttached returns false; a second call
     * does nothing because the field is already null.
     */
    public void detachActivity() {
        if (activity != null) {
            activity.clear();
            activity = null;
        }
    }

    public void onDestroy() {
        detachActivity();
    }

    /**
     * attachActivity must run first because View.inflate uses getActivity as its context.
     * getHolderLayout and initView are subclass overrides called from this base constructor, so
     * they run before the subclass's own field initializers.
     */
    public BaseChatHolder(Activity activity, BaseChatPresenter presenter) {
        attachActivity(activity);
        this.presenter = presenter;
        mRootView = View.inflate(getActivity(), getHolderLayout(), null);
        initView();
        // For SystemHolder, replyMsgShortView stays null, so setReplyMsgView must not be called
        // for those rows.
        if (!(this instanceof SystemHolder)) {//系统消息没有被回复消息的视图
            replyMsgShortView = (ReplyMsgShortView) mRootView.findViewById(R.id.reply_msg_short_view);
        }
        mRootView.setTag(this);
    }

    /**
     * Does nothing when the id is empty or the preview reports that the replied message does not
     * exist. If no entry in msgList matches, the presenter pages in data until one does and
     * returns {position, loaded count}. If the match sits at index 0, one more page is loaded, and
     * the target's new index is taken to be the loaded count: loading 20 moves it from 0 to 20. A
     * negative position skips the jump.
     */
    private void findReplyMsgPosition(String beRepliedMsgId) {
        YLog.d("beRepliedMsgId:" + beRepliedMsgId);
        if (!TextUtils.isEmpty(beRepliedMsgId)
                && replyMsgShortView.isBeRepliedMsgExist()) {
            int pos = -1;
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getMessageId().equals(beRepliedMsgId)) {
                    pos = i;
                    break;
                }
            }
            YLog.d("pos = " + pos);
            int loadedCount = 0;
            //没有找到被回复消息，需要分页加载
            if (pos == -1) {
                int posAndLoadCount[] = presenter.loadDataUntilContainMsg(beRepliedMsgId);
                pos = posAndLoadCount[0];
                loadedCount = posAndLoadCount[1];
                YLog.d("pos:" + pos);
            } else if (pos == 0) {
                loadedCount = presenter.loadDataManual();
                pos = loadedCount;
            }
            if (pos >= 0) {
                presenter.jumpToPosition(pos, loadedCount);
            }
        }
    }

    /**
     * 长按发送者头像，回调是否@该人
     */
    private View.OnLongClickListener onMemberNameLongClick = new View.OnLongClickListener() {
        // Reads msg when the long click happens, so it reports the sender of the message bound at
        // that moment; returning true consumes the long click.
        @Override
        public boolean onLongClick(View v) {
            if (onLongClickAtSomebody != null) {
                onLongClickAtSomebody.onLongClickAtSomebody(msg.getSenderId(), msg.getSenderName());
            }
            return true;
        }
    };

    /**
     * Set by the owner; while it is null the long press is still consumed but has no effect.
     */
    private IOnLongClickAtSomebody onLongClickAtSomebody;

    public void setOnLongClickAtSomebody(IOnLongClickAtSomebody onLongClickAtSomebody) {
        this.onLongClickAtSomebody = onLongClickAtSomebody;
    }

    private View.OnClickListener onReplyMsgShortViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findReplyMsgPosition(msg.getBeRepliedMsgId());
        }
    };

    /**
     * Uses the width from the subclass's measureMsgContentWidth, so the preview matches the
     * bubble. It passes the found message, or null when none is found, to the preview's setData.
     */
    @DebugLog
    protected void setReplyMsgView() {
        if (msg.isReplyMsg()) {
            replyMsgShortView.setOnClickListener(onReplyMsgShortViewClick);
            replyMsgShortView.setVisibility(View.VISIBLE);
            replyMsgShortView.setData(findBeRepliedMsg(msg));
            replyMsgShortView.adjustWidth(measureMsgContentWidth());
        } else {
            replyMsgShortView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据被回复消息id查找被回复消息，找不到时返回null
     */
    private ImMessage findBeRepliedMsg(final ImMessage message) {
        // Lookup order: first an exact id match in msgList, then a placeholder id resolved by
        // sender and timestamp, and finally BeRepliedMessageCache for any other id.
        YLog.d(message.toString());
        if (!TextUtils.isEmpty(message.getBeRepliedMsgId())) {
            for (final ImMessage imMessage : msgList) {
                if (imMessage.getMessageId().equals(message.getBeRepliedMsgId())) {
                    YLog.d("find " + message.getBeRepliedMsgId());
                    return imMessage;
                }
            }
            // A placeholder has the form MSG_ID_NOT_FOUND-<senderId>-<timestamp>; for example,
            // "MSG_ID_NOT_FOUND-123-456" splits into sender 123 and timestamp 456. If either part
            // is not numeric, parsing throws.
            if (message.getBeRepliedMsgId().startsWith("MSG_ID_NOT_FOUND")) {
                YLog.d("find MSG_ID_NOT_FOUND form db");
                String substring[] = message.getBeRepliedMsgId().split("-");
                int beRepliedIId = Integer.parseInt(substring[1]);
                long beRepliedTimestamp = Long.parseLong(substring[2]);
                for (final ImMessage imMessage : msgList) {
                    if (imMessage.getSenderId() == beRepliedIId
                            && imMessage.getTimestamp() == beRepliedTimestamp) {
                        // Replaces the placeholder on the in-memory message, so the next bind
                        // finds the reply through the exact-id loop.
                        msg.setBeRepliedMsgId(imMessage.getMessageId());

                        // The database update runs on the fixed pool rather than on the calling
                        // thread.
                        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                            @Override
                            public void run() {
                                YueyunClient.getImService().updateBeRepliedMsgId(imMessage.getMessageId(), imMessage.getBeRepliedMsgId());
                            }
                        });
                        return imMessage;
                    }
                }
                //在db中查找
                final ImMessage temp = YueyunClient.getImService().queryBeRepliedMessage(beRepliedIId, beRepliedTimestamp);
                // The database query just above runs synchronously on the calling thread. When it
                // finds the message, only the stored reply id is rewritten, in the background, and
                // the result, which may be null, is returned.
                if (temp != null) {
                    ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                        @Override
                        public void run() {
                            YueyunClient.getImService().updateBeRepliedMsgId(message.getMessageId(), temp.getMessageId());
                        }
                    });
                }
                return temp;
            }
            // Ids that match nothing in the list and are not placeholders fall back to the shared
            // cache, which may also return null.
            ImMessage cacheMessage = BeRepliedMessageCache.getInstance().getBeRepliedMessage(message.getBeRepliedMsgId());
            YLog.d("cacheMessage:" + cacheMessage);
            return cacheMessage;
        } else {
            YLog.e("findBeRepliedMsg null");
            return null;
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    /**
     * 判断当前消息与上一条消息是否不在同一天
     */
    private boolean isShowMsgTopDate(int position) {
        // Compares calendar days as yyyyMMdd strings in the default time zone; the first row
        // always counts as a new day.
        if (position == 0) {
            return true;
        } else {
            ImMessage preMessage = msgList.get(position - 1);
            ImMessage curMessage = msgList.get(position);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String preDate = df.format(new Date(preMessage.getTimestamp()));
            String curDate = df.format(new Date(curMessage.getTimestamp()));
            return !preDate.equals(curDate);
        }
    }

    /**
     * 消息时间样式 比如：13:01，与上一条消息间隔超过一分钟时显示
     */
    private boolean showTime(int position) {
        // The gap must be strictly more than 60000 ms: messages at 12:00:00 and 12:01:00 differ by
        // exactly 60000, so no time is shown, while 60001 shows it. A negative gap also hides the
        // time, and the first row never shows one.
        if (position == 0) {
            return false;
        } else {
            ImMessage preMessage = msgList.get(position - 1);
            ImMessage curMessage = msgList.get(position);
            long duration = curMessage.getTimestamp() - preMessage.getTimestamp();
            return duration > 1000 * 60;
        }
    }

    /**
     * 时间分割线 ------------------------ 当前始终不显示
     */
    private boolean showDivider(int position) {
        // Returns false for every position.
        return false;
    }

    /**
     * System rows return without changes. Messages from today show getTimeRange, and older ones
     * show the full formatYMDHMA form.
     */
    @DebugLog
    void setTimeComp() {
        if (this instanceof SystemHolder) {
            return;
        }
        long timeSpan = msg.getTimestamp();
        // The pop time is hidden on every bind, whatever branch follows.
        tv_pop_time.setVisibility(View.GONE);
        if (showTime(position)) {
            tvTopDate.setVisibility(View.VISIBLE);
            time_and_divider.setVisibility(View.VISIBLE);
            // When the time row is shown, the plain divider is hidden; the else branch leaves
            // time_divider untouched.
            time_divider.setVisibility(View.GONE);
            if (DateUtil.isToday(timeSpan)) {
                tvTopDate.setText(DateUtil.getTimeRange(timeSpan));
            } else {
                tvTopDate.setText(DateUtil.formatYMDHMA(timeSpan));
            }
        } else {
            tvTopDate.setVisibility(View.GONE);
            time_and_divider.setVisibility(View.GONE);
        }
    }

    /**
     * Status 4 shows the sending spinner, and any other status hides it; both branches set
     * visibility, so a rebound view does not keep the previous message's state.
     */
    @DebugLog
    void setDelivering() {
        if (msg.getStatus() == 4) {
            pSend.setVisibility(View.VISIBLE);
        } else {
            pSend.setVisibility(View.GONE);
        }
    }

    /**
     * Statuses 2 and -100 show the resend button and attach its listener; all other statuses hide
     * it.
     */
    @DebugLog
    void setResend() {
        if (msg.getStatus() == 2
                || msg.getStatus() == -100) {
            btnResend.setVisibility(View.VISIBLE);
            btnResend.setOnClickListener(mOnResendClick);
        } else {
            btnResend.setVisibility(View.GONE);
        }
    }

    protected View.OnClickListener mOnResendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is made unclickable before the request, so repeated taps do not send more
            // resend requests for the same message.
            btnResend.setClickable(false);
            YLog.d("resend message " + msg.toString());
            YueyunClient.getImService().reqResendMessage(msg, presenter);
        }
    };

    /**
     * 头像点击事件
     */
    protected View.OnClickListener onHeadOtherClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sender 50010 opens no contact page; setHeadComp also gives that id a fixed drawable
            // instead of a fetched avatar.
            if (msg.getSenderId() != 50010) {
                ContactInfoActivity.actionLuanch(getActivity(),
                        msg.getSenderId());
            }
        }
    };

    /**
     * Own messages use the right-hand avatar and hide the name, and others use the left-hand
     * avatar. For chat type 2, the chat id is used as a group id: the nickname, member record and
     * group detail are fetched on the pool, and the name and management icon are applied on the
     * main thread.
     */
    @DebugLog
    void setHeadComp() {
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            tvName.setVisibility(View.GONE);
            tvHeadMine.displayThumbHead(msg.getSenderId());
            tvHeadMine.setVisibility(View.VISIBLE);
            tvHeadOther.setVisibility(View.GONE);
        } else {
            //其他人的头像
            if (msg.getSenderId() == 50010) {
                tvHeadOther.displayImageRes(R.drawable.icon_kefu_head);
            } else {
                tvHeadOther.displayThumbHead(msg.getSenderId());
            }
            tvHeadOther.setVisibility(View.VISIBLE);
            tvHeadMine.setVisibility(View.GONE);
        }
        if (2 == msg.getChatType()) {
            tvName.setVisibility(View.VISIBLE);
            tvHeadOther.setOnLongClickListener(onMemberNameLongClick);
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    final String userNick = YueyunClient.getFriendService().getUserNick(msg.getSenderId());
                    final GroupUserEntity groupUserEntity = YueyunClient.getGroupService().queryMember(msg.getChatId(), msg.getSenderId());
                    final GroupEntity groupEntity = YueyunClient.getGroupService().queryGroupDetail(msg.getChatId());
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Own messages get an empty name, even though the name view for them
                            // is already hidden above.
                            tvName.setText(msg.getSenderId() == YueyunClient.getSelfId()
                                    ? ""
                                    : userNick);
                            setManageComp(groupEntity, groupUserEntity);
                        }
                    });
                }
            });
        } else {
            tvName.setVisibility(View.GONE);
        }
    }

    /**
     * Rules for the icon: hidden for own messages. When the sender is the group's sponsor, it
     * shows the reward icon. When the viewer is the sponsor or has group role 2, it shows the
     * gear, unless the member's user role is 2. Otherwise it is hidden. A null groupEntity leaves
     * the icon and its listener unchanged.
     */
    @DebugLog
    final void setManageComp(GroupEntity groupEntity, GroupUserEntity groupUserEntity) {
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            ivManage.setVisibility(View.GONE);
        } else {
            if (groupEntity != null) {
                if (groupEntity.getSponsorId() == msg.getSenderId()) {//点击群主，出现赏
                    ivManage.setVisibility(View.VISIBLE);
                    ivManage.setImageResource(R.drawable.icon_reward);
                } else if (groupEntity.getSponsorId() == YueyunClient.getSelfId()
                        || groupEntity.getGroupRole() == 2) {//管理员,群主
                    if (groupUserEntity != null && groupUserEntity.getUserRole() == 2) {//点击的人是 群主，不出现齿轮
                        ivManage.setVisibility(View.GONE);
                    } else {//点击的人非群主，出现齿轮
                        ivManage.setVisibility(View.VISIBLE);
                        ivManage.setImageResource(R.drawable.icon_member_manage);
                    }
                } else {
                    ivManage.setVisibility(View.GONE);
                }
                // The click re-runs the same sponsor and role checks at tap time to choose between
                // the reward dialog and the management popup.
                ivManage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (groupEntity.getSponsorId() == msg.getSenderId()) {//点击群主，出现赏
                            showReward();
                        } else if (groupEntity.getSponsorId() == YueyunClient.getSelfId()
                                || groupEntity.getGroupRole() == 2) {//管理员或群主
                            initPopuptWindow(ivManage, groupEntity.getGroupShutup());
                        } else {
                            showReward();
                        }
                    }
                });
            }

        }
    }

    /**
     * Each pay-choice view carries Pair(payType, amount) as its tag. Type 3 spends in-app coins
     * and reports to mNotifyCallBack. Type 2 starts a WeChat purchase using the local IPv4
     * address. Type 1 starts an Alipay purchase, parsing the chat id as an int, which throws if
     * the id is not numeric. Any other type only dismisses the dialog.
     */
    final void showReward() {
        mRewardDialogDialog = DialogUtil.showRewardDialogDialog(getActivity()
                , new DialogUtil.DialogParams(
                        getActivity().getString(R.string.reward_admin)
                        , ""
                        , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Pair<Integer, Integer> pair = (Pair<Integer, Integer>) v.getTag();

                        int payType = pair.first;
                        int money = pair.second;

                        if (payType == 3) {
                            YueyunClient.getPropertySercice().rewardUCoin(money, 1, msg.getChatId(), mNotifyCallBack);
                        } else if (payType == 2){
                            String ip = DeviceHelper.getLocalIPv4Address(YueyunClient.getAppContext());
                            YueyunClient.getPropertySercice().weChatBuy(money, Integer.parseInt(YueyunConfigs.PRODUCT_ID), ip, 4, msg.getChatId());
                        } else if (payType == 1){
                            YueyunClient.getPropertySercice().reqAlipayBuy(money, Integer.parseInt(YueyunConfigs.PRODUCT_ID)
                                    , 4, "", Integer.parseInt(msg.getChatId()), presenter);
                        }

                        if (mRewardDialogDialog != null) {
                            mRewardDialogDialog.dismiss();
                        }
                    }
                }
        ));
    }

    /**
     * Reacts only to responses with function id 570425380. Error code 56 opens a two-button dialog
     * whose confirm button routes to the wallet activity by name. Any other response error shows a
     * toast, and success shows the thank-you dialog.
     */
    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {

            if (data.getFuncId() == 570425380) {
                if (data.getErrorCode() == 56) {
                    DialogUtil.showTwoButtonDialog(getActivity()
                            , new DialogUtil.DialogParams(null
                                    , ResourceUtil.getString(R.string.ucoin_deficiency)
                                    , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.dialog_sure_btn) {
                                        ActivityRouter.jump(getActivity(), "property.WalletActivity");
                                    }
                                }
                            }));
                } else if (data.isRspError()) {
                    ToastUtils.showMessage(getActivity().getString(R.string.reward_error));
                } else {
                    DialogUtil.showthankDialog(getActivity(), new DialogUtil.DialogParams("", "", null));
                }
            }

        }
    };

    /**
     * Replaced each time initPopuptWindow runs, so it always refers to the most recently opened
     * popup.
     */
    public PopupWindow mPopupWindow;

    /**
     * The popup opens at the screen position just right of the anchor's top edge. A background
     * drawable is set because PopupWindow only dismisses on outside touches when it has one on
     * older Android versions, and focusable is off so the chat screen keeps focus.
     */
    final void initPopuptWindow(View ivManage, int groupShutup) {

        View popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_manage_group_member, null, false);

        mPopupWindow = new PopupWindow(popupWindowView);
        mPopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);

        int[] location = new int[2];
        ivManage.getLocationOnScreen(location);
        mPopupWindow.showAtLocation(ivManage, Gravity.NO_GRAVITY, location[0] + ivManage.getWidth(), location[1]);

        TextView tvShutup = (TextView) popupWindowView.findViewById(R.id.tvShutup);
        LinearLayout llShutup = (LinearLayout) popupWindowView.findViewById(R.id.llShutup);
        ImageView ivShutup = (ImageView) popupWindowView.findViewById(R.id.ivShutup);
        LinearLayout llDelMember = (LinearLayout) popupWindowView.findViewById(R.id.llDelMember);

        // Without a per-user record, the label follows the group-wide flag groupShutup; otherwise
        // it follows the user's own flag. A flag of 1 shows the lift label and the close icon, and
        // any other value shows the mute label.
        GroupEntity userShut = YueyunClient.getGroupService().queryUserISShutup(msg.getChatId(), msg.getSenderId());
        if (userShut == null) {
            tvShutup.setText(groupShutup == 1 ? "解禁" : "禁言");
            ivShutup.setImageResource(groupShutup == 1 ? R.drawable.icon_close_shutup : R.drawable.icon_open_shutup);
        } else {
            tvShutup.setText(userShut.getUserShutup() == 1 ? "解禁" : "禁言");
            ivShutup.setImageResource(userShut.getUserShutup() == 1 ? R.drawable.icon_close_shutup : R.drawable.icon_open_shutup);
        }
        llShutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is queried again at click time. The request toggles the flag, sending
                // 2 when the current value is 1 and 1 otherwise, then dismisses the popup.
                GroupEntity userShut = YueyunClient.getGroupService().queryUserISShutup(msg.getChatId(), msg.getSenderId());
                if (userShut == null) {
                    YueyunClient.getGroupService().reqGroupShutUp(msg.getSenderId(), msg.getChatId(), groupShutup == 1 ? 2 : 1, null);
                } else {
                    YueyunClient.getGroupService().reqGroupShutUp(msg.getSenderId(), msg.getChatId(), userShut.getUserShutup() == 1 ? 2 : 1, null);
                }
                mPopupWindow.dismiss();
            }
        });
        llDelMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the kick request with a null callback; unlike the mute option, this
                // listener does not dismiss the popup.
                YueyunClient.getGroupService().reqKickGroupMember(msg.getChatId(), msg.getSenderId(), null);
            }
        });

    }

    @DebugLog
    void setMessageReceiptStatusView() {
        // Every branch leaves the view GONE. For own messages with receipts enabled, it still
        // receives the current status and the read-list listener.
        if (YueyunConfigs.hasMessageReceipt()) {
            if (msg.getSenderId() == YueyunClient.getSelfId()) {
                msgReceiptStatusView.setVisibility(View.GONE);
                msgReceiptStatusView.setCurrentStatus(msg.getReceiptStatus());
                // A tap on the receipt of an own message lists who has read it.
                msgReceiptStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.checkReadMemberList(msg);
                    }
                });
            } else {
                msgReceiptStatusView.setVisibility(View.GONE);
            }
        } else {
            msgReceiptStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新皮肤
     */
    public void refreshView() {
        // Resets only the root background color; child views keep their current colors.
        mRootView.setBackgroundColor(UIUtils.getColorRes(R.color.color_f5f5f5));
    }

    /**
     * The parameter named msg is the list; implementations are expected to assign msgList, msg and
     * position before calling the helpers above.
     */
    public abstract void setData(List<ImMessage> msg, int position);

    /**
     * The layout id inflated by the base constructor; it is called before the subclass's field
     * initializers have run.
     */
    public abstract int getHolderLayout();

    /**
     * Called from the base constructor right after inflation; the constructor ignores the returned
     * view.
     */
    public abstract View initView();

    /**
     * The width passed to the reply preview's adjustWidth, so the preview lines up with the
     * message content.
     */
    public abstract int measureMsgContentWidth();

}
