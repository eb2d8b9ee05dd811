/*
 * Binds leave entries to rows showing the author's head image, name, time, expandable content, an
 * optional reply block and a praise count with its icon. Praising happens locally on the first
 * tap: the row and the entity's flag are updated, then OnLeaveListen is notified so the host can
 * send the request. The list is set by reference through setData, and the host refreshes the
 * adapter after changing it.
 */
package com.example.classroom;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonLeaveEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.List;

public class LessonLeaveAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference. While it is null, getItemCount reports 0.
     */
    private List<LessonLeaveEntity> mData;
    private OnLeaveListen mOnLeaveListen;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lesson_leave_item, parent, false);
        RecyclerView.ViewHolder holder = new LessonLeaveAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        final LessonLeaveEntity lessonLeaveEntity = mData.get(position);

        // Both branches set visibility because holders are recycled, so a row without a reply must
        // hide the block a previous entry may have shown.
        if (TextUtils.isEmpty(lessonLeaveEntity.getReplyContent())) {
            viewHolder.llReply.setVisibility(View.GONE);
        } else {
            viewHolder.llReply.setVisibility(View.VISIBLE);
        }

        viewHolder.leaveHead.displayThumbHead(lessonLeaveEntity.getLeaveUserID());
        viewHolder.leaveName.setText(lessonLeaveEntity.getLeaveName());
        viewHolder.tvLeaveTime.setText(DateUtil.formatYMDHM(lessonLeaveEntity.getLeaveTime()));

        // Reply text is only set when present. Any text left over from a recycled row stays hidden
        // because the block was set to GONE above.
        if (!TextUtils.isEmpty(lessonLeaveEntity.getReplyContent())) {
            viewHolder.tvReplyContent.setText(lessonLeaveEntity.getReplyContent());
            viewHolder.tvReplyTime.setText(DateUtil.formatYMDHM(lessonLeaveEntity.getReplyTime()));
        }

        viewHolder.etvLeaveContent.setText(lessonLeaveEntity.getLeaveContent());

        // Both the icon and the color are set in each branch so a recycled row doesn't keep the
        // previous entry's praise state.
        if (lessonLeaveEntity.isPraise()) {
            viewHolder.ivPraise.setImageResource(R.drawable.icon_praised);
            viewHolder.tvPraise.setTextColor(Color.parseColor("#fd7f0d"));
        } else {
            viewHolder.tvPraise.setTextColor(Color.parseColor("#666666"));
            viewHolder.ivPraise.setImageResource(R.drawable.icon_praise_new);
        }

        // Concatenating with "" turns the count into a String, so setText does not treat the int
        // as a resource id.
        viewHolder.tvPraise.setText("" + lessonLeaveEntity.getLeavePraiseCount());

        // A new listener is attached on each bind, capturing this row's entity and holder.
        viewHolder.llPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap does anything. It shows the stored count plus one (for
                // example, 4 shows as 5) without changing the stored count, then marks the entity
                // praised so later taps are ignored.
                if (!lessonLeaveEntity.isPraise()) {
                    viewHolder.tvPraise.setText("" + (lessonLeaveEntity.getLeavePraiseCount() + 1));
                    viewHolder.ivPraise.setImageResource(R.drawable.icon_praised);
                    viewHolder.tvPraise.setTextColor(Color.parseColor("#fd7f0d"));
                    lessonLeaveEntity.setPraise(true);
                    // A listener is optional. Without one, the change is only local.
                    if (mOnLeaveListen != null) {
                        mOnLeaveListen.onPraiseListen(lessonLeaveEntity.getLeaveID());
                    }
                }
            }
        });
    }

    public void setOnLeaveListen(OnLeaveListen onLeaveListen) {
        mOnLeaveListen = onLeaveListen;
    }

    @Override
    public int getItemCount() {
        // 0 while no list has been set.
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<LessonLeaveEntity> data) {
        this.mData = data;
    }

    /**
     * Looks up each row's views once so binding can reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPraise;
        private HeadView leaveHead;
        private TextView leaveName;
        private LinearLayout llPraise;
        private TextView tvPraise;
        private ExpandTextView etvLeaveContent;
        private TextView tvLeaveTime;
        private LinearLayout llReply;
        private ExpandTextView tvReplyContent;
        private TextView tvReplyTime;
        public ViewHolder(View itemView) {
            super(itemView);
            ivPraise =  (ImageView) itemView.findViewById(R.id.ivPraise);
            leaveHead = (HeadView) itemView.findViewById(R.id.leaveHead);
            leaveName = (TextView) itemView.findViewById(R.id.leaveName);
            llPraise = (LinearLayout) itemView.findViewById(R.id.llPraise);
            tvPraise = (TextView) itemView.findViewById(R.id.tvPraise);
            etvLeaveContent = (ExpandTextView) itemView.findViewById(R.id.etvLeaveContent);
            tvLeaveTime = (TextView) itemView.findViewById(R.id.tvLeaveTime);
            llReply = (LinearLayout) itemView.findViewById(R.id.llReply);
            tvReplyContent = (ExpandTextView) itemView.findViewById(R.id.tvReplyContent);
            tvReplyTime = (TextView) itemView.findViewById(R.id.tvReplyTime);
        }
    }

    /**
     * Implemented by the host to send a praise request for the tapped entry's leave id.
     */
    public interface OnLeaveListen{
        public void onPraiseListen(String leaveID);
    }

}
