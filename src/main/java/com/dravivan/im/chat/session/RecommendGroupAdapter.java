/*
 * Binds recommended groups to rows that show a logo, a name, a description and a join button. The
 * list comes from setData, and getCount, getItem and getView read it directly. Tapping the button
 * on a group not yet joined sends an invite request that adds the current user. On success the
 * callback marks that GroupEntity as joined and calls notifyDataSetChanged, so the row redraws
 * with the joined label.
 */
package com.dravivan.im.chat.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendGroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData is called; getCount reports 0 until then, so no row is bound.
     */
    private List<GroupEntity>mData;

    public RecommendGroupAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData==null?0:mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Recycled rows reuse the holder kept in the view tag, so every field below must be set on
     * each bind, not only when the row is inflated.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view==null){
            view = View.inflate(mContext, R.layout.adapter_item_recommend_group, null);
            viewHolder = new ViewHolder();
            viewHolder.groupHead = (RoundedImageView) view.findViewById(R.id.groupHead);
            viewHolder.tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
            viewHolder.tvGroupDescribe = (TextView) view.findViewById(R.id.tvGroupDescribe);
            viewHolder.tvAdd = (TextView) view.findViewById(R.id.tvAdd);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GroupEntity groupEntity = mData.get(i);
        // A getIsAddGroup value of 1 means joined: the row gets the grey background, and the click
        // handler below ignores taps.
        if(groupEntity.getIsAddGroup()==1){
            viewHolder.tvAdd.setText("已加入");
            viewHolder.tvAdd.setBackgroundResource(R.drawable.light_gray_drawable);
        }else {
            viewHolder.tvAdd.setText("申请加群");
            viewHolder.tvAdd.setBackgroundResource(R.drawable.drawable_item_apply_add_group_bg);
        }
        // A new listener is set on every bind, so a recycled row acts on the group it now shows,
        // not the one it was first built for.
        viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(groupEntity.getIsAddGroup()!=1){
                    List<Integer> selectedUser = new ArrayList<>();
                    selectedUser.add(YueyunClient.getSelfId());
                    // The invite lists only the current user, whose id is also passed as the
                    // inviter.
                    YueyunClient.getGroupService().reqInviteMembers(YueyunClient.getSelfId(), groupEntity.getGroupId(), groupEntity.getGroupName(),selectedUser , new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(UIData data) {
                            if(data.isRspSuccess()){
                                groupEntity.setIsAddGroup(1);
                                notifyDataSetChanged();
                            }
                            ToastUtils.showMessage(data.isRspSuccess() ? R.string.group_sub_ok: R.string.group_sub_error);
                        }
                    });
                }
            }
        });
        viewHolder.tvGroupName.setText(groupEntity.getGroupName());
        viewHolder.tvGroupDescribe.setText(TextUtils.isEmpty(groupEntity.getGroupDescribe())?"暂无群描述":groupEntity.getGroupDescribe());
        // With no logo the image view is reset to the default group icon, so a recycled row does
        // not keep the previous group's image.
        if(!TextUtils.isEmpty(groupEntity.getGroupLogo())){
            Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom+groupEntity.getGroupLogo()).into(viewHolder.groupHead);
        }else {
            Glide.clear(viewHolder.groupHead);
            viewHolder.groupHead.setImageResource(R.drawable.cl_icon_group);
        }
        return view;
    }

    /**
     * Stores the caller's list itself and does not notify; the caller refreshes the adapter after
     * setting it.
     */
    public void setData(List<GroupEntity> data) {
        mData = data;
    }

    /**
     * Holds the row views found once at inflation, so later binds skip findViewById.
     */
    static class ViewHolder{
        private RoundedImageView groupHead;
        private TextView tvGroupName,tvGroupDescribe;
        private TextView tvAdd;
    }
}
