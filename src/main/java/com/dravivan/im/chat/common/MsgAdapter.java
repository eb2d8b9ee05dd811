/*
 * Backs the chat list with ChatBox entries, optionally preceded by title rows. Positions below
 * getTitleCount() are titles, and the rest map to mListData at position minus that count;
 * getCount, getItem and getView all use this same offset. Every setter stores its state and calls
 * notifyDataSetChanged. getView uses one row layout for both kinds: it first hides the optional
 * parts, then loadTitleItem or loadChatItem fills the row.
 */
package com.dravivan.im.chat.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list adapter. In the default style two title rows come first (notifications, then the
 * friend circle); style 110 lists the chat boxes only.
 */
public class MsgAdapter extends BaseAdapter {

    /**
     * Only this value removes the titles; any other style, including the default 0, shows two.
     */
    public static final int STYLE_NO_TITLE = 110;

    /**
     * Title positions: the notification row is at 0 and the circle row at 1.
     */
    private static final int TITLE_NOTIFY = 0;
    private static final int TITLE_CIRCLE = 1;

    private Context mContext;
    private List<ChatBox> mListData = new ArrayList<>();
    private int mStyleType;
    /**
     * Circle state drawn in the circle title row: whether to show the new-post hint, and whose
     * head to show beside it.
     */
    private boolean mHasCircleUnread;
    private int mCircleUserId;

    public MsgAdapter(Context context) {
        mContext = context;
    }

    public void setStlyType(int styleType) {
        mStyleType = styleType;
        notifyDataSetChanged();
    }

    public int getTitleCount() {
        // With titles and three boxes, getCount is 5 and position 2 maps to box 0.
        return mStyleType == STYLE_NO_TITLE ? 0 : 2;
    }

    /**
     * The list is kept by reference, as the fragments reuse the same instance.
     */
    public void setData(List<ChatBox> data) {
        mListData = data;
        notifyDataSetChanged();
    }

    public ChatBox getData(int index) {
        return mListData.get(index);
    }

    public void cleanData() {
        // A new empty list is assigned rather than clearing the old one, so a list given to
        // setData is left untouched.
        mListData = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * @param userId the friend whose new circle post is shown beside the red dot
     */
    public void setHasCircleUnread(boolean hasUnread, int userId) {
        mHasCircleUnread = hasUnread;
        mCircleUserId = userId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero boxes, so only the title rows appear.
        return (mListData == null ? 0 : mListData.size()) + getTitleCount();
    }

    @Override
    public Object getItem(int position) {
        // Title rows have no item and return null.
        return position < getTitleCount() ? null : mListData.get(position - getTitleCount());
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_msg_list, null);
            holder = new ViewHolder();
            holder.item_head = (TextView) convertView.findViewById(R.id.item_head);
            holder.head_view = (HeadView) convertView.findViewById(R.id.head_view);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            holder.iv_nobother = (ImageView) convertView.findViewById(R.id.iv_nobother);
            holder.circle_head = (HeadView) convertView.findViewById(R.id.circle_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so these optional views are hidden on every bind and shown again only
        // when the current item needs them.
        holder.item_head.setVisibility(View.GONE);
        holder.circle_head.setVisibility(View.GONE);
        holder.iv_nobother.setVisibility(View.GONE);
        if (position < getTitleCount()) {
            loadTitleItem(holder, position);
        } else {
            loadChatItem(holder, mListData.get(position - getTitleCount()));
        }
        return convertView;
    }

    private void loadTitleItem(ViewHolder holder, int position) {
        // Titles show no time, and the content is blanked so text from a recycled chat row doesn't
        // linger.
        holder.tv_time.setVisibility(View.GONE);
        holder.tv_content.setText("");
        if (position == TITLE_NOTIFY) {
            holder.head_view.displayImageRes(R.drawable.icon_msg_notify);
            holder.name.setText(R.string.msg_notify_title);
            // The badge count is the friend service's invite count, read on every bind of this
            // row.
            showUnread(holder.tv_unread, YueyunClient.getFriendService().queryInviteCount());
        } else if (position == TITLE_CIRCLE) {
            holder.head_view.displayImageRes(R.drawable.icon_msg_circle);
            holder.name.setText(R.string.msg_circle_title);
            // The circle row never shows a number; unread is shown as the new-post text plus the
            // friend's head instead.
            holder.tv_unread.setVisibility(View.GONE);
            if (mHasCircleUnread) {
                holder.tv_content.setText(R.string.msg_circle_new);
                holder.circle_head.setVisibility(View.VISIBLE);
                holder.circle_head.displayThumbHead(mCircleUserId);
            }
        }
    }

    private void loadChatItem(ViewHolder holder, ChatBox box) {
        // Meeting lists mark the first box of the ongoing and of the closed meetings.
        if (box.isShowItemHead()) {
            holder.item_head.setVisibility(View.VISIBLE);
            // A closed meeting gets the closed header; every other status gets the ongoing one.
            holder.item_head.setText(box.getMeetingStatus() == ChatBox.STATUS_CLOSED
                    ? R.string.meeting_closed : R.string.meeting_ongoing);
        }
        holder.name.setText(box.getChatTitle());
        holder.tv_content.setText(ResourceUtil.getChatInfo(box.getMsgType(), box.getChatContent(),
                (int) holder.tv_content.getTextSize()));
        // A timestamp of 0 or less hides the time view, though its text is still set.
        holder.tv_time.setVisibility(box.getTimestamp() > 0 ? View.VISIBLE : View.GONE);
        holder.tv_time.setText(DateViewUtil.getTimeString(box.getTimestamp(), mContext.getResources()));
        showUnread(holder.tv_unread, box.getUnreadCount());
        // A nobother value of 1 shows the mute icon, which getView hid beforehand.
        if (box.getNobother() == 1) {
            holder.iv_nobother.setVisibility(View.VISIBLE);
        }
        // chat types: 1 single, 2 group, 100 meeting, 16 help
        if (box.getChatType() == 1) {
            // Single chats parse the chat id as a user id for the head. This branch and the group
            // branch need a numeric id, since parseInt throws otherwise.
            holder.head_view.displayThumbHead(Integer.parseInt(box.getChatId()));
        } else if (box.getChatType() == 16) {
            holder.head_view.displayImageRes(R.drawable.yx_logo);
        } else {
            // The group icon is picked by chat id modulo 5: id 12 gives 2, so cl_icon_group_2, and
            // id 15 gives 0, so cl_icon_group. A negative id gives a negative remainder and falls
            // through to cl_icon_group_4.
            int cid = Integer.parseInt(box.getChatId()) % 5;
            holder.head_view.displayImageRes(cid == 0 ? R.drawable.cl_icon_group
                    : cid == 1 ? R.drawable.cl_icon_group_1
                    : cid == 2 ? R.drawable.cl_icon_group_2
                    : cid == 3 ? R.drawable.cl_icon_group_3
                    : R.drawable.cl_icon_group_4);
        }
    }

    private void showUnread(TextView tvUnread, int count) {
        if (count > 0) {
            tvUnread.setVisibility(View.VISIBLE);
            // A count above 99 shows as 99+, so 150 becomes 99+. A count of zero or less hides the
            // badge.
            tvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            tvUnread.setVisibility(View.GONE);
        }
    }

    /**
     * Stored in the row's tag so the views are looked up only when a row is first inflated.
     */
    private class ViewHolder {
        TextView item_head;
        HeadView head_view;
        TextView name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_unread;
        ImageView iv_nobother;
        HeadView circle_head;
    }
}
