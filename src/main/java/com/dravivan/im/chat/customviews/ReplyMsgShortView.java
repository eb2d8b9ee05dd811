/*
 * Shows a compact preview of the message being replied to, inside a FrameLayout. setData picks one
 * of three inflated sublayouts (picture, text or gif) by message type, hides the other two, and
 * fills in the sender's nick and a content summary. A null message shows a bracketed "not found"
 * text row instead. adjustWidth is meant to run after setData: it measures the view and sets its
 * width to the larger of the view and the message content, capped by setMaxWidth. For
 * picture-style messages it then pins the thumbnail to the right when the view was widened.
 */
package com.dravivan.im.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import pl.droidsonroids.gif.GifImageView;

public class ReplyMsgShortView extends FrameLayout {

    //回复
    protected View reply_layout;
    /**
     * Media, word and gif rows: after setData shows a message, one of them is visible and the
     * other two are GONE.
     */
    protected View reply_media_msg_layout;
    protected TextView tv_reply_image_nick;
    protected ImageView reply_image;
    protected View reply_word_msg_layout;
    protected TextView tv_reply_word_nick;
    protected TextView tv_reply_word_content;
    protected View reply_gif_msg_layout;
    protected TextView tv_reply_gif_nick;
    protected GifImageView gif_image_view;
    protected TextView tv_content_desc;

    /**
     * Kept so adjustWidth can tell whether the picture row is showing.
     */
    private ImMessage beRepliedMsg;
    /**
     * False until setData is called and again after setData(null).
     */
    private boolean isBeRepliedMsgExist;
    /**
     * -1 means adjustWidth applies no upper limit.
     */
    private int maxWidth = -1;

    public ReplyMsgShortView(Context context) {
        this(context, null);
    }

    public ReplyMsgShortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyMsgShortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without a root, so its top-level layout_* attributes are not
        // applied; addView gives it default FrameLayout params.
        View view = inflate(context, R.layout.include_reply_short_preview, null);
        addView(view);
        initView(view);
    }

    /**
     * Every lookup after the first searches within reply_layout, so these ids must sit under it in
     * the layout.
     */
    private void initView(View view) {

        reply_layout = view.findViewById(R.id.reply_layout);
        reply_media_msg_layout = reply_layout.findViewById(R.id.reply_media_msg_layout);
        tv_reply_image_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_image_nick);
        reply_image = (ImageView) reply_layout.findViewById(R.id.reply_image);
        reply_word_msg_layout = reply_layout.findViewById(R.id.reply_word_msg_layout);
        tv_reply_word_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_word_nick);
        tv_reply_word_content = (TextView) reply_layout.findViewById(R.id.tv_reply_word_content);
        reply_gif_msg_layout = reply_layout.findViewById(R.id.reply_gif_msg_layout);
        tv_reply_gif_nick = (TextView) reply_layout.findViewById(R.id.tv_reply_gif_nick);
        gif_image_view = (GifImageView) reply_layout.findViewById(R.id.gif_image_view);
        tv_content_desc = (TextView) reply_layout.findViewById(R.id.tv_content_desc);
    }

    /**
     * reply_layout is made visible on every call. A non-null message whose type matches none of
     * the three checks changes no row, so the previous preview stays on screen.
     */
    public void setData(ImMessage beRepliedMsg){
        this.beRepliedMsg = beRepliedMsg;
        reply_layout.setVisibility(VISIBLE);
        if(beRepliedMsg != null) {
            isBeRepliedMsgExist = true;
            if(isShowPicStyle(beRepliedMsg)){
                showPicStyle(beRepliedMsg);
            }else if(isShowWordStyle(beRepliedMsg)){
                showWordStyle(beRepliedMsg);
            }else if(isShowGifStyle(beRepliedMsg)){
                showGifStyle(beRepliedMsg);
            }
        }else{
            isBeRepliedMsgExist = false;
            showWordStyle(null);
        }
    }

    public boolean isBeRepliedMsgExist(){
        return isBeRepliedMsgExist;
    }

    /**
     * Types 2, 3 and 8194 use the thumbnail row; 8194 also gets a link description.
     */
    private boolean isShowPicStyle(ImMessage beRepliedMsg){
        if(beRepliedMsg.getMsgType() == 2 || beRepliedMsg.getMsgType() == 3 ||
                beRepliedMsg.getMsgType() == 8194){
            return true;
        }
        return false;
    }

    /**
     * Types 0, 1, 4 and 5 use the text row; showWordStyle picks the text for each.
     */
    private boolean isShowWordStyle(ImMessage beRepliedMsg){
        if(beRepliedMsg.getMsgType() == 0 || beRepliedMsg.getMsgType() == 1 ||
                beRepliedMsg.getMsgType() == 5 || beRepliedMsg.getMsgType() == 4){
            return true;
        }
        return false;
    }

    private boolean isShowGifStyle(ImMessage beRepliedMsg){
        if(beRepliedMsg.getMsgType() == 6){
            return true;
        }
        return false;
    }

    private void showPicStyle(ImMessage beRepliedMsg){
        reply_word_msg_layout.setVisibility(GONE);
        reply_gif_msg_layout.setVisibility(GONE);
        reply_media_msg_layout.setVisibility(VISIBLE);
        String nick = YueyunClient.getFriendService().getUserNick(beRepliedMsg.getSenderId());
        tv_reply_image_nick.setText(nick);
        // For types 2 and 3 the message content is passed directly as the thumbnail source. For
        // 8194 it is parsed as a share entity; if parsing returns null, only the nick is updated
        // and the old image and description stay.
        if(beRepliedMsg.getMsgType() == 2 || beRepliedMsg.getMsgType() == 3) {
            YImageLoader.getInstance().displayThumbImage(beRepliedMsg.getMsgContent(), reply_image);
        }else if(beRepliedMsg.getMsgType() == 8194) {
            ShareToChatEntity shareToChatEntity = ShareForwardHelper.parseShareToChat(beRepliedMsg.getMsgContent());
            if (shareToChatEntity != null) {
                tv_content_desc.setText(ResourceUtil.getString(R.string.link_token) + " " + shareToChatEntity.getTitle());
                YImageLoader.getInstance().displayThumbImage(shareToChatEntity.getLogoId(), reply_image);
            }
        }
    }

    private void showWordStyle(ImMessage beRepliedMsg){
        if(beRepliedMsg == null){
            reply_media_msg_layout.setVisibility(GONE);
            reply_gif_msg_layout.setVisibility(GONE);
            reply_word_msg_layout.setVisibility(VISIBLE);
            tv_reply_word_nick.setVisibility(GONE);
            // The nick is hidden, so the row shows only the bracketed msg_not_found string.
            tv_reply_word_content.setText("[" + ResourceUtil.getString(R.string.msg_not_found) + "]");
        }else {
            reply_media_msg_layout.setVisibility(GONE);
            reply_gif_msg_layout.setVisibility(GONE);
            reply_word_msg_layout.setVisibility(VISIBLE);
            tv_reply_word_nick.setVisibility(VISIBLE);
            String nick = YueyunClient.getFriendService().getUserNick(beRepliedMsg.getSenderId());
            tv_reply_word_nick.setText(nick);
            // Audio shows its duration, e.g. 12 gives the audio token followed by " (12s")".
            // Location appends the content and file appends the sender name; any other type shows
            // the raw content.
            if (beRepliedMsg.getMsgType() == 1) {
                tv_reply_word_content.setText(ResourceUtil.getString(R.string.audio_token) + " (" + beRepliedMsg.getDuration() + "s\")");
            } else if (beRepliedMsg.getMsgType() == 5) {
                tv_reply_word_content.setText(ResourceUtil.getString(R.string.location_token) + beRepliedMsg.getMsgContent());
            } else if (beRepliedMsg.getMsgType() == 4) {
                tv_reply_word_content.setText(ResourceUtil.getString(R.string.file_token) + beRepliedMsg.getSenderName());
            } else {
                tv_reply_word_content.setText(beRepliedMsg.getMsgContent());
            }
        }
    }

    private void showGifStyle(ImMessage beRepliedMsg){
        reply_word_msg_layout.setVisibility(GONE);
        reply_media_msg_layout.setVisibility(GONE);
        reply_gif_msg_layout.setVisibility(VISIBLE);
        String nick = YueyunClient.getFriendService().getUserNick(beRepliedMsg.getSenderId());
        tv_reply_gif_nick.setText(nick);
        // The tail of ".gif" length is cut before the drawable is resolved, e.g. a photoRadio of
        // "smile.gif" gives "g_smile.gif" and then "g_smile". If photoRadio is shorter than two
        // characters, the end index is negative and substring throws.
        String gifName = "g_"+beRepliedMsg.getPhotoRadio();
        gif_image_view.setImageResource(YResource.getDrawableId(YResource.getGifName("",gifName.substring(0,gifName.length()-".gif".length()))));
    }

    /**
     * 动态调整view的宽度
     */
    public void adjustWidth(int msgContentWidth) {
        boolean needRemoveToRight = false;
        // Both measure specs are 0, which is UNSPECIFIED, so this yields the view's natural
        // unconstrained width.
        measure(0, 0);
        int measuredWidth = getMeasuredWidth();
        // Example: content 300, measured 200, maxWidth 250 gives toWidth 300 and finalWidth 250;
        // the picture is then moved right.
        int toWidth = msgContentWidth > measuredWidth ? msgContentWidth : measuredWidth;
        int finalWidth = toWidth;
        if(maxWidth != -1){
            finalWidth = toWidth > maxWidth ? maxWidth : toWidth;
        }
        // Requires the view to already have layout params from a parent, or setting the width
        // fails.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = finalWidth;
        this.setLayoutParams(params);
        // The equal case counts as not widened, so the thumbnail stays where it is.
        if(measuredWidth >= msgContentWidth){
            needRemoveToRight = false;
        }else{
            needRemoveToRight = true;
        }
        //动态将回复图片往右移
        if(beRepliedMsg != null && isShowPicStyle(beRepliedMsg)) {
            movePicToRight(needRemoveToRight);
        }
    }

    public void setMaxWidth(int maxWidth){
        this.maxWidth = maxWidth;
    }

    public void movePicToRight(boolean needRemoveToRight){
        if(needRemoveToRight){
            // Fresh 42dp square params aligned to the parent's right edge replace the existing
            // ones, so any other rules the image had are dropped.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIUtils.dp2px(42),UIUtils.dp2px(42));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            reply_image.setLayoutParams(lp);
        }else{
            // Reapplies the current params unchanged, so a right alignment set by an earlier call
            // remains; the cast requires the image's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) reply_image.getLayoutParams();
            reply_image.setLayoutParams(lp);
        }
    }
}
