/*
 * Feeds an alphabetically sectioned list of selectable users to a list view, and can pin one
 * creator entry at row 0. Setting mCreater changes two things: getItem returns the creator for
 * position 0, and getTitleCount reports one title row to the base adapter. getView recycles rows
 * through a holder stored in the view tag, then hands them to loadItemData. loadItemData draws the
 * creator row with a creator label and no check icon. Every other row gets a check icon when the
 * style is 100, and a letter header with a member count when the base adapter says it starts a
 * section.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.content.Context;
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
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

/**
 * 用于显示可选联系人列表，可在首行显示创建者
 */
public class FilterUserAdapter extends GroupListStyleAdapter {
    /**
     * Obtained once from the context's system service, and reused by every getView call.
     */
    private LayoutInflater inflater;
    /**
     * Caches the row's child views, so a recycled row does not repeat its findViewById lookups.
     */
    protected class ViewHolder {
        LinearLayout lable;
        public ImageView choose;
        TextView txtLable;
        TextView textView;
        HeadView head;
    }

    /**
     * List style, also passed to the base adapter through super. The value 100 turns on the check
     * icon in loadItemData, and setType changes it after construction.
     */
    private int stlye;
    private Context mContext;
    /**
     * When non-null, this user takes position 0 and is rendered with the creator label rather than
     * as a selectable member.
     */
    private UserEntity mCreater;

    public FilterUserAdapter(Context context, int type) {
        super(context, type);
        mContext = context;
        this.stlye = type;
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getType() {
        return stlye;
    }

    @Override
    public void setType(int type) {
        this.stlye = type;
    }

    public UserEntity getCreater() {
        return mCreater;
    }

    public void setCreater(UserEntity creater) {
        this.mCreater = creater;
    }

    @Override
    public Object getItem(int position) {
        // Only position 0 is redirected to the creator. Every other position goes to the base
        // adapter's getItem unchanged.
        if(mCreater != null && position == 0) {
            return mCreater;
        } else {
            return super.getItem(position);
        }
    }

    @Override
    public int getTitleCount() {
        // Reports one title row while a creator is set and none otherwise.
        return mCreater != null? 1 : 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        ViewHolder hodler;
        // Only a freshly inflated row builds a holder and stores it as its tag. A recycled row
        // reads that tag back instead.
        if (contentView == null) {
            hodler = new ViewHolder();
            contentView = inflater.inflate(
                    R.layout.create_invite_user_item1, null);
            hodler.lable = (LinearLayout) contentView
                    .findViewById(R.id.lin_lable);
            hodler.txtLable = (TextView) contentView
                    .findViewById(R.id.txt_lable);
            hodler.textView = (TextView) contentView
                    .findViewById(R.id.name);
            hodler.head = (HeadView) contentView.findViewById(R.id.head);
            hodler.choose = (ImageView) contentView.findViewById(R.id.choose);
            contentView.setTag(hodler);
        } else {
            hodler = (ViewHolder) contentView.getTag();
        }
        loadItemData(position, contentView, hodler);
        return contentView;
    }

    /**
     * Each branch sets the visibility of both the label and the check icon, because a recycled row
     * still shows whatever the previous binding left there.
     */
    private void loadItemData(int position, View contentView, ViewHolder hodler) {
        UserEntity friend;
        if(position == 0 && mCreater != null) {
            hodler.choose.setVisibility(View.GONE);
            hodler.lable.setVisibility(View.VISIBLE);
            hodler.txtLable.setText(R.string.creater);
            friend = mCreater;
            hodler.textView.setText(friend.getUserNameOrIid());
            hodler.head.displayThumbHead(friend.getUserId());
        } else {
            friend = (UserEntity) getItem(position);
            // Style 100 is the only case that shows the check icon. Any other style hides it.
            if (stlye == 100) {
                showChoose(hodler, friend);
            } else {
                hodler.choose.setVisibility(View.GONE);
            }

            // The base adapter's isShowTitle decides whether this row opens a section. The header
            // letter is the upper-cased first pinyin character, and getStartIndex maps it to that
            // section's entry in mStartIndexList.
            if (isShowTitle(friend, position)) {
                hodler.lable.setVisibility(View.VISIBLE);
                char title = friend.getPinyin().toUpperCase().charAt(0);
                int index = getStartIndex(title);
                hodler.txtLable.setText(getLabelText(friend, index));
            } else {
                hodler.lable.setVisibility(View.GONE);
            }

            hodler.textView.setText(friend.getUserNameOrIid());
            hodler.head.displayThumbHead(friend.getUserId());
            contentView.setTag(R.id.delet_friend_id_tag, friend.getUserId());
        }


    }

    @NonNull
    private String getLabelText(UserEntity friend, int index) {
        // Builds the letter plus a formatted member count. The count is the next section's start
        // offset minus this section's start offset; for example, start offsets 3 and 8 give "A"
        // and a count of 5. It needs an entry at index + 1 to exist.
        return friend.getPinyin().toUpperCase().charAt(0)
                        + String.format(
                        mContext.getResources().getString(
                                R.string.yueyun_org_member_count), mStartIndexList.get(
                                        index + 1).second
                                - mStartIndexList.get(index).second);
    }

    // 根据是否选中确定图片显示样式
    public int getSelectIconRes(boolean isSelected) {
        // Maps the selection state to the selected or unselected check drawable.
        if (isSelected)
            return R.drawable.xuehao_add_school_type_yes_sel_icon_news;
        else
            return R.drawable.xuehao_add_school_type_no_sel_icon_news;
    }

    /**
     * The unselected drawable is always set as the background. The image on top then shows the
     * actual selection state.
     */
    protected void showChoose(ViewHolder hodler, UserEntity friend) {
        hodler.choose.setVisibility(View.VISIBLE);
        hodler.choose
                .setBackgroundResource(R.drawable.xuehao_add_school_type_no_sel_icon_news);
        hodler.choose.setImageResource(getSelectIconRes(friend.isSelected()));
    }
}
