/*
 * Binds a system message to a single centred text view. setData stores the list, the message and
 * its position, and refreshView sets the text from ResourceUtil.getChatInfo, passing the view's
 * text size in whole pixels.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

/**
 * Chat row for a system notice (joined, left, kicked, muted, revoked...): one centred line with
 * no head, bubble or reply preview.
 */
public class SystemHolder extends BaseChatHolder {

    private TextView tvSystem;

    public SystemHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // An unspecified measure gives the natural width of the current text.
        tvSystem.measure(0, 0);
        return tvSystem.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_system_green;
    }

    @Override
    public View initView() {
        // Only this view is looked up; none of the base-class view fields are assigned in this
        // holder.
        tvSystem = (TextView) mRootView.findViewById(R.id.tv_system_msg);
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
        tvSystem.setText(ResourceUtil.getChatInfo(msg.getMsgType(), msg.getMsgContent(), (int) tvSystem.getTextSize()));
    }
}
