/*
 * Binds a video message into a chat row built on MultiMediaHolder. setData calls registNotifier
 * before refreshView. refreshView runs the base refresh, sets the transfer progress, thumbnail,
 * duration and alignment, then runs the inherited status, time, head, delivery, resend and reply
 * steps. A tap on the thumbnail checks in order for an active download, then a local file, then a
 * received message; if none applies, it reports the video as missing.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.video.VideoPlayActivity;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * Chat row for a video message: its thumbnail and length; a tap plays the local copy, or fetches
 * a received video that is not on disk yet.
 */
public class VideoHolder extends MultiMediaHolder {

    private ImageView imgVideo;
    private TextView tvDuration;
    /**
     * A fixed width from the chat_picture_width dimension. It serves as both the reported content
     * width and the reply preview's maximum width.
     */
    private int videoMaxWidth = (int) UIUtils.getDimension(R.dimen.chat_picture_width);

    public VideoHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // Nothing is measured: this row always reports the fixed width.
        return videoMaxWidth;
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_video_green;
    }

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        imgVideo = (ImageView) mRootView.findViewById(R.id.img_video);
        tvDuration = (TextView) mRootView.findViewById(R.id.tv_video_duration);
        pbar = (ProgressBar) mRootView.findViewById(R.id.upload_progress);
        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        time_and_divider = mRootView.findViewById(R.id.time_and_divider);
        time_divider = mRootView.findViewById(R.id.time_divider);
        tvHeadMine = (HeadView) mRootView.findViewById(R.id.tv_head_mine);
        tvHeadOther = (HeadView) mRootView.findViewById(R.id.tv_head_other);
        lineContent = (LinearLayout) mRootView.findViewById(R.id.line_content);
        pSend = mRootView.findViewById(R.id.progress_send);
        btnResend = mRootView.findViewById(R.id.btn_resend);
        msgReceiptStatusView = (MessageReceiptStatusView) mRootView.findViewById(R.id.message_receipt_status_view);
        tv_pop_time = (TextView) mRootView.findViewById(R.id.tv_datetime);
        chat_pop_layout = (ViewGroup) mRootView.findViewById(R.id.chat_pop_layout);
        ivManage = (ImageView) mRootView.findViewById(R.id.ivManage);
        tvHeadOther.setOnClickListener(onHeadOtherClick);
        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> msgList, int position) {
        this.msgList = msgList;
        this.msg = msgList.get(position);
        this.position = position;
        registNotifier();
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        setMessageReceiptStatusView();
        setVideoComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }

    private void setVideoComp() {
        // Progress is read from the message, so a reused row shows the transfer state of the
        // message now bound.
        updateProgress(msg.getProgress());
        DisplayImageOptions options = new DisplayImageOptions();
        options.setPlaceHolderResId(R.drawable.icon_photo_placeholder);
        // The thumbnail is looked up by the local file id; the placeholder shows until it loads.
        YImageLoader.getInstance().displayThumbImage(getLocalFileId(msg), imgVideo, options);
        int duration = msg.getDuration();
        // Formats the duration as m:ss, so 125 gives 2:05 and 59 gives 0:59. Minutes are never
        // folded into hours, so 3700 gives 61:40.
        tvDuration.setText(String.format("%d:%02d", duration / 60, duration % 60));
        imgVideo.setOnClickListener(onVideoItemClick);
        // A new menu listener on each refresh captures the current position and message.
        imgVideo.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Your own messages align right and others left; unlike the share row, no bubble
        // background is set here.
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        lineContent.setLayoutParams(params);
    }

    @Override
    protected void setReplyMsgView() {
        // Caps the reply preview at the video width before the base class fills it.
        replyMsgShortView.setMaxWidth(videoMaxWidth);
        super.setReplyMsgView();
    }

    private View.OnClickListener onVideoItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YLog.d("onVideoMsgClick() " + msg.toString());
            String fileId = getLocalFileId(msg);
            // While a download is running, a tap only shows a toast, so repeated taps start
            // nothing new.
            if (YueyunClient.getFTransManager().isDownloading(fileId, 3)) {
                ToastUtils.showMessage(R.string.video_downloading);
            } else if (YFileHelper.isVideoExist(fileId)) {
                // A local copy is played directly in VideoPlayActivity.
                VideoPlayActivity.actionLuanch(getActivity(), YFileHelper.getVideoPath(fileId), false);
            } else if (msg.getSenderId() != YueyunClient.getSelfId()) {
                YueyunClient.getImService().asyncDownloadMsgFile(msg, false);
                ToastUtils.showMessage(R.string.video_downloading);
            } else {
                ToastUtils.showMessage(R.string.video_not_exist);
            }
        }
    };
}
