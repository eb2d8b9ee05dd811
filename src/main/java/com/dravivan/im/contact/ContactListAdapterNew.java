/*
 * Binds contacts grouped by pinyin letter like ContactListAdapter, but with a smaller row holding
 * only the avatar, the name and the letter header. The shown name comes from the friend service's
 * getUserNick for the user id, not from the entity. Rows are reused through a holder kept as the
 * view tag, and getCount and getItem account for the optional head slot that ProductConfig
 * decides. ContactListFragment builds this adapter with style 101 and hands it to its pinyin
 * fragment.
 */
package com.dravivan.im.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class ContactListAdapterNew extends GroupListStyleAdapter {

    protected LayoutInflater inflater;
    private int stlye;
    private Context mContext;
    private View.OnClickListener mOnIconClick;

    public void setOnIconClick(View.OnClickListener onClick) {
        mOnIconClick = onClick;
    }

    public ContactListAdapterNew(Context con, int style) {
        super(con, style);
        mContext = con;
        stlye = style;
        inflater = LayoutInflater.from(con);
    }

    public ContactListAdapterNew(Context con) {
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
        return mListData.size() + getHeadCount();
    }

    private int getHeadCount() {
        // There is no head slot only for a non-Zijin product with the green UI; otherwise one
        // position is reserved ahead of the data.
        if (!ProductConfig.isZijin() && ProductConfig.isGreenUI()) {
            return 0;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // With one head slot, position 5 reads mListData index 4.
        return mListData.get(position - getHeadCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItemHolder contactItemHolder;
        // New rows are inflated once and keep their holder in the tag; recycled rows take the
        // holder back from that tag.
        if (convertView == null) {
            contactItemHolder = new ContactItemHolder();
            convertView = initListItemView(contactItemHolder);
        }
        else {
            contactItemHolder = (ContactItemHolder) convertView.getTag();
        }
        // The base class title count is removed here, and getItem removes the head count
        // afterwards.
        loadListItemDatas(position - getTitleCount(), convertView, contactItemHolder);
        return convertView;
    }

    private View initListItemView(ContactItemHolder holder) {
        View contentView = inflater.inflate(R.layout.item_corebusi_contact_new, null);
        holder.txtLable = (TextView) contentView.findViewById(R.id.txt_lable);
        holder.textView = (TextView) contentView.findViewById(R.id.name);
        holder.headView = (HeadView) contentView.findViewById(R.id.head_view);
        contentView.setTag(holder);
        return contentView;
    }

    private View loadListItemDatas(int position, View contentView, ContactItemHolder holder) {
        UserEntity user = (UserEntity) getItem(position);
        holder.headView.displayThumbHead(user.getUserId());
        // The nickname is fetched from the friend service on each bind, so a changed nick shows
        // after the next notifyDataSetChanged.
        String groupNick = YueyunClient.getFriendService().getUserNick(user.getUserId());
        holder.textView.setText(groupNick);

        int index = getStartIndex(user.getPinyin().toUpperCase().charAt(0));
        // Only the first row of a letter group shows the header; other rows must hide it, because
        // a recycled view may still have it visible.
        if (mStartIndexList.get(index).second == position - getHeadCount()) {
            holder.txtLable.setVisibility(View.VISIBLE);
            String lableText = getLableText(user, index);
            holder.txtLable.setText(lableText);
        }
        else {
            holder.txtLable.setVisibility(View.GONE);
        }

        // The user id is kept under its own tag key next to the holder tag.
        contentView.setTag(R.id.delet_friend_id_tag, user.getUserId());
        return contentView;
    }

    @NonNull
    private String getLableText(UserEntity user, int index) {
        // The letter is followed by the group size, which is the gap between this group's start
        // and the next one; starts of 0 and 3 give 3.
        return user.getPinyin().toUpperCase().charAt(0) + String.format(mContext.getResources()
                .getString(R.string.yueyun_org_member_count), mStartIndexList.get(index + 1).second - mStartIndexList
                .get(index).second);
    }

    private class ContactItemHolder {

        TextView txtLable;
        TextView textView;
        HeadView headView;
    }
}
