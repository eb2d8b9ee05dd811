/*
 * Binds a meeting event message into a chat row that reuses the plain text layout. refreshView
 * runs the base refresh and then fills each part. setLabelComp reads the custom content as
 * MeetingMessageContent and writes a label with the meeting id for types 1, 2 and 3, labelled
 * start, end and join meeting. It then aligns the bubble by sender and picks a text colour from
 * ProductConfig checks. The long-press menu is attached to the text view itself.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.graphics.Color;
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
import com.dravivan.im.chat.common.LinkMovementClickMethod;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class MeetingHolder extends BaseChatHolder {

    private TextView tvCnt;

    /**
     * Both default colours are read from the app context when the holder is created, and both are
     * white. The product checks in setLabelComp can replace them.
     */
    private int mMyTextCorlor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);
    private int mOtherTextColor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);

    public MeetingHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // Unspecified measure specs (0, 0) let the width follow the label text with no parent
        // limit.
        tvCnt.measure(0, 0);
        return tvCnt.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_word_green;
    }


    void setLabelComp() {
        tvCnt.setVisibility(View.VISIBLE);

        // The cast expects the custom content to be MeetingMessageContent; content of another type
        // throws ClassCastException here.
        MeetingMessageContent meetingMsgContent = (MeetingMessageContent)msg.getCustomMessageContent();

        // Returning here skips the text, layout, colour and listener setup below, so the row keeps
        // what it held from its last binding.
        if(meetingMsgContent==null){
            YLog.e("meetingMsgContent is null, return");
            return;
        }

        // A type other than 1, 2 or 3 leaves tvCnt's text unchanged. For example, type 1 with
        // meeting id 42 gives "---发起会议 42---".
        if(meetingMsgContent.getType() == 1){
            tvCnt.setText("---发起会议 "+meetingMsgContent.getMeetingId() + "---");
        }else if(meetingMsgContent.getType() == 2){
            tvCnt.setText("---结束会议 "+meetingMsgContent.getMeetingId() + "---");
        }else if(meetingMsgContent.getType() == 3){
            tvCnt.setText("---加入会议 "+meetingMsgContent.getMeetingId() + "---");
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (null == params) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // For own messages, the first product check wins with a fixed colour. Otherwise
        // mMyTextCorlor is used, unless either of two other product checks holds, in which case
        // the text is black.
        if (msg.getSenderId() == YueyunClient.getSelfId()) {

            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new);
            if (ProductConfig.isProductNameSaprotan()) {
                tvCnt.setTextColor(Color.parseColor("#003e30"));
            } else if (!ProductConfig.isProductNameIndosino() && !ProductConfig.isProductNameYjhd()) {
                tvCnt.setTextColor(mMyTextCorlor);
            } else {
                tvCnt.setTextColor(Color.BLACK);
            }
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new);
            // mOtherTextColor is set first as the default, then replaced when one of the product
            // checks below matches.
            tvCnt.setTextColor(mOtherTextColor);

            if (ProductConfig.isProductNameSaprotan()) {
                tvCnt.setTextColor(Color.parseColor("#666666"));
            } else if (ProductConfig.isProductNameIndosino() || ProductConfig.isProductNameYjhd()) {
                tvCnt.setTextColor(Color.BLACK);
            }
        }

        lineContent.setLayoutParams(params);

        tvCnt.setMovementMethod(LinkMovementClickMethod.getInstance());

        // The long-press menu is on tvCnt, not on the bubble or on lineContent.
        tvCnt.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));
    }

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        tvCnt = (TextView) mRootView.findViewById(R.id.tv_normal_content);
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

        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        setMessageReceiptStatusView();
        setLabelComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }
}
