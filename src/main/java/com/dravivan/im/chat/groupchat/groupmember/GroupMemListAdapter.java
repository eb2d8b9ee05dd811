/*
 * Renders a group's members in a list, each row with a name and a thumbnail. Rows show a check
 * icon when the style is 100, and the group owner's row gets a creator badge whose text depends on
 * groupType. Because getHeadCount returns 0, list positions map straight onto mListData. A
 * MediaFileHelper is tied to the adapter and refreshes the whole list when a download reports
 * status 10.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class GroupMemListAdapter extends GroupListStyleAdapter {

    /**
     * Created per adapter in the constructor, which also registers the download callback on it.
     */
    MediaFileHelper mediaFileHelper;
    private Context mContext;
    protected int stlye;
    protected LayoutInflater inflater;
    /**
     * User id that each row's user id is compared against to decide whether the creator badge is
     * shown.
     */
    private int groupOwner;
    /**
     * Picks the badge text: 0 selects the group creator string and 100 the meeting creator string.
     * Any other value leaves the badge hidden.
     */
    private int groupType;

    public GroupMemListAdapter(Context context, int type, int groupOwner, int groupType) {
        super(context, type);
        mContext = context;
        this.groupOwner = groupOwner;
        // mFileDownLoadCallback is a field initializer, so it has already run by this point. It is
        // therefore non-null when it is registered a few lines below.
        mediaFileHelper = new MediaFileHelper(mContext);
        this.stlye = type;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        this.groupType = groupType;
    }

    @Override
    public int getType() {
        return stlye;
    }

    @Override
    public void setType(int type) {
        this.stlye = type;
    }

    @Override
    public int getCount() {
        // Row count is the data size plus the header count, which is currently 0, so it equals the
        // data size.
        return mListData.size() + getHeadCount();
    }

    private int getHeadCount() {
        int result = 0;
        return result;
    }

    @Override
    public Object getItem(int position) {

        // Shifts past any header rows. A position that falls outside mListData yields null instead
        // of throwing.
        int pos = position - getHeadCount();

        if(pos < 0 || pos >= mListData.size()) {
            return null;
        } else {
            return mListData.get(pos);
        }
    }

    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            // 下载成功后刷新列表
            if (obj.downloadStatus == 10) {
                // Only status 10 triggers a redraw. Every other download status is ignored.
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        // The holder is built only on first inflation. Both paths then read it back from the tag
        // on the next statement.
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflater.inflate(
                    R.layout.item_groupmemlist_layout, null);
            holder.lable = (LinearLayout) contentView
                    .findViewById(R.id.lin_lable);
            holder.txtLable = (TextView) contentView
                    .findViewById(R.id.txt_lable);
            holder.textView = (TextView) contentView
                    .findViewById(R.id.name);
            holder.choose = (ImageView) contentView
                    .findViewById(R.id.choose);
            holder.invite = (TextView) contentView
                    .findViewById(R.id.tv_invite_unread);
            holder.headView = (HeadView) contentView.findViewById(R.id.head_view);

            holder.btn_dialer = (ImageView) contentView.findViewById(R.id.btn_dialer);
            holder.creatorTxt = (TextView) contentView.findViewById(R.id.creator_txt);
            holder.diver = contentView.findViewById(R.id.diver);
            contentView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        // Reset on every bind, so a recycled row does not keep a previous row's invite marker or
        // creator badge.
        holder.invite.setVisibility(View.GONE);
        holder.creatorTxt.setVisibility(View.GONE);
        final UserEntity user = (UserEntity) getItem(position);
        // Style 100 shows the check icon as chosen or default according to the user's selection
        // flag. In this branch the dialer button's visibility is left untouched.
        if (stlye == 100) {
            holder.choose.setVisibility(View.VISIBLE);
            if (user.isSelected()) {
                holder.choose.setBackgroundResource(R.drawable.icon_choosed);
            } else {
                holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
        } else {
            // Outside selection mode the dialer is hidden, but it still gets a listener. That
            // listener opens the dialer with the user's cell phone number, and the NEW_TASK flag
            // lets the adapter's context start the activity.
            holder.choose.setVisibility(View.GONE);
            holder.btn_dialer.setVisibility(View.GONE);
            holder.btn_dialer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getCellPhone()));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                }
            });
        }
        holder.textView.setText(user.getUserName());

        holder.headView.displayThumbHead(user.getUserId());
        // Stores the user id on the row under a separate tag key, leaving the holder tag intact.
        contentView.setTag(R.id.delet_friend_id_tag, user.getUserId());

        // Compares against the owner id given at construction. Only the owner's row can get a
        // badge.
        if(user.getUserId() == groupOwner){
            if(groupType == 0){
                holder.creatorTxt.setText(mContext.getString(R.string.group_creator));
                holder.creatorTxt.setVisibility(View.VISIBLE);
            }else if(groupType == 100){

                holder.creatorTxt.setText(mContext.getString(R.string.meeting_creator));
                holder.creatorTxt.setVisibility(View.VISIBLE);
            }

        }


        return contentView;
    }


    @NonNull
    private String getLabelText(UserEntity user, int index) {
        // Section header text: the upper-cased first pinyin letter, followed by the org member
        // count. That count is the difference between the next and current start offsets in
        // mStartIndexList.
        return user.getPinyin().toUpperCase().charAt(0)
                        + String.format(
                        mContext.getResources().getString(
                                R.string.org_member_count), mStartIndexList.get(
                                index + 1).second
                        - mStartIndexList.get(index).second);
    }


    private class ViewHolder {
        LinearLayout lable;
        ImageView choose;
        ImageView btn_dialer;
        TextView txtLable;
        TextView textView;
        TextView invite;
        HeadView headView;
        TextView creatorTxt;

        View diver;
    }

}
