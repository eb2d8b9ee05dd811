/*
 * Wraps another RecyclerView adapter and puts header views in front of its rows, shifting every
 * position and view type so the two ranges never collide. The first header carries the player
 * controls. addHeaderView wires its buttons to this adapter's onClick, and setPlay fills its title
 * and cover, hands its seek bar and buttons to the Mp3PlayerWrapper, then starts playback. Changes
 * in the inner adapter reach RecyclerView through mDataObserver, shifted down by the header count.
 * mPosition, set in setPlay, is reused by the play button and passed to the listener callbacks.
 */
package com.example.classroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.audio.Mp3PlayerWrapper;
import com.dravivan.commonlibs.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import weight.LbViewPageLayout;

/**
 * 带播放器头部的 Adapter: the header (PlayMusicHeader) holds the player controls bound to the
 * shared Mp3PlayerWrapper and the lesson pictures; the rows below are the inner adapter's comments.
 */
@SuppressWarnings("unchecked")
public class AddPlayMusicHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public interface OnHeadClickListen {
        void onLeaveListen(int position);

        void finsh();

        void onMusicClick();

        void onReward(int position);
    }

    /**
     * Header i gets view type Integer.MIN_VALUE + i, so header types sit at the bottom of the int
     * range, far below the shifted inner types.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private Context mContext;
    private Mp3PlayerWrapper mMp3PlayerWrapper;
    private OnHeadClickListen mOnHeadClickListen;
    /**
     * Index of the lesson shown, as given to setPlay.
     */
    private int mPosition;

    /**
     * Translates inner-adapter notifications to outer positions. Inner row 0 sits after the
     * headers, so with one header, an insert at inner position 3 is reported at outer position 4.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(getHeaderViewsCount() + positionStart, itemCount);
        }
    };

    public AddPlayMusicHeadAdapter(RecyclerView.Adapter adapter, Context context, Mp3PlayerWrapper mp3PlayerWrapper) {
        mInnerAdapter = adapter;
        mContext = context;
        mMp3PlayerWrapper = mp3PlayerWrapper;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public void setOnHeadClickListen(OnHeadClickListen onHeadClickListen) {
        mOnHeadClickListen = onHeadClickListen;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public void addHeaderView(View headerView) {
        mHeaderViews.add(headerView);
        // Every added header must contain all seven ids: for a missing one, findViewById returns
        // null and the setOnClickListener call throws.
        int[] ids = {R.id.ivPlayBack, R.id.ivPlay, R.id.ivLast, R.id.ivNext, R.id.ivMusicList, R.id.tvLeave, R.id.tvReward};
        for (int id : ids) {
            headerView.findViewById(id).setOnClickListener(this);
        }
        // Adding a header shifts every inner row down by one, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Shows the lesson's title and cover, binds the controls to the player and plays the lesson at
     * index of musicList.
     */
    public void setPlay(ArrayList<String> musicList, int index, String title, String logoID) {
        // Without a header there are no controls to bind, so nothing is shown and playback does
        // not start.
        if (mHeaderViews.isEmpty()) {
            return;
        }
        mPosition = index;
        View header = mHeaderViews.get(0);
        ((TextView) header.findViewById(R.id.tvPlayTitle)).setText(title);
        // The image URL is OkHttpUtils.getPhotoUrlZoom with the logo id appended directly.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + logoID).into((ImageView) header.findViewById(R.id.ivPlayLogo));
        // The playlist is set before startPlay so that the index refers to this list.
        mMp3PlayerWrapper.setPlayList(musicList);
        // The player keeps its own current index, so a different index makes it switch tracks.
        mMp3PlayerWrapper.upDateControlView((SeekBar) header.findViewById(R.id.seekBar),
                (TextView) header.findViewById(R.id.tvProgress), (TextView) header.findViewById(R.id.tvDuration),
                (ImageView) header.findViewById(R.id.ivLast), (ImageView) header.findViewById(R.id.ivNext),
                (ImageView) header.findViewById(R.id.ivPlay), mMp3PlayerWrapper.getCurrentposition());
        mMp3PlayerWrapper.startPlay(index);
    }

    /**
     * The lesson's picture ids, shown in the header's carousel.
     */
    public void setData(List<String> pictures) {
        if (!mHeaderViews.isEmpty()) {
            LbViewPageLayout lbViewPageLayout = (LbViewPageLayout) mHeaderViews.get(0).findViewById(R.id.lbViewPage);
            lbViewPageLayout.setPagerAdapteData(pictures != null ? pictures : new ArrayList<String>());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivPlay) {
            // Before the player has been created, the tap starts the lesson last given to setPlay.
            // After that, playOnClick handles the tap.
            if (mMp3PlayerWrapper.isNullPlayer()) {
                mMp3PlayerWrapper.startPlay(mPosition);
            } else {
                mMp3PlayerWrapper.playOnClick();
            }
        } else if (id == R.id.ivLast) {
            mMp3PlayerWrapper.playLast();
        } else if (id == R.id.ivNext) {
            mMp3PlayerWrapper.playNext();
        } else if (mOnHeadClickListen != null) {
            if (id == R.id.ivPlayBack) {
                mOnHeadClickListen.finsh();
            } else if (id == R.id.ivMusicList) {
                mOnHeadClickListen.onMusicClick();
            } else if (id == R.id.tvLeave) {
                mOnHeadClickListen.onLeaveListen(mPosition);
            } else if (id == R.id.tvReward) {
                mOnHeadClickListen.onReward(mPosition);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewsCount()) {
            return TYPE_HEADER_VIEW + position;
        }
        // Inner types are raised by Integer.MAX_VALUE / 2 (1073741823), so inner type 0 becomes
        // 1073741823. onCreateViewHolder subtracts the same amount to recover it.
        return mInnerAdapter.getItemViewType(position - getHeaderViewsCount()) + Integer.MAX_VALUE / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type below Integer.MIN_VALUE plus the header count is a header, and its index is the
        // type minus Integer.MIN_VALUE.
        if (viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            // The header View itself becomes the holder's item view, so each header is used by
            // exactly one holder.
            return new RecyclerView.ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_VIEW)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers get no binding here; their contents come from setPlay and setData instead.
        if (position >= getHeaderViewsCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mInnerAdapter.getItemCount();
    }
}
