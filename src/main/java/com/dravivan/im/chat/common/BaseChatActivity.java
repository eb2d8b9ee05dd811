/*
 * Base chat screen for an MVP setup. It builds the message list, the text input, the reply preview
 * and the voice, emoji and "more" panels, and passes user actions, scrolling, proximity sensor
 * events, broadcasts and permission results to the presenter P. Through casts, P also serves as
 * the sensor listener, the SDK notify callback and the send callback. Setup happens in two steps:
 * beforeInitView registers the sensor, notifiers, share receiver and send callback, then initView
 * finds the views and wires their listeners. onResume and onPause toggle the proximity listener
 * and the foreground flag, and onDestroy undoes each registration. The presenter drives the screen
 * back through the IBaseChatView methods to fill the list, scroll, highlight rows and show or hide
 * the reply preview.
 */
package com.dravivan.im.chat.common;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.audio.RecordStatusCallback;
import com.dravivan.commonlibs.baseui.mvp.MvpBaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.customviews.ChatListView;
import com.dravivan.im.chat.customviews.KPSwitchPanelLinearLayout;
import com.dravivan.im.chat.utils.KPSwitchConflictUtil;
import com.dravivan.im.chat.utils.KeyboardUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.util.List;

import org.fenratia.immediatoe.dravivan.business.ISendIMCallback;
import org.fenratia.immediatoe.dravivan.service.DravivanManager;

import pl.droidsonroids.gif.GifImageView;

/**
 * P is cast to SensorEventListener, INotifyCallBack and ISendIMCallback throughout, so the
 * concrete presenter must implement all three or those casts throw ClassCastException at runtime.
 * Subclasses supply the input buffer and the background photo name.
 */
public abstract class BaseChatActivity<P extends BaseChatPresenter> extends MvpBaseActivity<P> implements IBaseChatView, View.OnClickListener, RecordStatusCallback {
    public static final String ACTION_ON_SEND_MEETING_MSG = "android.intent.action.ON_SEND_MEETING_MSG";
    public static final String ACTION_SEND_MEETING_MSG_RSP = "android.intent.action.SEND_MEETING_MSG_RSP";
    /**
     * Broadcast action that shareToChatReceiver listens for; it is registered in beforeInitView
     * and unregistered in onDestroy.
     */
    public static final String ACTION_SHARE_TO_CHAT = "android.intent.action.NOTIFY_SHARE_TO_CHAT";

    /*IM 消息跳转时候使用的Extra*/
    public static final String EXTRA_IM_MESSAGE = "IM_MESSAGE";
    /**
     * Passed with GIF messages so the presenter knows which kind of chat the message targets.
     */
    protected int mChatType;
    /**
     * Used as a string group id for the pay dialog and the announcement screen, and passed with
     * GIF messages.
     */
    protected int mChatId;
    protected int mSelfId;

    protected ChatListView chatListView;
    protected TextView chat_list_top_date;

    protected ImageView btn_voice;
    protected ImageView btn_expression;
    protected ImageView btn_more;
    protected EditText mSendEdt;
    protected Button btn_send;

    protected View reply_layout;
    protected View reply_media_msg_layout;
    protected ImageView reply_image;
    protected TextView tv_reply_image_nick;
    protected View reply_word_msg_layout;
    protected TextView tv_reply_word_nick;
    protected TextView tv_reply_word_content;
    protected View reply_gif_msg_layout;
    protected TextView tv_reply_gif_nick;
    protected ImageView cannel_reply;
    protected GifImageView gif_image_view;


    protected View panel_expression;
    protected View panel_voice;
    protected View panel_more;

    protected LinearLayout mLlGroupAffice;
    protected TextView mTvGroupAffice;
    protected ImageView mIvClose;
    protected TextView mTvIsSilent;
    protected TextView mTvIsPay;
    protected LinearLayout mSendMsgLayout;

    /**
     * Latches true the first time onSizeChangedListener sees the layout bottom reach the screen
     * height, so that auto-scroll happens once.
     */
    private boolean isFirstAtBottom;
    protected AudioManager audioManager;
    protected SensorManager sensorManager;
    protected Sensor proximity;
    /**
     * Created and registered in beforeInitView; onDestroy unregisters it, so it must not be
     * replaced between those calls.
     */
    protected BaseChatActivity<P>.ShareToChatReceiver shareToChatReceiver;

    /**
     * Not assigned in this class. The record panel and the adapter share it in initView, and
     * onDestroy calls release on it without a null check, so a subclass must set it first.
     */
    protected IMPlayerWrapper playWrapper;
    protected ChatAdapter mChatAdapter;
    protected FacePanel facePanel;
    /**
     * True only between onResume and onPause; showNewMessage does nothing while it is false.
     */
    protected boolean mIsForeground;
    /**
     * Created lazily by cancelNotification and reused after that.
     */
    protected NotificationManager notificationManager;
    protected MorePanel morePanel;
    protected TextView mTvPay;
    /**
     * Kept so the payment choice handler can dismiss the dialog that contains it.
     */
    protected Dialog mPayDialog;
    /**
     * 最大输入的字数
     */
    public static final int MAX_WORD_INPUT_LEN = 3000;
    /**
     * Request code for the settings screen opened after a permission is denied for good; its
     * result goes through onActivityResult to the presenter.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Each permission request uses its own code so permissionListener can run the action that was
     * waiting for that grant.
     */
    private static final int REQ_CODE_PERMISSION_LOCATION = 1001;
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;
    private static final int REQ_CODE_PERMISSION_VCAMERA = 1003;
    private static final int REQ_CODE_PERMISSION_AUDIO = 1004;
    private static final int REQ_CODE_PERMISSION_SDCARD = 1005;
    //最大的图片选择个数
    private static final int MAX_PIC_SEND_COUNT = 3;
    /**
     * Holds the voice, expression and more panels; KPSwitchConflictUtil switches between it and
     * the soft keyboard.
     */
    protected KPSwitchPanelLinearLayout mPanelRoot;

    /*录音结束时候*/
    @Override
    public void handleRecordEnd(String path, long audioTime) {
        ((BaseChatPresenter) mPresenter).handleRecordEnd(path, audioTime);
    }

    /**
     * Recording may begin only when this returns true, which happens only if RECORD_AUDIO is
     * already granted. Otherwise it starts a request and returns false. permissionListener has no
     * audio case, so a later grant does not start recording, and the user has to press again.
     */
    @Override
    public boolean onRecordStart() {
        boolean isPermisson = false;
        if (!AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)) { // 判断当前是否有这个权限
            reqAudioPermission();
        } else {
            isPermisson = true;
        }
        return isPermisson;
    }

    /**
     * Refreshes rows in case messages changed while the screen was paused, then resumes proximity
     * events for the presenter and marks the screen as foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mChatAdapter.notifyDataSetChanged();
        sensorManager.registerListener((SensorEventListener) mPresenter, proximity,
                SensorManager.SENSOR_DELAY_NORMAL);
        mIsForeground = true;
        // The subclass name is checked for existence as is, but it is turned into a loader URL by
        // makePicName before display. With no stored picture, the window falls back to white.
        String backgroundPhotoName = getBackgroundPhotoName();
        String imageUrl = YFileHelper.makePicName(backgroundPhotoName);
        View decorView = getWindow().getDecorView();
        if (YFileHelper.isPictureExist(backgroundPhotoName)) {
            YImageLoader.getInstance().displayImageByName(imageUrl, decorView);
        } else {
            decorView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Receipt status is refreshed on each resume only when message receipts are enabled in the
        // configs.
        if (YueyunConfigs.hasMessageReceipt()) {
            ((P) mPresenter).setupReceiptMsgStatus();
        }

    }

    /**
     * Registers the presenter for a fixed set of six notify ids. unRegistNotifier must list
     * exactly the same ids, or a callback stays registered after the screen is destroyed.
     */
    protected void registNotify() {
        YueyunClient.getImService().registNotifiers((INotifyCallBack) mPresenter,
                352322304,
                352322560,
                352322816,
                352323072,
                352321558,
                352321559);
    }

    /**
     * Mirror of registNotify, called from onDestroy; keep both id lists identical.
     */
    protected void unRegistNotifier() {

        YueyunClient.getImService().unRegistNotifiers((INotifyCallBack) mPresenter,
                352322304,
                352322560,
                352322816,
                352323072,
                352321558,
                352321559);
    }

    /**
     * Broadcasts a zero BADGE_COUNT, stops proximity events, drops the foreground flag and asks
     * the presenter to mark messages read, all before super.onPause.
     */
    @Override
    public void onPause() {
        sendBroadcast(new Intent("com.dravivan.app.main.MainActivity").putExtra("BADGE_COUNT", 0));
        sensorManager.unregisterListener((SensorEventListener) mPresenter, proximity);
        mIsForeground = false;

        ((P) mPresenter).setMsgRead();
        super.onPause();
    }

    /**
     * Teardown order: the presenter is shut down first, then the keyboard and input focus are
     * cleared, then every registration from beforeInitView is undone. The player and face panel
     * are released, the cached replied-to message is cleared, and the adapter is destroyed before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        ((P) mPresenter).onDestory();
        KeyboardUtil.hideKeyboard(this);
        if (mSendEdt.isFocused() || mSendEdt.hasFocus()) {
            mSendEdt.clearFocus();
        }
        unRegistNotifier();

        playWrapper.release();
        facePanel.release();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on beforeInitView having run.
        unregisterReceiver(shareToChatReceiver);
        DravivanManager.getDravivanService().getCallback().unregistSendIMCallback();
        //清除被回复的消息
        BeRepliedMessageCache.getInstance().clear();
        mChatAdapter.onDestory();
        super.onDestroy();
    }


    /**
     * Called from initView after the text watcher is attached and before the panels are built.
     */
    protected abstract void setInputBuffer();

    /**
     * Sets up dependencies that are not views. Each registration made here is reversed in
     * onDestroy.
     */
    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        // Clears the message notification as soon as the chat screen is opened.
        cancelNotification();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor; the same value is
        // then used in onResume and onPause.
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        /*notify regist*/
        registNotify();

        shareToChatReceiver = new ShareToChatReceiver();
        IntentFilter shareToChatFilter = new IntentFilter();
        shareToChatFilter.addAction(ACTION_SHARE_TO_CHAT);
        registerReceiver(shareToChatReceiver, shareToChatFilter);

        //监听发送新消息的回调
        DravivanManager.getDravivanService().getCallback().registSendIMCallback((ISendIMCallback)
                mPresenter);
    }

    /**
     * Order matters: the reply views and mSendEdt are looked up first, because FacePanel,
     * KPSwitchConflictUtil and the text watcher use them. mPanelRoot must be found before its
     * three sub-panels, and the adapter is created only after chatListView exists.
     */
    @Override
    protected void initView() {
        initReplyMsg();
        mSendMsgLayout = (LinearLayout) findViewById(R.id.sendMsgLayout);
        mTvIsPay = (TextView) findViewById(R.id.tvIsPay);
        mTvIsSilent = (TextView) findViewById(R.id.tvIsSilent);
        mLlGroupAffice = (LinearLayout) findViewById(R.id.llGroupAffice);
        mIvClose = (ImageView) findViewById(R.id.ivClose);
        mTvGroupAffice = (TextView) findViewById(R.id.tvGroupAffice);
        mIvClose.setOnClickListener(this);

        btn_voice = (ImageView) findViewById(R.id.btn_voice);
        btn_expression = (ImageView) findViewById(R.id.btn_expression);
        btn_more = (ImageView) findViewById(R.id.btn_more);

        mSendEdt = (EditText) findViewById(R.id.et_content);
        // Caps typed or pasted text at MAX_WORD_INPUT_LEN characters; LengthFilter cuts off longer
        // input instead of rejecting it.
        mSendEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_WORD_INPUT_LEN) });
        // Overlay that is shown while the record panel reports that it is visible.
        final View hideView = findViewById(R.id.hideView);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        mLlGroupAffice.setOnClickListener(this);

        addSendEdtTextWatcher();

        // Because the watcher is already attached, any text the subclass puts into mSendEdt here
        // also swaps the send and more buttons.
        setInputBuffer();
        mPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);

        panel_voice = mPanelRoot.findViewById(R.id.panel_voice);
        panel_expression = mPanelRoot.findViewById(R.id.panel_expression);
        panel_more = mPanelRoot.findViewById(R.id.panel_more);

        morePanel = new MorePanel(findViewById(R.id.panel_more), (P) mPresenter, this);
        // The face panel types emoji into mSendEdt and is laid out for the full screen width; GIF
        // item clicks go to mGifFaceClick.
        facePanel = new FacePanel(this, findViewById(R.id.panel_expression), mSendEdt, UIUtils.getScreenWidth());
        facePanel.setOnItemClickListener(mGifFaceClick);

        View recordPanelView = View.inflate(this, R.layout.include_audio_record_panel, null);
        // The record panel shares playWrapper with the adapter and reports start and end back to
        // this activity through RecordStatusCallback.
        RecordPanelNew recordPanel = new RecordPanelNew(this, panel_voice, UIUtils.getScreenWidth(), recordPanelView, playWrapper);
        recordPanel.setCallback(this);
        // While the record panel view is showing, mIsBack is true, which makes dispatchKeyEvent
        // swallow the back key.
        recordPanel.setOnShowView(new RecordPanelNew.OnShowView() {
            @Override
            public void showView(boolean isShow) {
                if (isShow) {
                    mIsBack = true;
                    hideView.setVisibility(View.VISIBLE);
                } else {
                    mIsBack = false;
                    hideView.setVisibility(View.GONE);
                }
            }
        });

        mTvPay = (TextView) findViewById(R.id.tvGroupPay);
        mTvPay.setOnClickListener(this);
        chat_list_top_date = (TextView) findViewById(R.id.chat_list_top_date);
        chatListView = (ChatListView) findViewById(R.id.chat_listview);
        // Pull-to-refresh is passed on to the presenter, which decides what to load.
        chatListView.setOnRefreshListener(new ChatListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((P) mPresenter).refreshChatList();
            }
        });
        // Scroll state and visible range are forwarded to the presenter unchanged.
        chatListView.addOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ((P) mPresenter).onScrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ((P) mPresenter).onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // The adapter gets the presenter and the list, and reuses the shared player for voice
        // rows.
        mChatAdapter = new ChatAdapter(this, (P) mPresenter, chatListView);
        mChatAdapter.setPlayWrapper(playWrapper);
        chatListView.setAdapter(mChatAdapter);


        // 监听软键盘的显示与隐藏
        KeyboardUtil.attach(this, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                YLog.d(String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                moveToChatBottom();
            }
        });
        // Binds each trigger button to its sub-panel. On every switch the list is scrolled to the
        // bottom 50 ms later. Focus leaves the input when a panel replaces the keyboard and
        // returns when the keyboard is chosen.
        KPSwitchConflictUtil.attach(mPanelRoot, mSendEdt,
                new KPSwitchConflictUtil.SwitchClickListener() {

                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moveToChatBottom();
                            }
                        }, 50);

                        if (switchToPanel) {
                            mSendEdt.clearFocus();
                        } else {
                            mSendEdt.requestFocus();
                        }
                    }

                },

                new KPSwitchConflictUtil.SubPanelAndTrigger(panel_voice, btn_voice),
                new KPSwitchConflictUtil.SubPanelAndTrigger(panel_expression, btn_expression),
                new KPSwitchConflictUtil.SubPanelAndTrigger(panel_more, btn_more));

        // 监听聊天列表的触摸事件
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                }
                return false;
            }
        });

    }

    /**
     * Shows the floating date label with flowDate, or hides it when visiable is false; the text is
     * left unchanged while it is hidden.
     */
    @Override
    public void showTopFlowDate(boolean visiable, String flowDate) {
        if (visiable) {
            chat_list_top_date.setText(flowDate);
            chat_list_top_date.setVisibility(View.VISIBLE);
        } else {
            chat_list_top_date.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the three reply preview variants (media, word, gif) inside reply_layout;
     * showReplyMsgPanel makes one of them visible at a time.
     */
    private void initReplyMsg() {
        reply_layout = findViewById(R.id.reply_layout);
        reply_media_msg_layout = reply_layout.findViewById(R.id.reply_media_msg_layout);
        tv_reply_image_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_image_nick);
        reply_image = (ImageView) reply_layout.findViewById(R.id.reply_image);

        reply_word_msg_layout = reply_layout.findViewById(R.id.reply_word_msg_layout);
        tv_reply_word_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_word_nick);
        tv_reply_word_content = (TextView) reply_layout.findViewById(R.id.tv_reply_word_content);

        reply_gif_msg_layout = reply_layout.findViewById(R.id.reply_gif_msg_layout);
        tv_reply_gif_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_gif_nick);
        gif_image_view = (GifImageView) reply_layout.findViewById(R.id.gif_image_view);

        cannel_reply = (ImageView) reply_layout.findViewById(R.id.cannel_reply);
        cannel_reply.setOnClickListener(this);

    }

    /**
     * Swaps the send and more buttons on every edit: any non-empty text shows send and hides more.
     * Whitespace counts as non-empty, so "  " shows send, but onClick trims it and sends nothing.
     */
    protected void addSendEdtTextWatcher() {
        mSendEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();
                if (btn_send != null) {
                    if (!TextUtils.isEmpty(result)) {
                        btn_send.setVisibility(View.VISIBLE);
                        btn_more.setVisibility(View.GONE);
                    } else {
                        btn_send.setVisibility(View.GONE);
                        btn_more.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Set by the record panel's visibility callback and read by dispatchKeyEvent.
     */
    private boolean mIsBack = false;

    /**
     * For the back key there are three cases. If the record panel view is showing, it returns
     * false without calling super, so back is swallowed. If the switch panel is open, it closes
     * the panel and keyboard and consumes the key. Otherwise default handling runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsBack) {
                return false;
            } else {
                if (mPanelRoot.getVisibility() == View.VISIBLE) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces the adapter's message list with datas.
     */
    @Override
    public void showList(List<ImMessage> datas) {
        mChatAdapter.setMessages(datas);
    }

    @Override
    public void setHasLoadAllData(boolean isLoadAll) {
        chatListView.setHasLoadAllData(isLoadAll);
    }

    /**
     * true anchors rows to the bottom with stackFromBottom. false turns that off and jumps to the
     * bottom 150 ms later on the main handler.
     */
    @Override
    public void showChatBottomOnFrist(boolean isSmoothToBottom) {
        if (isSmoothToBottom) {
            chatListView.setStackFromBottom(true);
        } else {
            chatListView.setStackFromBottom(false);
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToChatBottom();
                }
            }, 150);

        }
    }

    /**
     * Jumps without animation to position getCount(); smoothMoveToChatBottom below uses the same
     * target with an animated scroll.
     */
    @Override
    public void moveToChatBottom() {
        chatListView.setSelection(chatListView.getCount());
    }

    @Override
    public void smoothMoveToChatBottom() {
        int position = chatListView.getCount();
        chatListView.smoothScrollToPosition(position);
    }

    @Override
    public void showNoLocation() {
        ToastUtils.showMessage(R.string.no_location);
    }

    @Override
    public void moveToChatPosition(int position) {
        chatListView.setSelection(position);
    }

    /**
     * Offsets the current first visible position by loadCount before comparing. Example: position
     * 5, first visible 2, loadCount 10 gives 12; since 5 < 12 it selects row 5 and returns 0. With
     * position 15 it looks at child 3: if that child's top is above the list top it is selected,
     * otherwise 3 is returned as the scroll delta for the caller.
     */
    @Override
    public int moveToChatPositionAfterLoad(int position, int loadCount) {
        int deltaScroll = 0;
        YLog.d("position:" + position + " loadCount:" + loadCount);
        int firstVisiblePosition = chatListView.getFirstVisiblePosition() + loadCount;
        YLog.d("position:" + position + " firstVisiblePosition:" + firstVisiblePosition);

        if (position < firstVisiblePosition) {
            chatListView.setSelection(position);
        } else {
            View targetView = chatListView.getChildAt(position - firstVisiblePosition);
            if (targetView.getTop() < 0) {
                chatListView.setSelection(position);
            } else {
                deltaScroll = position - firstVisiblePosition;
            }

        }

        return deltaScroll;
    }

    /**
     * visiablePos is an index among the list's current child views, not an adapter position. The
     * row root is tinted for 1000 ms and then set back to white; rows or roots that are missing
     * are skipped.
     */
    @Override
    public void highlightChatItem(int visiablePos) {
        YLog.d("visiablePos:" + visiablePos);
        View chatItem = chatListView.getChildAt(visiablePos);
        if (chatItem != null) {
            final View chat_item_root = chatItem.findViewById(R.id.chat_item_root);

            if (chat_item_root != null) {
                chat_item_root.setBackgroundColor(getResources().getColor(R.color.chat_item_highlight_bg));
                HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chat_item_root.setBackgroundColor(
                                getResources().getColor(R.color.white)
                        );
                    }
                }, 1000);
            }
        }
    }

    /**
     * audioRole is not read; volume keys always control the voice-call stream while this screen is
     * open.
     */
    @Override
    public void setupAudio(int audioRole) {
        //设置音频输出的 对象
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void updateList() {
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * Request code 1911 comes back through onActivityResult to the presenter.
     */
    @Override
    public void showSelectChatToShare() {
        SelectChatToShareActivity.jumpForResult(this, 1911);
    }

    /**
     * Runs only in the foreground. It scrolls smoothly when the list is already at the bottom, or
     * when the last visible position equals the message count (0 if there are no messages); for
     * example, 20 messages with last visible 20 scroll down. Otherwise a toast reports that there
     * is a new message below.
     */
    @Override
    public void showNewMessage() {

        if (mIsForeground) {
            if (chatListView.isReachBottom() || chatListView.getLastVisiblePosition() == (mChatAdapter.getMessages() == null ? 0 :
                    mChatAdapter.getMessages().size())) {
                smoothMoveToChatBottom();
            } else {
                ToastUtils.showMessage(R.string.under_new_msg);
            }
        }
    }

    @Override
    public void showAudioTooShort() {
        ToastUtils.showMessage(R.string.audio_record_too_short);
    }


    /**
     * Cancels the notification posted under the id R.id.lv_msg; the manager is fetched once and
     * then reused.
     */
    protected void cancelNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(R.id.lv_msg);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_send) {
            // Only blank text is rejected; the untrimmed text is sent. The input is cleared before
            // the presenter is called.
            String text = mSendEdt.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                mSendEdt.setText("");
                ((P) mPresenter).sendWordMessage(text);
            }

        } else if (i == R.id.cannel_reply) {
            ((P) mPresenter).cancelReplyMsg();

        } else if (v.getId() == R.id.tvGroupPay) {
            // Reads the group by mChatId and shows its price with two decimals, so 5 becomes
            // "5.00".
            final GroupEntity groupEntity = YueyunClient.getGroupService().queryGroupDetail("" + mChatId);
            mPayDialog = DialogUtil.showPayLessonDialogDialog(this, new DialogUtil.DialogParams(String.format("%.2f", (double) groupEntity.getPayMoney()), "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked option's tag selects the payment path: 3 calls reqUCoinPayGroup,
                    // 2 calls weChatBuy with the local IPv4 address, and 1 calls reqAlipayBuy. The
                    // dialog is dismissed after any choice, even an unmatched tag.
                    int payType = (int) v.getTag();
                    if (payType == 3) {
                        //U币支付
                        YueyunClient.getPropertySercice().reqUCoinPayGroup(groupEntity.getGroupId(), groupEntity.getPayMoney(),
                                (INotifyCallBack) mPresenter);
                    } else if (payType == 2) {
                        String hostIpAddress = DeviceHelper.getLocalIPv4Address(YueyunClient.getAppContext());
                        YueyunClient.getPropertySercice().weChatBuy(groupEntity.getPayMoney(), Integer.parseInt(YueyunConfigs.PRODUCT_ID), hostIpAddress, 2, groupEntity.getGroupId());
                    } else if (payType == 1) {
                        // 支付宝支付
                        YueyunClient.getPropertySercice().reqAlipayBuy(groupEntity.getPayMoney(), Integer.parseInt(YueyunConfigs.PRODUCT_ID), 2, "",
                                Integer.parseInt(groupEntity.getGroupId()), (INotifyCallBack) mPresenter);
                    }
                    if (mPayDialog != null) {
                        mPayDialog.dismiss();
                    }
                }
            }));
        } else if (i == R.id.ivClose) {
            // The close icon only hides the announcement bar; tapping the bar itself opens
            // ShowContentActivity for this chat id with mode 1.
            mLlGroupAffice.setVisibility(View.GONE);
        } else if (i == R.id.llGroupAffice) {
            ShowContentActivity.actionLuanch(this, mChatId + "", 1);
        }
    }

    /**
     * Reacts only to items from a GifFaceAdapter. The item is a string resource id that is sent
     * with the adapter's vId, a fallback tip text, and the chat id and type.
     */
    protected AdapterView.OnItemClickListener mGifFaceClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getAdapter() instanceof FacePanel.GifFaceAdapter) {
                FacePanel.GifFaceAdapter gifFaceAdapter = (FacePanel.GifFaceAdapter) parent
                        .getAdapter();
                String resId = (String) gifFaceAdapter.getItem(position);
                ((P) mPresenter).sendGifMessage(resId,
                        gifFaceAdapter.getvId(),
                        getResources().getString(R.string.other_message_tip),
                        String.valueOf(mChatId),
                        mChatType);
            }
        }
    };

    // 布局首次延伸到屏幕底部时滚动到聊天底部
    protected View.OnLayoutChangeListener onSizeChangedListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            YLog.d("YKBTAG", " ==> left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom
                    + " oldLeft:" + oldLeft + " oldTop:" + oldTop + " oldRight:" + oldRight + " oldBottom:" + oldBottom);
            YLog.d("YKBTAG", "UIUtils.getScreenHeight():" + UIUtils.getScreenHeight());
            // Needs the layout bottom to equal the screen height exactly. After the first match,
            // isFirstAtBottom stops any further auto-scroll from this listener for this activity
            // instance.
            if (!isFirstAtBottom && bottom == UIUtils.getScreenHeight()) {
                isFirstAtBottom = true;
                moveToChatBottom();
            }
        }
    };


    /**
     * Asks for camera and external storage write; once both are granted, permissionListener calls
     * takePhoto. When the system asks for a rationale, the library's rationale dialog is shown
     * first.
     */
    public void reqCameraPermission() {
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                }).send();
    }

    /**
     * Same as the camera request, plus storage read and audio record; a full grant leads to
     * vcameraClick.
     */
    public void reqVCameraPermission() {
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_VCAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                }).send();
    }

    /**
     * Storage write only; a grant opens the multi-photo picker limited to MAX_PIC_SEND_COUNT.
     */
    public void reqSdCardPermission() {
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_SDCARD)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                }).send();
    }

    /**
     * Fine location only; a grant leads to locationClick.
     */
    public void reqLocationPermission() {
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                }).send();
    }

    /**
     * Used by onRecordStart; no follow-up action runs on a grant.
     */
    public void reqAudioPermission() {
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_AUDIO)
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(BaseChatActivity.this, rationale).show();
                    }
                }).send();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        // Lets AndPermission match the result to its request and report success or failure to
        // permissionListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }


    /**
     * On success, runs the action that was waiting for the granted request code; the audio code
     * has no case, so nothing happens for it.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case REQ_CODE_PERMISSION_LOCATION:
                    ((P) mPresenter).locationClick();
                    break;
                case REQ_CODE_PERMISSION_VCAMERA:
                    ((P) mPresenter).vcameraClick();
                    break;
                case REQ_CODE_PERMISSION_CAMERA:
                    ((P) mPresenter).takePhoto();
                    break;
                case REQ_CODE_PERMISSION_SDCARD:
                    ((P) mPresenter).chooseMutilPhoto(MAX_PIC_SEND_COUNT);
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限， 引导用户到应用设置页去开启权限；
            // 如果有权限被拒绝了，这里可以用来了解哪个权限被拒绝了，做出对应提示；
            if (AndPermission.hasAlwaysDeniedPermission(BaseChatActivity.this, deniedPermissions)) {
                // 用AndPermission默认的提示语。
                AndPermission.defaultSettingDialog(BaseChatActivity.this, REQUEST_CODE_SETTING).show();
            } else {
                switch (requestCode) {
                    case REQ_CODE_PERMISSION_CAMERA:
                        break;
                    case REQ_CODE_PERMISSION_LOCATION:
                        break;
                }
            }
        }
    };

    /**
     * Every activity result, including the share picker (1911) and the settings screen, is
     * forwarded to the presenter after super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((P) mPresenter).onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void notifyUiRefreshed() {
        // Passes the refresh-complete signal on to the list view.
        chatListView.notifyUiRefreshed();
    }

    @Override
    public void updateListItem(int position) {

        int firstVisiblePosition = chatListView.getFirstVisiblePosition();
        int lastVisiblePosition = chatListView.getLastVisiblePosition();
        // Rebinds only a row that is on screen, in place, by passing its current child as the
        // convertView. Example: first 10, last 15, position 12 gives child 2. Rows off screen are
        // bound again when they scroll into view.
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) { // 如果position对应的View在显示区域
            View updateItem = chatListView.getChildAt(position - firstVisiblePosition);
            mChatAdapter.getView(position, updateItem, chatListView);
        }

    }

    @Override
    public void showcehuiMsgPanel(final ImMessage replyMsg) {
        // Shows no panel: it asks the IM service to revoke replyMsg by its full id bytes and chat
        // id.
        YueyunClient.getImService().revokeRequest(replyMsg.getMsgIdFullBytes(), replyMsg.getChatId(), new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                if (data.getErrorCode() == 0) {

                }
            }
        });
    }

    @Override
    public boolean isForeground() {
        return mIsForeground;
    }


    /**
     * Picks the preview layout from the message type and hides the other two. A type that matches
     * none of the three checks changes no inner layout, but reply_layout is still shown.
     */
    @Override
    public void showReplyMsgPanel(ImMessage replyMsg) {
        if (isShowPicStyle(replyMsg)) {
            reply_word_msg_layout.setVisibility(View.GONE);
            reply_gif_msg_layout.setVisibility(View.GONE);

            reply_media_msg_layout.setVisibility(View.VISIBLE);
            // Falls back to the friend service nick when the message has no sender name.
            String nickStr = replyMsg.getSenderName();
            if (TextUtils.isEmpty(replyMsg.getSenderName())) {
                nickStr = YueyunClient.getFriendService().getUserNick(replyMsg.getSenderId());
            }
            tv_reply_image_nick.setText(nickStr);
            // The thumbnail is loaded from the message content.
            YImageLoader.getInstance().displayThumbImage(replyMsg.getMsgContent(), reply_image);

        } else if (isShowWordStyle(replyMsg)) {
            reply_media_msg_layout.setVisibility(View.GONE);
            reply_gif_msg_layout.setVisibility(View.GONE);
            reply_word_msg_layout.setVisibility(View.VISIBLE);
            String nickStr = replyMsg.getSenderName();
            if (TextUtils.isEmpty(replyMsg.getSenderName())) {
                nickStr = YueyunClient.getFriendService().getUserNick(replyMsg.getSenderId());
            }
            tv_reply_word_nick.setText(nickStr);

            // Type 8194 content is parsed as a share-to-chat entry and shown as the link token
            // plus its title. Type 1 shows the audio token and duration, so 7 becomes `(7s")`.
            // Other word types show the raw content.
            if (replyMsg.getMsgType() == 8194) {
                // 分享到聊天的链接
                ShareToChatEntity shareToChatEntity = ShareForwardHelper.parseShareToChat(replyMsg.getMsgContent());
                tv_reply_word_content.setText(ResourceUtil.getString(R.string.link_token) + shareToChatEntity.getTitle());

            } else if (replyMsg.getMsgType() == 1) {
                // 语音
                tv_reply_word_content.setText(ResourceUtil.getString(R.string.audio_token)
                        + "(" + replyMsg.getDuration() + "s\")");
            } else {
                tv_reply_word_content.setText(replyMsg.getMsgContent());
            }

        } else if (isShowGifStyle(replyMsg)) {
            reply_media_msg_layout.setVisibility(View.GONE);
            reply_word_msg_layout.setVisibility(View.GONE);
            reply_gif_msg_layout.setVisibility(View.VISIBLE);
            // Unlike the other two layouts, the GIF preview always looks the nick up by sender id
            // and ignores the sender name.
            String nickStr = YueyunClient.getFriendService().getUserNick(replyMsg.getSenderId());
            tv_reply_gif_nick.setText(nickStr);
            // Builds "g_" plus the photo value and strips the last ".gif".length() characters; for
            // example "12.gif" gives "g_12.gif", then "g_12", which is resolved to a drawable id.
            String gifResName = "g_" + replyMsg.getPhotoRadio();
            gif_image_view.setImageResource(
                    YResource.getDrawableId(YResource.getGifName("", gifResName.substring(0, gifResName.length() - ".gif".length())))
            );
        }
        reply_layout.setVisibility(View.VISIBLE);

        // Opens the keyboard on the input 100 ms later so the user can type the reply.
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(mSendEdt);
            }
        }, 100);

    }

    /**
     * Types 2 and 3 use the image thumbnail preview.
     */
    private boolean isShowPicStyle(ImMessage beRepliedMsg) {
        return beRepliedMsg.getMsgType() == 2 ||
                beRepliedMsg.getMsgType() == 3;
    }

    /**
     * Types 0, 1, 4, 5 and 8194 use the text preview.
     */
    private boolean isShowWordStyle(ImMessage beRepliedMsg) {
        return beRepliedMsg.getMsgType() == 0 ||
                beRepliedMsg.getMsgType() == 1 ||
                beRepliedMsg.getMsgType() == 5 ||
                beRepliedMsg.getMsgType() == 8194 ||
                beRepliedMsg.getMsgType() == 4;
    }

    /**
     * Type 6 uses the GIF preview; it is protected so subclasses can reuse the check.
     */
    protected boolean isShowGifStyle(ImMessage beRepliedMsg) {
        return beRepliedMsg.getMsgType() == 6;
    }

    @Override
    public void hideReplyMsgPanel() {
        reply_layout.setVisibility(View.GONE);
    }


    /**
     * Read on every onResume, so a change to the stored background takes effect the next time the
     * screen returns.
     */
    protected abstract String getBackgroundPhotoName();

    /**
     * Inner, non-static receiver so it can reach mPresenter; it hands each ACTION_SHARE_TO_CHAT
     * intent to the presenter unchanged.
     */
    @Deprecated
    class ShareToChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ((P) mPresenter).shareToChatReceive(intent);
        }
    }


}
