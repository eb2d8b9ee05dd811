/*
 * Wraps an inner RecyclerView adapter and puts a list of header views in front of its items,
 * shifting every inner position by the header count. Header view types are Integer.MIN_VALUE plus
 * the header index, and inner types are raised by Integer.MAX_VALUE / 2. onCreateViewHolder uses
 * these ranges to recover either the header index or the inner type. mDataObserver relays the
 * inner adapter's change events with the same shift, so the inner adapter's own notify calls
 * update this list. Headers are filled from the three lists given to setData: a banner with dot
 * indicators, up to three teacher images and two recommend images. Clicks on these open
 * X5WebViewActivity with the item's URL and the user id.
 */
package com.dravivan.app.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.classroom.X5WebViewActivity;
import com.dravivan.app.R;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.HomeRecommendEntity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import weight.GlideRoundTransform;

/**
 * 带HeadView Adapter
 *
 */
@SuppressWarnings("unchecked")
public class AddHeadHomeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnBannerListener {
    // 保存所有的headerView
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    // 保护真正的Adapter
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    // 头部的常数
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private Context mContext;
    private List<HomeRecommendEntity> mHeadBannerData;
    private List<HomeRecommendEntity> mTeacherData;
    private List<HomeRecommendEntity> mRecommendData;
    /**
     * Each inner event is shifted by the header count. For example, with one header, three items
     * inserted at inner position 0 are reported as inserted at position 1.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            int headerViewsCountCount = getHeaderViewsCount();
            // Only the two positions are shifted; the move is reported as a single item.
            notifyItemMoved(fromPosition + headerViewsCountCount, toPosition + headerViewsCountCount);
        }
    };

    /**
     * Banner image URLs, banner titles (taken from each item's URL) and the dot views. All three
     * are adapter-wide and are rebuilt on every header bind.
     */
    private List<String> list_path = new ArrayList<>();
    private List<String> title_path = new ArrayList<>();
    private List<View> mPointView = new ArrayList<>();

    /**
     * Leaves mInnerAdapter and mContext null, so setAdapter must run before the RecyclerView asks
     * for counts or view types, since those read the inner adapter.
     */
    public AddHeadHomeRecommendAdapter() {
    }

    public AddHeadHomeRecommendAdapter(Adapter adapter, Context context) {
        mContext = context;
        setAdapter(adapter);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter != null && !(adapter instanceof Adapter)) {
            throw new RuntimeException("your adapter must be a RecyclerView.Adapter");
        }
        if (mInnerAdapter != null) {
            // 如果原来已经有adapter，添加新的时候先全部移除
            AddHeadHomeRecommendAdapter.this.notifyItemRangeRemoved(getHeaderViewsCount(),
                    mInnerAdapter.getItemCount());
            // 同时 注销数据观察者
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mInnerAdapter = adapter;
        // 注册数据观察者
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
        // The new inner items are announced right after the headers, which keeps the positions the
        // RecyclerView knows in step with getItemCount.
        AddHeadHomeRecommendAdapter.this.notifyItemRangeInserted(getHeaderViewsCount(), mInnerAdapter.getItemCount());
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public void addHeaderView(View headerView) {
        if (headerView == null) {
            throw new RuntimeException("header is null");
        }
        mHeaderViews.add(headerView);
        // Adding a header shifts every later position, so the whole list is refreshed rather than
        // a single range.
        AddHeadHomeRecommendAdapter.this.notifyDataSetChanged();
    }

    /**
     * Only the list references are stored and nothing is notified. The caller must trigger a
     * rebind for the headers to show the new data.
     */
    public void setData(List<HomeRecommendEntity> headBannerData, List<HomeRecommendEntity> teacherData, List<HomeRecommendEntity> recommendData) {
        mHeadBannerData = headBannerData;
        mTeacherData = teacherData;
        mRecommendData = recommendData;
    }

    @Override
    public void OnBannerClick(int position) {
        // Banner pages follow mHeadBannerData order, the same order used to build list_path, so
        // the page index is the data index.
        if (position < mHeadBannerData.size()) {
            HomeRecommendEntity homeRecommendEntity = mHeadBannerData.get(position);
            Intent intent = new Intent(mContext, X5WebViewActivity.class);
            intent.putExtra("SHOWSHARE", true);
            intent.putExtra("TITLE", homeRecommendEntity.getCurriculumName());
            intent.putExtra("LOGO", homeRecommendEntity.getLogoID());
            // The user's id is appended to the item URL as an iid parameter.
            intent.putExtra("URL", homeRecommendEntity.getUrl() + "&iid=" + YueyunClient.getSelfId());
            intent.putExtra("CURRICULUMNAME", homeRecommendEntity.getCurriculumName());
            intent.putExtra("CONTENTTYPE", 1);
            mContext.startActivity(intent);
        }
    }

    /**
     * header 的类型从 Integer.MIN_VALUE 开始，其余是内部Adapter的类型加上 Integer.MAX_VALUE / 2
     */
    @Override
    public int getItemViewType(int position) {
        // For example, with two headers, positions 0 and 1 get Integer.MIN_VALUE and
        // Integer.MIN_VALUE + 1. Position 2, with inner type 0, gets Integer.MAX_VALUE / 2, which
        // is 1073741823.
        int viewType;
        int numInnerItemCount = mInnerAdapter.getItemCount();
        int numHeaderViews = getHeaderViewsCount();
        // 头部
        if (position < numHeaderViews) {
            viewType = position + TYPE_HEADER_VIEW;
        } else {
            int innerViewType = mInnerAdapter.getItemViewType(position - numHeaderViews);
            // Inner types at or above half of Integer.MAX_VALUE are rejected because adding the
            // offset would push them past the int range.
            if (innerViewType >= Integer.MAX_VALUE / 2) {
                throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() " +
                        "must < Integer.MAX_VALUE / 2");
            }
            viewType = innerViewType + Integer.MAX_VALUE / 2;
        }
        return viewType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int item = getHeaderViewsCount();
        // 小于 TYPE_HEADER_VIEW + 头部数量 的就是头部
        if (viewType < TYPE_HEADER_VIEW + item) {
            // Every header is wrapped in this class's ViewHolder, and binding expects each header
            // to contain the banner, teacher and recommend views.
            return new ViewHolder(mHeaderViews.get
                    (viewType - TYPE_HEADER_VIEW));
        } else {
            // Removing the offset gives the inner adapter back the view type it originally
            // returned.
            RecyclerView.ViewHolder viewHolder = mInnerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int numHeaderViews = getHeaderViewsCount();
        // Positions outside the inner range are headers, and every header is bound from the same
        // three lists.
        if (position >= numHeaderViews && position < numHeaderViews + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - numHeaderViews);
        } else {
            // The cast holds because every header holder is created as this ViewHolder.
            ViewHolder viewHolder = (ViewHolder) holder;
            if (mTeacherData != null) {
                if (mTeacherData.size() > 0) {
                    viewHolder.llComing.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(OkHttpUtils.getPhotoUrlZoom + mTeacherData.get(0).getLogoID())
                            .into(viewHolder.teacherOne);
                }
                if (mTeacherData.size() > 1) {
                    Glide.with(mContext)
                            .load(OkHttpUtils.getPhotoUrlZoom + mTeacherData.get(1).getLogoID())
                            .into(viewHolder.teacherTwo);
                }
                if (mTeacherData.size() > 2) {
                    Glide.with(mContext)
                            .load(OkHttpUtils.getPhotoUrlZoom + mTeacherData.get(2).getLogoID())
                            .into(viewHolder.teacherThree);
                }
            }
            // The teacher row is visible only when there is at least one teacher; null and empty
            // lists hide it.
            if (mTeacherData == null || mTeacherData.size() == 0) {
                viewHolder.llComing.setVisibility(View.GONE);
            }
            if (mHeadBannerData != null) {
                // Because these lists and the dot container are reused, they are cleared first so
                // that rebinding does not stack duplicate dots or pages.
                list_path.clear();
                title_path.clear();
                viewHolder.llPoint.removeAllViews();
                mPointView.clear();
                // Each dot is 10dp by 2dp and has a 10dp gap on its right.
                int w = UIUtils.dp2px(10);
                int h = UIUtils.dp2px(2);
                for (int i = 0; i < mHeadBannerData.size(); i++){
                    View pointView = new View(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                    params.rightMargin = w;
                    pointView.setLayoutParams(params);
                    pointView.setBackgroundResource(R.drawable.arl_point_selector);
                    pointView.setSelected(false);
                    viewHolder.llPoint.addView(pointView);
                    mPointView.add(pointView);

                    HomeRecommendEntity homeRecommendEntity = mHeadBannerData.get(i);
                    list_path.add(OkHttpUtils.getPhotoUrls + homeRecommendEntity.getLogoID());
                    title_path.add(homeRecommendEntity.getUrl());
                }
                if (mPointView.size() > 0) {
                    // The first dot is marked to match the banner's first page.
                    mPointView.get(0).setSelected(true);
                }

                viewHolder.banner.setBannerStyle(5);
                viewHolder.banner.setImageLoader(new MyLoader());
                viewHolder.banner.setImages(list_path);
                viewHolder.banner.setBannerAnimation(Transformer.Default);
                viewHolder.banner.setDelayTime(4000);
                viewHolder.banner.isAutoPlay(true);
                // The titles are the items' URL strings, built in the loop above.
                viewHolder.banner.setBannerTitles(title_path);
                viewHolder.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // All dots are cleared and then only the one for the shown page is marked.
                        // This relies on one dot per banner item.
                        for (int i = 0; i < mHeadBannerData.size(); i++){
                            mPointView.get(i).setSelected(false);
                        }
                        mPointView.get(position).setSelected(true);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Banner clicks go to OnBannerClick, and start() begins auto-play with the 4000 ms
                // delay set above.
                viewHolder.banner.setIndicatorGravity(2).setOnBannerListener(this).start();
            }
            if (mRecommendData != null) {
                if (mRecommendData.size() > 0) {
                    Glide.with(mContext)
                            .load(OkHttpUtils.getPhotoUrlZoom + mRecommendData.get(0).getLogoID())
                            .into(viewHolder.recommendOne);
                }
                if (mRecommendData.size() > 1) {
                    Glide.with(mContext)
                            .load(OkHttpUtils.getPhotoUrlZoom + mRecommendData.get(1).getLogoID())
                            .into(viewHolder.recommendTwo);
                }

            }

            // One shared listener tells the clicked item apart by view id; a view whose item is
            // not loaded gets none.
            int teachers = mTeacherData == null ? 0 : mTeacherData.size();
            int recommends = mRecommendData == null ? 0 : mRecommendData.size();
            viewHolder.teacherOne.setOnClickListener(teachers > 0 ? mOnClickListener : null);
            viewHolder.teacherTwo.setOnClickListener(teachers > 1 ? mOnClickListener : null);
            viewHolder.teacherThree.setOnClickListener(teachers > 2 ? mOnClickListener : null);
            viewHolder.recommendOne.setOnClickListener(recommends > 0 ? mOnClickListener : null);
            viewHolder.recommendTwo.setOnClickListener(recommends > 1 ? mOnClickListener : null);

        }
    }

    /**
     * The clicked item is found by view id, and the final branch covers recommendTwo. Since
     * onBindViewHolder attaches this listener only to views whose item exists, each get index is
     * within range.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeRecommendEntity homeRecommendEntity;
            if (v.getId() == R.id.teacherOne){
                homeRecommendEntity = mTeacherData.get(0);
            }else if (v.getId() == R.id.teacherTwo){
                homeRecommendEntity = mTeacherData.get(1);
            }else if (v.getId() == R.id.teacherThree){
                homeRecommendEntity = mTeacherData.get(2);
            }else if (v.getId() == R.id.recommendOne){
                homeRecommendEntity = mRecommendData.get(0);
            }else {
                homeRecommendEntity = mRecommendData.get(1);
            }
            Intent intent = new Intent(mContext, X5WebViewActivity.class);
            intent.putExtra("SHOWSHARE", true);
            intent.putExtra("TITLE", homeRecommendEntity.getCurriculumName());
            intent.putExtra("LOGO", homeRecommendEntity.getLogoID());
            intent.putExtra("URL", homeRecommendEntity.getUrl() + "&iid=" + YueyunClient.getSelfId());
            intent.putExtra("CURRICULUMNAME", homeRecommendEntity.getCurriculumName());
            intent.putExtra("CONTENTTYPE", 1);
            mContext.startActivity(intent);
        }
    };

    @Override
    public int getItemCount() {
        // The inner items follow the headers, so the count is their sum.
        return getHeaderViewsCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Forwards the attach event so the inner adapter sees the same lifecycle it would get
        // unwrapped, and caches the layout manager the first time.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        if (mLayoutManager == null) {
            mLayoutManager = recyclerView.getLayoutManager();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Backup lookup for when the layout manager was not yet set at attach time.
        if (mLayoutManager == null && mRecyclerView != null) {
            mLayoutManager = mRecyclerView.getLayoutManager();
        }
    }

    /**
     * The views are looked up by id in the header, and any id the header lacks leaves its field
     * null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView teacherOne;
        public ImageView teacherTwo;
        public ImageView teacherThree;
        public Banner banner;
        public ImageView recommendOne;
        public ImageView recommendTwo;
        public LinearLayout llPoint;
        public LinearLayout llComing;

        public ViewHolder(View itemView) {
            super(itemView);
            teacherOne = itemView.findViewById(R.id.teacherOne);
            teacherTwo = itemView.findViewById(R.id.teacherTwo);
            teacherThree = itemView.findViewById(R.id.teacherThree);
            banner = itemView.findViewById(R.id.banner);
            recommendOne = itemView.findViewById(R.id.recommendOne);
            recommendTwo = itemView.findViewById(R.id.recommendTwo);
            llPoint = itemView.findViewById(R.id.llPoint);
            llComing = itemView.findViewById(R.id.llComing);
        }
    }

    /**
     * Loads each banner page from the String URL taken from list_path, with corners rounded to a
     * 10dp radius.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            GlideRoundTransform glideRoundTransform = new GlideRoundTransform(mContext, UIUtils.dp2px(10));
            glideRoundTransform.setExceptCorner(false, false, false, false);
            Glide.with(context).load((String) path).asBitmap().transform(glideRoundTransform).into((ImageView) imageView);
        }

    }
}
