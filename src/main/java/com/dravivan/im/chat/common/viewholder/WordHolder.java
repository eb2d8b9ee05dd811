/*
 * Binds one text chat message into a bubble row. initView looks up the row's views from mRootView,
 * and setData selects the message at the given position and calls refreshView. refreshView runs
 * the base refresh and then each section setter in a fixed order. The text section shows the
 * message body, then aligns and colours the bubble by whether the sender is the current user.
 * initView must run before refreshView, because the text section reads tvCnt, which only initView
 * assigns.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.emoji.EmotionUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.common.LinkMovementClickMethod;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

 public class WordHolder extends BaseChatHolder {

    /**
     * Body text view. It is assigned in initView and read by measuring, binding and the long-press
     * menu.
     */
    private TextView tvCnt;

    /**
     * Text colour for the current user's messages when no product-specific colour applies. It is
     * read once from the application resources when the holder is built.
     */
    private int mMyTextCorlor=YueyunClient.getAppContext().getResources().getColor( android.R.color.white);
    /**
     * Text colour for other senders' messages, applied before any product-specific override.
     */
    private int mOtherTextColor= YueyunClient.getAppContext().getResources().getColor( android.R.color.white);


    public WordHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // A measure spec of 0 means UNSPECIFIED, so the result is the text's natural unwrapped
        // width rather than the width the parent would allow.
        tvCnt.measure(0, 0);
         return   tvCnt.getMeasuredWidth();
    }

    @DebugLog
    private void setLabelComp() {
        tvCnt.setVisibility(View.VISIBLE);

        // Type 8192 messages carry JSON content, and only its "w" field is shown; a missing field
        // shows an empty string. On a parse error the error is logged and the text view is left
        // unchanged.
        if(msg.getMsgType() == 8192) {
            try {
                JSONObject jsonObject = new JSONObject(msg.getMsgContent());
                tvCnt.setText(jsonObject.optString("w"));
            } catch (JSONException e) {
                YLog.e(e);
            }
        } else {
            // The third argument is the current text size truncated to int plus two, e.g. 40.5f
            // gives 42.
            SpannableStringBuilder builder=com.dravivan.commonlibs.emoji.EmotionUtil.createRichText(msg.getMsgContent(),getActivity(),((int) tvCnt.getTextSize()) + 2);
            tvCnt.setText(builder);
        }
        // Existing params are reused so that their other settings on lineContent are kept and only
        // gravity changes. Wrap-content params are created only when the view has none.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if(params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Own messages sit on the right with the right-hand bubble background, and others sit on
        // the left.
        if(msg.getSenderId() == YueyunClient.getSelfId()) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new);

            if(ProductConfig.isProductNameSaprotan()){
                tvCnt.setTextColor(Color.parseColor("#003e30"));
            }else if(ProductConfig.isProductNameIndosino() || ProductConfig.isProductNameYjhd()){
                tvCnt.setTextColor(Color.BLACK);
            }else{
                tvCnt.setTextColor(mMyTextCorlor);
            }

            // These two calls run after the product branch above, so own messages end up with
            // white text and white links.
            tvCnt.setLinkTextColor(Color.WHITE);
            tvCnt.setTextColor(Color.WHITE);
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new);
            // The default colour is set first, and a product-specific colour replaces it where one
            // applies.
            tvCnt.setTextColor(mOtherTextColor);
            if(ProductConfig.isProductNameSaprotan()){
                tvCnt.setTextColor(Color.parseColor("#666666"));
            }else if(ProductConfig.isProductNameIndosino() || ProductConfig.isProductNameYjhd()){
                tvCnt.setTextColor(Color.BLACK);
            }
            tvCnt.setLinkTextColor(YueyunClient.getAppContext().getResources().getColor(R.color.title_module_color));
        }
        // Params are applied even when they were reused, so the gravity change takes effect
        // through a new layout pass.
        lineContent.setLayoutParams(params);
        // The link movement method makes links and spans in the text respond to taps.
        tvCnt.setMovementMethod(LinkMovementClickMethod.getInstance());
        // A new long-press handler is built on every bind, so the menu refers to the current
        // position and message rather than a recycled one.
        tvCnt.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(),presenter));
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_word_green;
    }

     @Override
    public View initView() {
        // Fills the view fields shared with the base holder from mRootView. An ID missing from the
        // layout leaves its field null.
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
        ivManage = (ImageView)mRootView.findViewById(R.id.ivManage);

        // Only the other party's avatar gets a click handler.
        tvHeadOther.setOnClickListener( onHeadOtherClick);

        return  mRootView;
    }

    @Override
    public void setData(List<ImMessage> data, int position) {
        // Keeps the whole list beside the chosen message. The position is stored too, because the
        // long-press menu receives it.
        super.msgList = data;
        msg = data.get(position);
        this.position = position;
        refreshView();
    }

    @Override
    public void refreshView() {
        // The base refresh runs first, then each section setter in order; the text section runs
        // before the time, avatar, sending and resend sections.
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
