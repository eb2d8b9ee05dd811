/*
 * Shows group members in a RecyclerView, binding each row's name, avatar thumbnail (looked up by
 * user id) and role name from a list that the caller supplies through setData. Row taps are passed
 * to an optional OnItemClickListen as the row's position. The adapter keeps the caller's list by
 * reference rather than copying it.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.List;

public class GroupMemberAdapterNew extends RecyclerView.Adapter{
    private Context mContext;
    private List<GroupUserEntity> mData;
    private OnItemClickListen mOnItemClickListen;
    public GroupMemberAdapterNew(Context context){
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_group_member_new, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Holds no bounds check of its own; getItemCount keeps position within mData's size.
        GroupUserEntity groupUserEntity = mData.get(position);
        viewHolder.mtvName.setText(groupUserEntity.getUserName());
        viewHolder.mHeadView.displayThumbHead(groupUserEntity.getUserId());
        viewHolder.tvGroupRole.setText(groupUserEntity.getUserRoleName());
        // The listener is replaced on every bind, so a recycled row always reports the position it
        // was most recently bound to.
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListen != null){
                    mOnItemClickListen.onItem(position);
                }
            }
        });
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.mOnItemClickListen = onItemClickListen;
    }

    @Override
    public int getItemCount() {
        // Before setData is called, mData is null and the list shows zero rows, so
        // onBindViewHolder is never reached with a null list.
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<GroupUserEntity> data) {
        this.mData = data;
    }

    /**
     * Looks up the row's views once per holder so later binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {
        public HeadView mHeadView;
        public TextView mtvName;
        public TextView tvGroupRole;
        public RelativeLayout content;
        ViewHolder(View itemView) {
            super(itemView);
            mHeadView = (HeadView) itemView.findViewById(R.id.head_view);
            mtvName = (TextView) itemView.findViewById(R.id.tvName);
            tvGroupRole = (TextView) itemView.findViewById(R.id.tvGroupRole);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
        }
    }

    /**
     * The callback receives the adapter position, which the caller maps back to its own member
     * list.
     */
    interface OnItemClickListen{
        void onItem(int position);
    }

}
