/*
 * Binds notification entries into rows of one shared layout: organization notices (NotifyEntry)
 * and, for every other entry, friend invites (FriendInvite). setData replaces the list and
 * refreshes the view. getView inflates or reuses a row, keeps its views in a ViewHolder tag, then
 * passes it to the binder for that entry's view type. Each binder sets the avatar, time, title and
 * content, and sets up the agree button. The button's PosListener looks up its entry at click time
 * and sends the matching accept request through YueyunClient, with the callback given to the
 * constructor.
 */
package com.dravivan.im.chat.leavemessage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.List;

public class NotifyCenterAdapter extends BaseAdapter {
    /**
     * Null until setData is called. getCount treats null as an empty list, but getItem and
     * getItemViewType index the list directly, so they are only reached for positions below
     * getCount.
     */
    private List<INotifyEntry> data;
    /**
     * Shared by every avatar load in the adapter: round images, with the default head drawable as
     * the placeholder.
     */
    private DisplayImageOptions options;
    private Context context;
    /**
     * Passed with every accept or reply request sent from a row's button, so responses go to
     * whoever built the adapter.
     */
    private INotifyCallBack mCallBack;

    public NotifyCenterAdapter(Context context, INotifyCallBack aCallBack) {
        mCallBack = aCallBack;
        this.context = context;
        options = new DisplayImageOptions();
        options.setPlaceHolderResId(R.drawable.icon_head_default);
        options.setShowRound(true);
    }

    /**
     * Drops the context and the callback; both are used when binding rows and when sending
     * requests, so call this only once the list is no longer shown.
     */
    public void recycle() {
        context = null;
        mCallBack = null;
    }

    /**
     * The list is kept by reference, not copied. notifyDataSetChanged makes the list view read the
     * count again and rebind the visible rows.
     */
    public void setData(List<INotifyEntry> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public INotifyEntry getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A NotifyEntry gives type 0 and any other INotifyEntry gives type 1. The list view only
        // passes back a recycled convertView of the same type.
        INotifyEntry entity =  data.get(position);
        int type = 0;
        if(entity instanceof NotifyEntry) {
            type = 0;
        } else {
            type = 1;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values returned by getItemViewType, or the list view could reuse a row
        // across types.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder aViewHolder;
        int viewtype = getItemViewType(position);

        // Both types inflate the same layout, so the holder setup is shared. A recycled row
        // already carries its holder as the tag.
        if (convertView == null) {
            aViewHolder = new ViewHolder();
            convertView = loadConvertView(convertView, aViewHolder, parent, R.layout.item_comm_notify);
        } else {
            aViewHolder = (ViewHolder) convertView.getTag();
        }
        switch (viewtype) {
            case 0:
                loadItemOrgData(position, aViewHolder);
                break;
            case 1:
                loadItemFriendData(aViewHolder, position);
                break;
        }
        return convertView;
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params apply while the list view
     * adds the row itself. The view lookups are stored in the holder so later binds can skip
     * findViewById.
     */
    private View loadConvertView(View convertView, ViewHolder aViewHolder, ViewGroup parent,int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        aViewHolder.photoView = (ImageView) convertView.findViewById(R.id.icon_photo);
        aViewHolder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
        aViewHolder.orgNameView = (TextView) convertView.findViewById(R.id.txt_name);
        aViewHolder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
        aViewHolder.countPartView = (TextView) convertView.findViewById(R.id.txt_agree);

        convertView.setTag(aViewHolder);
        return convertView;
    }

    /**
     * The timestamp string becomes a number, then the title and avatar are picked by user id, and
     * last the content text and button state are picked by type and ack.
     */
    public void loadItemOrgData(int position, ViewHolder aViewHolder) {
        NotifyEntry itemEntity = (NotifyEntry) getItem(position);

        long timeStamp = 0;

        // An empty or null timestamp leaves 0. Any other value must be decimal digits, because
        // parseLong throws on anything else.
        if (!TextUtils.isEmpty(itemEntity.getTimeStamp()))
            timeStamp   = Long.parseLong(itemEntity.getTimeStamp());
        aViewHolder.timeView.setText(DateViewUtil.getCommonTime2(timeStamp, context.getResources()));


        String title = itemEntity.getNickName();
        // A user id of 0 gives the admin string as the title and the organization logo as the
        // avatar. Any other id loads the head image derived from that user id.
        if(itemEntity.getUserId() == 0){
            title = context.getString(R.string.str_admin);
            YImageLoader.getInstance().displayThumbImage(itemEntity.getLogoId(), aViewHolder.photoView, options);
        } else {
            YImageLoader.getInstance().displayThumbImage(YFileHelper.getHeadFileId(itemEntity.getUserId()), aViewHolder.photoView, options);
        }
        aViewHolder.orgNameView.setText(title);
        // The agree button is reset to hidden with a click handler on every bind because the row
        // may be recycled; only types 20 and 11 show it again, unless the ack is 50.
        aViewHolder.countPartView.setText(context.getString(R.string.str_agree));
        aViewHolder.countPartView.setOnClickListener(new PosListener(position));
        aViewHolder.countPartView.setVisibility(View.GONE);
        String content = "";
        // Example: type 11 with ack 0 shows the apply text and a visible, clickable agree button.
        // Type 60 with ack 2 shows the invite-agreed text with the button hidden. A type not
        // listed leaves the content empty and the button hidden.
        int typeList = itemEntity.getType();
        String organizeName = itemEntity.getOrgName();
        switch (typeList) {
            // Only the deletion text is set; the button stays hidden from the reset above.
            case 50:
                content = context.getString(R.string.str_delete_tip1, organizeName);
                break;
            // Replaces the title and avatar chosen above with the organization name and logo, even
            // when the user id is non-zero.
            case 80:
                content = context.getString(R.string.str_org_not_exist);
                aViewHolder.orgNameView.setText(itemEntity.getOrgName());
                YImageLoader.getInstance().displayThumbImage(itemEntity.getLogoId(), aViewHolder.photoView, options);
                break;
            case 20:
            case 11:
                if(typeList == 20) // 邀请
                    content = context.getString(R.string.str_invite_tip1, organizeName);
                else // 申请
                    content = context.getString(R.string.str_add_tip, organizeName);

                // Ack 2 shows the agreed label, ack 3 shows rejected; ack 50 keeps the button
                // hidden and replaces the text with the not-exist message, and any other ack
                // shows the clickable agree button.
                if (itemEntity.getAck() == 2) {
                    aViewHolder.countPartView.setVisibility(View.VISIBLE);
                    // Removing the listener makes the label display-only, so tapping an already
                    // answered row sends nothing.
                    aViewHolder.countPartView.setOnClickListener(null);
                    aViewHolder.countPartView.setText(context.getString(R.string.str_agreed));
                } else if (itemEntity.getAck() == 3) {
                    aViewHolder.countPartView.setText(context.getString(R.string.str_rejected));
                    aViewHolder.countPartView.setOnClickListener(null);
                    aViewHolder.countPartView.setVisibility(View.VISIBLE);
                } else if (itemEntity.getAck() == 50) {
                    aViewHolder.countPartView.setVisibility(View.GONE);
                    content = context.getString(R.string.str_org_not_exist);
                } else {
                    aViewHolder.countPartView.setVisibility(View.VISIBLE);
                }
                break;
            // For types 60 and 70 the ack only picks the result text. An ack other than 2 or 3
            // leaves the content empty.
            case 60:
                aViewHolder.countPartView.setVisibility(View.GONE);
                if (itemEntity.getAck() == 2) {
                    content = context.getString(R.string.str_invite_ack_agree_tip, organizeName);
                } else if (itemEntity.getAck() == 3) {
                    content = context.getString(R.string.str_invite_ack_reject_tip, organizeName);
                }
                break;
            case 70:
                aViewHolder.countPartView.setVisibility(View.GONE);
                if (itemEntity.getAck() == 2) {
                    content = context.getString(R.string.str_apply_ack_agree_tip, organizeName);
                } else if (itemEntity.getAck() == 3) {
                    content = context.getString(R.string.str_apply_ack_reject_tip, organizeName);
                }
                break;
            default:
                break;
        }
        // Set last so the ack-50 override inside the type 20/11 branch is what gets shown.
        aViewHolder.contentView.setText(content);
    }

    /**
     * Binds a friend-invite row. A null entry skips all binding, so the recycled row keeps its
     * previous contents.
     */
    private void loadItemFriendData(ViewHolder aViewHolder, int position) {
        FriendInvite itemEntity = (FriendInvite) getItem(position);
        if (itemEntity != null) {
            YImageLoader.getInstance().displayThumbImage(YFileHelper.getHeadFileId((itemEntity.getUserId())), aViewHolder.photoView, options);
            String title = itemEntity.getUserName();
            if (TextUtils.isEmpty(title)) {
                title = String.valueOf(itemEntity.getUserId());
            }

            long timeStamp = 0;

            if (!TextUtils.isEmpty(itemEntity.getTimeStamp()))
                timeStamp   = Long.parseLong(itemEntity.getTimeStamp());
            aViewHolder.timeView.setText(DateViewUtil.getCommonTime2(timeStamp, context.getResources()));
            // The name column comes from the friend service's nickname lookup for the user id, not
            // from the entry's user name.
            aViewHolder.orgNameView.setText(YueyunClient.getFriendService().getUserNick(itemEntity.getUserId()));
            aViewHolder.contentView.setText(context.getString(R.string.str_friend_invite));

            // status 1: invite already accepted
            if (itemEntity.getStatus()  ==  1) {
                aViewHolder.countPartView.setText(context.getString(R.string.str_agreed));
                aViewHolder.countPartView.setOnClickListener(null);
                aViewHolder.countPartView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.in_class));
                aViewHolder.countPartView.setTextColor(Color.BLACK);
            } else {
                // Each branch sets the text, listener, background and text colour, so it fully
                // overwrites the styling a recycled row got from the other branch.
                aViewHolder.countPartView.setTextColor(Color.WHITE);
                aViewHolder.countPartView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.finsh_bg));
                aViewHolder.countPartView.setText(context.getString(R.string.str_agree));
                aViewHolder.countPartView.setOnClickListener(new PosListener(position));
            }
        }
    }

    /**
     * Holds a row's five views so rebinding skips the lookups. Both view types use the same
     * fields.
     */
    public static class ViewHolder {
        public ImageView photoView;
        public TextView timeView;
        public TextView orgNameView;
        public TextView contentView;
        public TextView countPartView;

    }

    /**
     * Returns the same list reference passed to setData, or null if setData was never called.
     */
    public List<INotifyEntry> getData() {
        return data;
    }

    /**
     * Stores the position at bind time. The entry is fetched only when the button is clicked, so
     * it comes from whatever list is current at that moment.
     */
    private class PosListener implements View.OnClickListener {
        int pos;

        public PosListener(int aPos) {
            pos = aPos;
        }

        @Override
        public void onClick(View v) {
            INotifyEntry item = getItem(pos);
            if(item instanceof NotifyEntry ){
                NotifyEntry entity = (NotifyEntry) item;
                int type  = entity.getType();
                // Type 20 calls the invite-answer request and type 11 calls the application-reply
                // request. Each passes the entry's id, organization id and user id, plus the
                // constants 2 and 3. Any other NotifyEntry type sends nothing.
                if(type  ==  20){ // 邀请
                    YueyunClient.getOrgService().reqAnsInviteOrganize(entity.getId
                            (),entity.getOrgId(),entity.getUserId(), 2, 3,
                            mCallBack);
                }else if(type == 11){
                    YueyunClient.getOrgService().reqReplyUserApplication(entity.getId(),entity
                            .getOrgId(), entity.getUserId(), 2, 3, mCallBack);
                }
            } else {
                // Any entry that is not a NotifyEntry is cast to FriendInvite, matching view type
                // 1. The reply passes true, the inviter's id and name, and this user's name or id.
                FriendInvite friendInvite = (FriendInvite) item;
                YueyunClient.getFriendService().reqReplyFriendInvite(
                        true, friendInvite.getUserId(),
                        friendInvite.getUserName(), YueyunClient.getSelfInfo().getUserNameOrIid(), mCallBack);
            }
        }

    }
}
