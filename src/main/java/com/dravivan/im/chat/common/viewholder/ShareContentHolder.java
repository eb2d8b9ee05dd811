/*
 * Binds one shared-content message into a chat row. setData stores the list, the message and its
 * position, then calls refreshView. refreshView runs the base refresh, then setShareComp, then the
 * inherited status, time, head, delivery, resend and reply steps. setShareComp parses the message
 * content into shareEntity, which the bubble's click listener reads later. The bubble
 * (content_layout) takes both the tap and the long press; the long press opens ChatItemMenuEvent
 * for this message and position.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;

import java.util.List;

/**
 * Chat row for shared content (type 8194): the shared title and logo in a bubble; a tap opens the
 * shared link.
 */
public class ShareContentHolder extends BaseChatHolder {

    private View content_layout;
    private ImageView ivShareLogo;
    private TextView tvShareTitle;
    /**
     * Re-parsed on each refresh; null when the content couldn't be parsed, and then a tap does
     * nothing.
     */
    private ShareToChatEntity shareEntity;

    public ShareContentHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // A 0 measure spec means unspecified, so the result is the bubble's natural content width.
        content_layout.measure(0, 0);
        return content_layout.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_share_green;
    }

    @Override
    public View initView() {
        // Fills the base-class view fields that the inherited refresh steps use, as well as this
        // row's own views.
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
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
        content_layout = mRootView.findViewById(R.id.content_layout);
        ivShareLogo = (ImageView) mRootView.findViewById(R.id.iv_share_logo);
        tvShareTitle = (TextView) mRootView.findViewById(R.id.tv_share_title);

        // Only the other party's head gets a click listener here.
        tvHeadOther.setOnClickListener(onHeadOtherClick);
        return mRootView;
    }

    private void setShareComp() {
        // Parsing on every refresh keeps the entity matched to the message now bound to this
        // reused holder.
        shareEntity = ShareForwardHelper.parseShareToChat(msg.getMsgContent());
        if (shareEntity != null) {
            tvShareTitle.setText(shareEntity.getTitle());
            DisplayImageOptions options = new DisplayImageOptions();
            options.setPlaceHolderResId(R.drawable.icon_photo_placeholder);
            YImageLoader.getInstance().displayThumbImage(shareEntity.getLogoId(), ivShareLogo, options);
        } else {
            // Content that doesn't parse gets a generic link title and the placeholder logo.
            tvShareTitle.setText(R.string.link);
            ivShareLogo.setImageResource(R.drawable.icon_photo_placeholder);
        }
        content_layout.setOnClickListener(onShareItemClick);
        // A new menu listener is made on each refresh so it captures the current position and
        // message.
        content_layout.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        // The cast assumes lineContent sits in a FrameLayout. When it has no layout params yet,
        // wrap-content ones are created.
        if (null == params) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Your own messages align right with the right-hand bubble background; everyone else's
        // align left.
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new);
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new);
        }
        lineContent.setLayoutParams(params);
    }

    private View.OnClickListener onShareItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareEntity != null && !TextUtils.isEmpty(shareEntity.getLinkUrl())) {
                Uri uri = Uri.parse(shareEntity.getLinkUrl());
                String scheme = uri.getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return;
                }
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // no installed app can open this link
                }
            }
        }
    };

    @Override
    public void setData(List<ImMessage> msgList, int position) {
        this.msgList = msgList;
        // position must be a valid index into msgList, or get throws.
        this.msg = msgList.get(position);
        this.position = position;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        setMessageReceiptStatusView();
        setShareComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }
}
