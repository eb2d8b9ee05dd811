/*
 * Binds a list of UserEntity contacts into rows grouped by the first letter of their pinyin. It
 * builds on GroupListStyleAdapter, which supplies mListData, mStartIndexList, getStartIndex and
 * getTitleCount. getView reuses rows through a holder kept as the view tag, and loadListItemDatas
 * fills the avatar, the name and, in style 100, a selection icon. A letter header with a member
 * count appears only on the first row of each letter group. One leading head position may be
 * reserved, as ProductConfig decides; getCount adds it and getItem subtracts it.
 */
package com.dravivan.im.contact;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class ContactListAdapter extends GroupListStyleAdapter {

    protected LayoutInflater inflater;
    /**
     * Current style: 100 shows the selection icon on every row, and any other value hides that
     * icon and the dialer button. It is set by the constructor and by setType.
     */
    private int stlye;
    private Context mContext;
    private View.OnClickListener mOnIconClick;

    public void setOnIconClick(View.OnClickListener onClick) {
        mOnIconClick = onClick;
    }

    public ContactListAdapter(Context con, int style) {
        super(con, style);
        mContext = con;
        stlye = style;
        inflater = LayoutInflater.from(con);
    }

    public ContactListAdapter(Context con) {
        // Defaults to style 101, which takes the non-selection branch when rows are bound.
        this(con, 101);
    }

    @Override
    public int getType() {
        return stlye;
    }

    @Override
    public void setType(int type) {
        stlye = type;
    }

    @Override
    public int getCount() {
        // The row count is the data size plus the optional head slot, so 20 contacts with a head
        // slot report 21 rows.
        return mListData.size() + getHeadCount();
    }

    private int getHeadCount() {
        // Returns 0 only when the product is not Zijin and uses the green UI; every other
        // combination reserves one head position.
        if (!ProductConfig.isZijin() && ProductConfig.isGreenUI()) {
            return 0;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifts the list position back by the head count, so with one head slot position 3 reads
        // mListData index 2.
        return mListData.get(position - getHeadCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItemHolder contactItemHolder;
        // A null convertView gets a freshly inflated row and holder; a recycled view brings back
        // its holder from the tag set in initListItemView.
        if (convertView == null) {
            contactItemHolder = new ContactItemHolder();
            convertView = initListItemView(contactItemHolder);
        }
        else {
            contactItemHolder = (ContactItemHolder) convertView.getTag();
        }
        // The position is first offset by the base class title count, and getItem then subtracts
        // the head count from that result.
        loadListItemDatas(position - getTitleCount(), convertView, contactItemHolder);
        return convertView;
    }

    private View initListItemView(ContactItemHolder holder) {
        View contentView = inflater.inflate(R.layout.item_corebusi_contact, null);
        holder.lable = (LinearLayout) contentView.findViewById(R.id.lin_lable);
        holder.txtLable = (TextView) contentView.findViewById(R.id.txt_lable);
        holder.textView = (TextView) contentView.findViewById(R.id.name);
        holder.choose = (ImageView) contentView.findViewById(R.id.choose);
        holder.invite = (TextView) contentView.findViewById(R.id.tv_invite_unread);
        holder.headView = (HeadView) contentView.findViewById(R.id.head_view);
        holder.btn_dialer = (ImageView) contentView.findViewById(R.id.btn_dialer);
        holder.content = contentView.findViewById(R.id.content);
        // The holder is stored as the tag so recycled rows are rebound without repeating the
        // findViewById lookups.
        contentView.setTag(holder);
        return contentView;
    }

    private View loadListItemDatas(int position, View contentView, ContactItemHolder holder) {
        UserEntity user = (UserEntity) getItem(position);
        holder.headView.displayThumbHead(user.getUserId());
        holder.textView.setText(user.getUserNameOrIid());
        // The invite marker is hidden on every bind, so a recycled row never keeps it.
        holder.invite.setVisibility(View.GONE);
        if (stlye == 100) {
            holder.choose.setVisibility(View.VISIBLE);
            // The icon reflects the entity's own selected flag, so selection state survives row
            // recycling.
            if (user.isSelected()) {
                holder.choose.setBackgroundResource(R.drawable.icon_choosed);
            }
            else {
                holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
        }
        else {
            holder.choose.setVisibility(View.GONE);//selelcted
            holder.btn_dialer.setVisibility(View.GONE);
        }

        // Finds the letter group from the uppercased first pinyin character; charAt(0) needs the
        // pinyin to hold at least one character.
        int index = getStartIndex(user.getPinyin().toUpperCase().charAt(0));
        // The header shows only on the row whose position equals the group's start index; because
        // rows are recycled, the else branch must hide it again.
        if (mStartIndexList.get(index).second == position - getHeadCount()) {
            holder.lable.setVisibility(View.VISIBLE);
            holder.txtLable.setText(getLableText(user, index));
        }
        else {
            holder.lable.setVisibility(View.GONE);
        }

        holder.txtLable.setBackgroundColor(Color.WHITE);
        // The user id goes under a separate tag key, so click handlers can read it without
        // replacing the holder tag.
        contentView.setTag(R.id.delet_friend_id_tag, user.getUserId());
        return contentView;
    }

    @NonNull
    private String getLableText(UserEntity user, int index) {
        // Builds the header from the letter and the formatted member count, where the count is the
        // next group's start minus this group's start; starts of 4 and 9 give 5. It needs
        // mStartIndexList to hold an entry after index.
        return user.getPinyin().toUpperCase().charAt(0) + String.format(mContext.getResources()
                .getString(R.string.yueyun_org_member_count), mStartIndexList.get(index + 1).second - mStartIndexList
                .get(index).second);
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    private class ContactItemHolder {

        LinearLayout lable;
        TextView txtLable;
        TextView textView;
        ImageView choose;
        HeadView headView;
        TextView invite;
        ImageView btn_dialer;
        View content;
    }
}
