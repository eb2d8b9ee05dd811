/*
 * Binds a built-in animated expression message into a chat row. initView looks up the views once.
 * setData stores the list, message and position, then calls refreshView, which runs the base
 * refresh and fills each part of the row. setGifComp loads the animation from a drawable named
 * after the message's expression, tags the view with the message, aligns the content right for own
 * messages and left for others, and attaches the long-press menu. Unlike the file and meeting
 * rows, it sets no bubble background.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class GifHolder extends BaseChatHolder {

    private GifImageView gifImageView;

    public GifHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // Measuring with unspecified specs (0, 0) gives the image's own wanted width, not a width
        // limited by its parent.
        gifImageView.measure(0, 0);
        return gifImageView.getMeasuredWidth();
    }


    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_gifpicture_green;
    }

    void setGifComp() {
        // The resource name is the expression name plus "_3", so "smile" becomes "smile_3". The
        // drawable id for that name is then looked up through YResource.getDrawableId.
        String gifName = msg.getExpressionName() + "_3";
        gifImageView.setImageResource(YResource.getDrawableId(gifName));
        // The bound message is stored on the view under R.id.message_tag, so code that holds only
        // the view can get the message back.
        gifImageView.setTag(R.id.message_tag, msg);

        // Existing params are reused when present; only gravity is changed below.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (null == params) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }

        lineContent.setLayoutParams(params);

        // The long-press menu is attached to the whole lineContent rather than to the image, and
        // no tap listener is set.
        lineContent.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));
    }


    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        gifImageView = (GifImageView) mRootView.findViewById(R.id.gif_picture);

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
        // Unlike FileHolder, no registNotifier call comes before the refresh.
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        setMessageReceiptStatusView();
        setGifComp();

        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }
}
