/*
 * Binds one voice-message row in the chat list. It sets the bubble side and colours from the
 * sender, sizes the bubble width from the duration, shows an unread dot for received audio, and
 * plays on tap through the IMPlayerWrapper passed in. setData stores the list and position,
 * registers the notifier and calls refreshView. refreshView runs the base refresh and then the
 * receipt, audio, time, head, delivery, resend and reply setup. File checks, automatic downloads
 * and play-status reads run on the fixed thread pool, and the status result is posted back to the
 * main handler.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import hugo.weaving.DebugLog;

import java.util.List;

public class AudioHolder extends MultiMediaHolder {
    private IMPlayerWrapper playWrapper;
    /**
     * Play start and play finish both ask the presenter to update the adapter, so the icon chosen
     * by showPlay can follow the player's current state.
     */
    private IMPlayerWrapper.OnCallBack mOnCallBack = new IMPlayerWrapper.OnCallBack() {

        @Override
        public void onPlayStart() {
            presenter.updateAdapter();
        }

        @Override
        public void onPlayFinsh() {
            presenter.updateAdapter();
        }
    };

    /**
     * Shown only for received audio whose stored play status reads 0.
     */
    View audio_unread_tip;
    //音频两边
    private TextView tvDuration;
    private LinearLayout audio_content;
    private View.OnClickListener onAudioItemClick;
    //接受的语音时长
    private TextView mTvDurationRight;
    private ImageView mIv_audio;

    /**
     * Playback state is kept by the wrapper, not by the holder: showPlay asks it by file name
     * whether this message is playing.
     */
    public AudioHolder(IMPlayerWrapper playWrapper, Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
        this.playWrapper = playWrapper;
    }

    /**
     * 获取消息布局宽度
     */
    @Override
    public int measureMsgContentWidth() {

        // Passing 0 for both specs means MeasureSpec UNSPECIFIED, so the result is the width the
        // content wants, not a width limited by the parent.
        audio_content.measure(0, 0);
        return audio_content.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_audio_green;
    }

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        pbar = (ProgressBar) mRootView.findViewById(R.id.progress_audio);
        //播放语音时长,左折叠布局
        tvDuration = (TextView) mRootView.findViewById(R.id.tv_duration);
        //播放语音时长(右折叠布局)
        mTvDurationRight = (TextView) mRootView.findViewById(R.id.tv_duration_right);
        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        //时间和分隔线布局
        time_and_divider = mRootView.findViewById(R.id.time_and_divider);
        time_divider = mRootView.findViewById(R.id.time_divider);

        tvHeadMine = (HeadView) mRootView.findViewById(R.id.tv_head_mine);

        tvHeadOther = (HeadView) mRootView.findViewById(R.id.tv_head_other);


        //播放语音图标
        mIv_audio = (ImageView) mRootView.findViewById(R.id.iv_audio);
        //聊天语音气泡
        lineContent = (LinearLayout) mRootView.findViewById(R.id.line_content);
        //发送加载
        pSend = mRootView.findViewById(R.id.progress_send);
        //发送加载失败重新发送按钮
        btnResend = mRootView.findViewById(R.id.btn_resend);
        //新语音未播放
        audio_unread_tip = mRootView.findViewById(R.id.audio_unread_tip);
        //发送接收状态
        msgReceiptStatusView = (MessageReceiptStatusView) mRootView.findViewById(R.id.message_receipt_status_view);

        tv_pop_time = (TextView) mRootView.findViewById(R.id.tv_datetime);
        //语音对话气泡
        chat_pop_layout = (ViewGroup) mRootView.findViewById(R.id.chat_pop_layout);

        audio_content = (LinearLayout) mRootView.findViewById(R.id.audio_content);

        // The views must be looked up before newAudioClick builds onAudioItemClick, and the
        // listener must exist before it is set on chat_pop_layout.
        ivManage = (ImageView) mRootView.findViewById(R.id.ivManage);

        //初始化语音点击事件
        newAudioClick();

        //聊天语音气泡设置点击事件
        chat_pop_layout.setOnClickListener(onAudioItemClick);

        //头像
        tvHeadOther.setOnClickListener(onHeadOtherClick);

        return mRootView;
    }

    //标记语音为已播放
    private void setAudioAlreadyPlay(final ImMessage msg) {
        // The in-memory flag is set at once so playAudio's check sees the message as played; the
        // database write happens later on the pool thread.
        msg.setAudioReadStatus(1);
        //post -> 异步
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                YueyunClient.getImService().updateAudioPlayStatus(msg.getMessageId(), 1);
            }
        });
    }


    //新的语音点击事件
    private void newAudioClick() {
        // The listener reads msg and position when clicked, so after the row is rebound it acts on
        // the message most recently passed to setData.
        onAudioItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For status 103 or 100 the audio is never played. If some message in the list has
                // a real file ID equal to this message's local file ID, the row is refreshed;
                // otherwise the click does nothing.
                if (msg.getStatus() == 103 || msg.getStatus() == 100) {
                    for (int i = 0; i < msgList.size(); i++) {
                        if (msgList.get(i).getRealFileId().equals(getLocalFileId(msg))) {
                            refreshView();
                            return;
                        }
                    }
                    return;
                }

                /**
                 * 当前 ID 是否正在下载
                 */
                if (YueyunClient.getFTransManager().isDownloading(getLocalFileId(msg), 2)) {
                    // Download type 2 is checked for this file; while that download runs, a tap
                    // only shows a toast.
                    ToastUtils.showMessage(R.string.audio_downloading);
                    return;
                }
                //直接播放Audio路径
                playAudio();
            }
        };
    }

    //播放audio
    private void playAudio() {
        //获取本地语音路径
        String localFileId = YFileHelper.makeAudioName(getLocalFileId(msg));
        //更新当前内容
        playWrapper.updateContent(localFileId, position, msg.getTimestamp());
        //starPlay开始播放
        playWrapper.startPlay();
        //设置播放回调
        playWrapper.setOnCallBack(mOnCallBack);
        //点击播放设置消息语音播放的状态
        showPlay();
        //如果当前消息播放的状态: 0未播放->1已播放
        if (msg.getAudioReadStatus() != 1) {
            //set已经播放
            setAudioAlreadyPlay(msg);
            //播放后隐藏未读的小圆点
            audio_unread_tip.setVisibility(View.GONE);
        }
    }

    //设置消息的播放状态
    private void showPlay() {
        // Own messages get the _left static icon and the _right animation; received messages get
        // the opposite pair.
        int playRes;
        //是否是自己
        if (YueyunClient.getSelfId() == msg.getSenderId()) {
            //自己发送的语音图标
            playRes = R.drawable.xuehao_icon_message_audio_left;
        } else {
            //对方发送的语音图标
            playRes = R.drawable.xuehao_icon_message_audio_right;
        }
        //播放中的动画
        int pauseRes;
        if (YueyunClient.getSelfId() == msg.getSenderId()) {
            //自己发送的播放动画
            pauseRes = R.drawable.audio_play_animation_right;
        } else {
            //对方发送的播放动画
            pauseRes = R.drawable.audio_play_animation_left;
        }
        //判断消息是否在播放
        if (playWrapper.isPlaying(YFileHelper.makeAudioName(getLocalFileId(msg)))) {
            //如果在播放设置播放图标
            mIv_audio.setImageResource(pauseRes);
            // The drawable set from pauseRes is cast to AnimationDrawable and started, so its
            // frames run while this file plays.
            AnimationDrawable animationDrawable = (AnimationDrawable) mIv_audio.getDrawable();
            animationDrawable.start();
        } else {
            //如果没有播放动画图标
            mIv_audio.setImageResource(playRes);
        }
    }

    /**
     * @description 语音是否下载完成
     */
    @DebugLog
    private void setAudioComp() {
        //更新进度条
        updateProgress(msg.getProgress());

        // A download starts automatically only when the file is missing, its ID is not in
        // downloadErrorList, and someone else sent the message. Otherwise checkMsgStatus runs. So
        // an ID in the error list is not downloaded again here, and own messages are never
        // downloaded here.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                //语音是否存在
                boolean isAudioExist = YFileHelper.isAudioExist(getLocalFileId(msg));
                //语音不存在，不是失败队列，不是自己发送的
                if (!isAudioExist && (!downloadErrorList.contains(getLocalFileId(msg))) && msg.getSenderId() != YueyunClient.getSelfId()) {
                    //自动下载语音
                    YueyunClient.getImService().asyncDownloadMsgFile(msg, false);
                } else {
                    //检查消息的发生是否失败
                    checkMsgStatus();
                }
            }
        });
        //语音时长
        final int duration = msg.getDuration();

        // Existing layout params are reused; a new WRAP_CONTENT pair is created only when none is
        // set.
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (mParams == null) {
            mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        //设置高度wrap_content
        mParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        //判断是自己还是别人的布局
        if (YueyunClient.getSelfId() == msg.getSenderId()) {
            //隐藏接收的语音时长
            mTvDurationRight.setVisibility(View.GONE);
            //右布局消息语音时长
            tvDuration.setVisibility(View.VISIBLE);
            //设置语音时长
            tvDuration.setText(duration + "''");
            //设置时长是白色
            tvDuration.setTextColor(Color.WHITE);
            // Own voice messages never show the unread dot.
            audio_unread_tip.setVisibility(View.GONE);

            //FrameLayout里面居右
            mParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            //设置右边布局
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new);
            //语音动画
            mIv_audio.setImageResource(R.drawable.xuehao_icon_message_audio_left);
        } else {
            //不显示左布局语音时长
            tvDuration.setVisibility(View.GONE);
            mTvDurationRight.setVisibility(View.VISIBLE);
            // The duration is followed by two apostrophes, so a 5-second clip reads 5''.
            mTvDurationRight.setText(duration + "''");
            //设置时长颜色
            mTvDurationRight.setTextColor(Color.parseColor("#003e30"));

            // This reads the stored play status, not msg.getAudioReadStatus(). A status of 0 shows
            // the dot; any other value hides it. The view change is posted to the main handler.
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    final int audioReadStatus = YueyunClient.getImService().queryAudioPlayStatus(msg.getMessageId());
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (audioReadStatus == 0) {
                                //显示未读消息
                                audio_unread_tip.setVisibility(View.VISIBLE);
                            } else{
                                //显示已经播放消息
                                audio_unread_tip.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
            // Received bubbles sit at the start of the FrameLayout; own bubbles sit at the end.
            mParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new);
            mIv_audio.setImageResource(R.drawable.xuehao_icon_message_audio_right);
        }
        LinearLayout.LayoutParams audioParams = (LinearLayout.LayoutParams) audio_content.getLayoutParams();
        // The width is the square root of the duration times 40dp, capped at 250dp. A 4-second
        // clip gives 2 × 40 = 80dp and a 25-second clip gives 200dp. A 40-second clip computes to
        // about 253dp, which exceeds 250dp, so 250dp is used. A duration of 0 gives width 0.
        audioParams.width = (int) (Math.sqrt(duration) * UIUtils.dp2px(40)) > UIUtils.dp2px(250) ? UIUtils.dp2px(250) : (int) (Math.sqrt(duration) * UIUtils.dp2px(40));
        if (YueyunClient.getSelfId() == msg.getSenderId()) {
            // The content is aligned right or left inside audio_content, on the same side as the
            // bubble.
            audio_content.setGravity(Gravity.RIGHT);
        } else {
            audio_content.setGravity(Gravity.LEFT);
        }
        audio_content.setLayoutParams(audioParams);
        lineContent.setLayoutParams(mParams);
        // Each refresh sets a new long-press listener that holds the current position and message.
        chat_pop_layout.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));
        // Runs last, so while this file is playing the static icon set in the branches above is
        // replaced by the animation.
        showPlay();
    }

    @Override
    public void setData(List<ImMessage> msgList, int pos) {
        this.msgList = msgList;
        // pos must be a valid index into msgList; the list is kept for the file-ID match in the
        // click handler.
        msg = msgList.get(pos);
        position = pos;

        registNotifier();

        refreshView();
    }

    @Override
    public void refreshView() {
        // The base refresh runs first, and the audio-specific parts follow it in a fixed order.
        super.refreshView();

        setMessageReceiptStatusView();

        //语音聊天气泡相关
        setAudioComp();

        setTimeComp();

        //头像设置textView转菊花
        setHeadComp();

        //设置消息发送加载中的状态
        setDelivering();

        //设置消息发送失败再次点击事件
        setResend();

        setReplyMsgView();
    }
}
