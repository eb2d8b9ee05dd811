/*
 * Shows courses in a staggered two-column grid, with optional header and footer rows around them.
 * Positions run headers first, then mData, then footers. getItemViewType maps each range to its
 * own band of view types so onCreateViewHolder can tell them apart, and header and footer views
 * are wrapped in full-span holders. Course rows bind name, publisher, price and logo, store their
 * data index in the holder, and report that index on tap. setData only swaps the list and does not
 * notify.
 */
package com.example.classroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CurriculumEntity;

import java.util.ArrayList;
import java.util.List;

import weight.recycler.addhead.adapter.IAdapter;
import weight.recycler.addhead.adapter.IViewHolder;
import weight.recycler.addhead.adapter.ItemClickInterface;

/**
 * 课程列表 Adapter (两列): header and footer views span both columns; a tap on a course reports
 * its index in the data list.
 */
public class CurriculumAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IAdapter<RecyclerView.ViewHolder, CurriculumEntity> {

    public interface OnCurriculumClick {
        void onCurriculumClick(int position);
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Footer i gets Integer.MIN_VALUE / 2 + i, halfway up from the header band. The course type 0
     * lies above both bands.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;
    private static final int TYPE_ITEM = 0;

    private Context mContext;
    private List<CurriculumEntity> mData;
    private List<View> mHeaderViews = new ArrayList<>();
    private List<View> mFooterViews = new ArrayList<>();
    private OnCurriculumClick mOnCurriculumClick;
    private ItemClickInterface<CurriculumEntity> mListener;

    public CurriculumAdapterNew(Context context) {
        mContext = context;
    }

    public void setOnCurriculumClick(OnCurriculumClick onCurriculumClick) {
        mOnCurriculumClick = onCurriculumClick;
    }

    @Override
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public void setListener(ItemClickInterface<CurriculumEntity> listener) {
        mListener = listener;
    }

    @Override
    public List<CurriculumEntity> getData() {
        return mData;
    }

    @Override
    public void setData(List<CurriculumEntity> data) {
        // The list is kept by reference and no change is signalled, so the caller must notify
        // after calling this.
        mData = data;
    }

    private int getDataCount() {
        // A null list counts as zero courses, so only headers and footers are shown.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getDataCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER + position;
        }
        // With 1 header, 3 courses and 1 footer, position 0 is the header and positions 1–3 are
        // courses 0–2. At position 4, 4 − 1 = 3 is not below 3, so it becomes footer 0 with type
        // TYPE_FOOTER + 0.
        position -= mHeaderViews.size();
        if (position >= getDataCount()) {
            return TYPE_FOOTER + position - getDataCount();
        }
        return getAdvanceViewType(position);
    }

    @Override
    public int getAdvanceViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers are tested first because their types are the lowest. A footer type is never
        // below TYPE_HEADER plus the header count while the header count stays small.
        if (viewType < TYPE_HEADER + mHeaderViews.size()) {
            return fullSpanHolder(mHeaderViews.get(viewType - TYPE_HEADER));
        }
        if (viewType < TYPE_FOOTER + mFooterViews.size()) {
            return fullSpanHolder(mFooterViews.get(viewType - TYPE_FOOTER));
        }
        // Only the course type reaches this line.
        return onCreateAdvanceViewHolder(parent, viewType);
    }

    /**
     * Header and footer rows take the full width of the two-column grid.
     */
    private RecyclerView.ViewHolder fullSpanHolder(View view) {
        // The rows must live in a StaggeredGridLayoutManager, since its LayoutParams carry the
        // full-span flag.
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        view.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateAdvanceViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_curriculum_item_new, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdpPosition returns the data index stored at bind time, not the adapter
                // position, so the headers are already excluded.
                int position = holder.getAdpPosition();
                if (mOnCurriculumClick != null) {
                    mOnCurriculumClick.onCurriculumClick(position);
                }
                if (mListener != null) {
                    // The same data index selects the course, so it matches what the row displays.
                    mListener.onItemClick(mData.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only course holders are bound; header and footer holders are plain holders around their
        // views.
        if (holder instanceof ViewHolder) {
            onBindAdvanceViewHolder(holder, position - mHeaderViews.size());
        }
    }

    @Override
    public void onBindAdvanceViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The index is stored so that a later tap reports the course this row currently shows.
        viewHolder.position = position;
        CurriculumEntity entity = mData.get(position);
        viewHolder.tvCurriculumName.setText(entity.getCurriculumName());
        viewHolder.tvPub.setText(entity.getPubFromName());
        // Price is in hundredths; 0 is free, as in the search list.
        if (entity.getPrice() == 0) {
            viewHolder.tvPrice.setText(R.string.curriculum_free);
        } else {
            // A price of 1990 hundredths shows as "¥19.90".
            viewHolder.tvPrice.setText("¥" + String.format("%.2f", Double.valueOf(entity.getPrice()) / 100));
        }
        // The logo URL is OkHttpUtils.getPhotoUrlZoom with the course's logo id appended directly.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + entity.getLogoID()).into(viewHolder.ivLogo);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements IViewHolder {
        ImageView ivLogo;
        TextView tvCurriculumName;
        TextView tvPub;
        TextView tvPrice;
        /**
         * The data index set by onBindAdvanceViewHolder, rather than the position in the adapter.
         */
        int position;

        ViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.ivLogo);
            tvCurriculumName = (TextView) itemView.findViewById(R.id.tvCurriculumName);
            tvPub = (TextView) itemView.findViewById(R.id.tvPub);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        }

        @Override
        public int getAdpPosition() {
            return position;
        }
    }
}
