/*
 * Shows an image message in a chat row and opens an image viewer when it is tapped. setData binds
 * the message, registers for file-progress notifications and calls refreshView, which fills the
 * receipt, picture, time, head, sending, resend and reply parts in turn. The picture source is
 * chosen off the main thread: a local thumbnail first, then a local full picture, and otherwise a
 * zoomed URL loaded with Glide on the main thread. A tap gathers every picture message in msgList
 * into one list and opens PhotoDisplayActivity at the tapped message's index.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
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
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PictureHolder extends MultiMediaHolder {
    private ImageView imageView;
    /**
     * Read once from a dimension resource. It serves both as the fixed content width and as the
     * cap on the reply preview width.
     */
    private int picMaxWidth = (int) UIUtils.getDimension(R.dimen.chat_picture_width);

    public PictureHolder(Activity contxt, BaseChatPresenter presenter) {
        super(contxt, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        return picMaxWidth;
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_picture_green;
    }

    @Override
    public View initView() {
        // Binds the views from getHolderLayout. refreshView and updateProgress use imageView,
        // lineContent and pbar, so this must run before setData.
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        imageView = (ImageView) mRootView.findViewById(R.id.img_picture);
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
        // The progress listener is registered before the first refreshView.
        this.registNotifier();
        this.refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        this.setMessageReceiptStatusView();
        this.setPictureComp();
        this.setTimeComp();
        this.setHeadComp();
        this.setDelivering();
        this.setResend();
        setReplyMsgView();
    }

    @DebugLog
    private void setPictureComp() {
        showImageThumb();
        imageView.setOnClickListener(onPictureItemClick);
        imageView.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));
        // The cast expects lineContent to sit in a FrameLayout, and missing params are replaced by
        // wrap-content ones. Own messages align right and received ones align left, both centered
        // vertically.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        lineContent.setLayoutParams(params);
    }

    private void showImageThumb() {
        // File-existence checks run on the fixed pool, off the main thread.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Own messages prefer a local thumbnail, then a local full picture, both with
                // auto-download off, and use the URL only when neither exists. Example: no local
                // files and an empty realUploadFileId give getPhotoUrlZoom followed by realFileId.
                if (msg.getSenderId() == YueyunClient.getSelfId()) {
                    boolean isExistThumb = YFileHelper.isThumbExist(getLocalFileId(msg));
                    if (isExistThumb) {
                        DisplayImageOptions options = new DisplayImageOptions();
                        options.setAutoDownload(false);
                        YImageLoader.getInstance().displayThumbImage(getLocalFileId(msg), imageView, options);
                    } else {
                        boolean existPicture = YFileHelper.isPictureExist(getLocalFileId(msg));
                        if (existPicture) {
                            DisplayImageOptions options = new DisplayImageOptions();
                            options.setAutoDownload(false);
                            YImageLoader.getInstance().displayImage(getLocalFileId(msg), imageView, options);
                        } else {
                            showImageUrl(OkHttpUtils.getPhotoUrlZoom + (TextUtils.isEmpty(getLocalFileIds(msg)) ? msg.getRealFileId() : getLocalFileIds(msg)));
                        }
                    }
                } else {
                    // Received messages always load by a URL built from realFileId.
                    showImageUrl(OkHttpUtils.getPhotoUrlZoom + getLocalFileIds(msg));
                }
            }
        });
    }

    private void showImageUrl(final String imageUrl) {
        YLog.d("WANGXIAOMING", "imageUrl" + imageUrl);
        HandlerUtil.getMainHandler().post(new Runnable() {//在主线程执行
            @Override
            public void run() {
                // Glide's into(ImageView) needs the main thread, and one placeholder covers both
                // loading and failure.
                Glide.with(getActivity()).load(imageUrl)
                     .placeholder(R.drawable.icon_photo_placeholder)
                     .error(R.drawable.icon_photo_placeholder)

                     .into(imageView)
                ;

            }
        });

    }

    @Override
    @DebugLog
    protected void setReplyMsgView() {
        // The width cap is set before the base class fills the reply preview.
        replyMsgShortView.setMaxWidth(picMaxWidth);
        super.setReplyMsgView();
    }

    /**
     * 图片显示
     */
    private View.OnClickListener onPictureItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YLog.d("onPictureMsgClick() " + msg.toString());
            // For status 103, the first message whose realFileId equals this message's server id
            // triggers one refreshView before the viewer opens.
            if (msg.getStatus() == 103) {
                for (int i = 0; i < msgList.size(); i++) {
                    final ImMessage imMessage = msgList.get(i);
                    if (!TextUtils.isEmpty(imMessage.getRealFileId()) && imMessage.getRealFileId().equals(getLocalFileIds(msg))) {
                        refreshView();
                        break;
                    }
                }
            }

            // Local-file checks and list building run on the fixed pool, and the viewer is started
            // from the main thread.
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<String> mediaItems = new ArrayList<>();
                    int curIndex = 0;
                    boolean isExistThumb = YFileHelper.isThumbExist(getLocalFileId(msg));
                    boolean existPicture = YFileHelper.isPictureExist(getLocalFileId(msg));

                    // 图片没有下载
                    if (!isExistThumb && !existPicture) {
                        // The key must equal the entry queryMsgListPictures builds for this
                        // message, which is the server id when no local file exists.
                        curIndex = queryMsgListPictures(mediaItems, getLocalFileIds(msg));
                        final int finalCurIndex = curIndex;
                        HandlerUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                PhotoDisplayActivity.jumpTcp(getActivity(), finalCurIndex, mediaItems, "11");
                            }
                        });
                    } else {
                        // With a local file, an own message's entry is msgContent plus ".jpgt",
                        // and getLocalFileId returns msgContent for own messages, so the key is
                        // built the same way. Example: msgContent "a" gives the key "a.jpgt". A
                        // received message still uses its server id.
                        curIndex = queryMsgListPictures(mediaItems, msg.getSenderId() == YueyunClient.getSelfId() ? getLocalFileId(msg) + ".jpgt" : getLocalFileIds(msg));
                        final int finalCurIndex = curIndex;
                        HandlerUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                PhotoDisplayActivity.jumpTcp(getActivity(), finalCurIndex, mediaItems, "11");
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Fills mediaItems with one entry per picture message, in msgList order, and returns the
     * current message's position in it, or 0 if nothing matches. Both callers pass an empty list,
     * so mediaItems and msgIDList stay index-aligned.
     */
    private int queryMsgListPictures(List<String> mediaItems, String curPitureId) {
        // 需要同时添加两个列表，确保0-N
        List<String> msgIDList = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            final ImMessage imMessage = msgList.get(i);
            // 2: 图片消息
            if (imMessage.getMsgType() == 2) {
                // Own messages use the local name plus ".jpgt" when a thumbnail or picture exists
                // locally, and the server id otherwise. Received messages always use the server
                // id.
                if (imMessage.getSenderId() == YueyunClient.getSelfId()) {
                    boolean isExistThumb = YFileHelper.isThumbExist(getLocalFileId(imMessage));
                    boolean existPicture = YFileHelper.isPictureExist(getLocalFileId(imMessage));
                    if (!isExistThumb && !existPicture) {
                        mediaItems.add(getLocalFileIds(imMessage));
                        msgIDList.add(imMessage.getMessageId());
                    } else {
                        mediaItems.add(imMessage.getMsgContent() + ".jpgt");
                        msgIDList.add(imMessage.getMessageId());
                    }
                } else {
                    mediaItems.add(getLocalFileIds(imMessage));
                    msgIDList.add(imMessage.getMessageId());
                }
            }
        }

        int curIndex = 0;
        // A match needs both the entry and the message id, so two messages sharing one file still
        // resolve to the tapped one. Example: msgList of text, picture A and picture B with B
        // tapped gives entries A and B and index 1.
        for (int i = 0; i < mediaItems.size(); i++) {
            String msgid = msgIDList.get(i);
            String mediaPath = mediaItems.get(i);
            if (!TextUtils.isEmpty(mediaPath) && mediaPath != null && mediaPath.equals(curPitureId) && msg.getMessageId().equals(msgid)) {
                curIndex = i;
                break;
            }
        }
        return curIndex;
    }

}
