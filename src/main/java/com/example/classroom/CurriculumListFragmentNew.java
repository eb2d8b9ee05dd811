/*
 * Shows a two-column staggered grid of curriculum entries below a header that holds an image
 * banner and a tab strip, plus a second copy of the strip pinned at the top that appears once the
 * header's strip scrolls above it. Picking a tab in either strip syncs the other, stores the tab
 * index in CURRENT_CURRICULUM and reloads from timestamp 0. Pull-to-refresh reruns initData, which
 * refetches both the list and the banner. Paging passes the last entry's timestamp, and
 * notifyCallBack clears the list on a timeline of 0 and appends otherwise. Taps on list items or
 * banner slides open X5WebViewActivity with a URL that carries the user's id.
 */
package com.example.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CurriculumEntity;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import weight.StickyNavTitle;

public class CurriculumListFragmentNew extends BaseFragment implements INotifyCallBack<UIData>,
        View.OnClickListener,
        CurriculumAdapterNew.OnCurriculumClick,
        OnBannerListener
{
    private static final String CURRICULUM_TYPE = "CURRICULUM_TYPE";

    /**
     * Kept in fields because notifyCallBack re-attaches mOnMoreListener after every full page, so
     * it must already exist when the first response arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private OnMoreListener mOnMoreListener;

    private SuperRecyclerView mRecyclerView;
    private CurriculumAdapterNew mAdapter;
    /**
     * This same list object is handed to the adapter in initView. notifyCallBack changes it in
     * place and then calls notifyDataSetChanged.
     */
    private List<CurriculumEntity> mData = new ArrayList<>();
    private Banner mBanner;

    /**
     * Type codes passed to the list requests: 2 selects the purchased-lesson request, and any
     * other value is sent as the curriculum type.
     */
    private int CURRICULUM_HOT = 3;
    private int CURRICULUM_PUB = 1;
    private int CURRICULUM_SUB = 2;

    /**
     * Starts at the hot code (3). A tab click later overwrites it with the raw tab index from
     * StickyNavTitle, so that index is used directly as one of these codes.
     */
    private int CURRENT_CURRICULUM = CURRICULUM_HOT;

    private LinearLayout mHeadStickyNavView;
    private View mTopStickyNavView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_curriculum_list, container, false);

        // On API 19 and above, the root is padded by the status bar height so the content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            View root_layout = (View) view.findViewById(R.id.root_layout);
            root_layout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        // Order matters: initView creates mRecyclerView and the adapter used by the next two
        // calls, and initEvent builds mOnMoreListener before initData can trigger a response.
        initView(view);
        initEvent();
        initData();

        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.llSearch).setOnClickListener(this);

        mRecyclerView = (SuperRecyclerView) view.findViewById(R.id.recyclerView);
        ((SimpleItemAnimator)mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        // Stretches the load-more progress view to the full list width instead of its layout
        // width.
        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mAdapter = new CurriculumAdapterNew(getActivity());
        mAdapter.setData(mData);
        mAdapter.setOnCurriculumClick(this);
        mRecyclerView.setAdapter(mAdapter);

        mTopStickyNavView = (View) view.findViewById(R.id.sticky_nav_title);
        final StickyNavTitle topStickyNavTitle = new StickyNavTitle(mTopStickyNavView);

        // The header is inflated without a parent and added as an adapter header, so the banner
        // and the in-list strip scroll with the grid.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_curriculum_header, null);
        mAdapter.addHeaderView(headView);
        mBanner = (Banner) headView.findViewById(R.id.banner);

        mHeadStickyNavView = (LinearLayout) headView.findViewById(R.id.llStickyNav);
        final StickyNavTitle headStickyNavTitle = new StickyNavTitle(mHeadStickyNavView);

        // onScrollListener is a field initializer, so it is already built before onCreateView runs
        // even though it is declared further down.
        mRecyclerView.setOnScrollListener(onScrollListener);

        // Each strip mirrors its selected index into the other strip, so both always show the same
        // tab. Reloading with 0 makes notifyCallBack clear the old tab's entries.
        topStickyNavTitle.setOnStickyNavItemClickListener(new StickyNavTitle.OnStickyNavItemClickListener() {
            @Override
            public void onStickyNavItemClickListener(int index) {
                headStickyNavTitle.setView(index);
                CURRENT_CURRICULUM = index;
                reqCurriculumList(0);
            }
        });

        headStickyNavTitle.setOnStickyNavItemClickListener(new StickyNavTitle.OnStickyNavItemClickListener() {
            @Override
            public void onStickyNavItemClickListener(int index) {
                topStickyNavTitle.setView(index);
                CURRENT_CURRICULUM = index;
                reqCurriculumList(0);
            }
        });
    }

    /**
     * Used for both the first load and pull-to-refresh. The list restarts at timestamp 0 and the
     * banner is fetched again.
     */
    private void initData() {
        reqCurriculumList(0);
        OkHttpUtils.get(OkHttpUtils.getLessionBanner, mResultCallback);
    }

    /**
     * A time of 0 asks for the first page. Any other value is the timestamp of the last loaded
     * entry, used as the paging cursor.
     */
    private void reqCurriculumList(long time) {
        if (CURRENT_CURRICULUM == CURRICULUM_SUB) {
            YueyunClient.getArticalService().reqPurchasedLessonList(time, 1, this);
        } else {
            YueyunClient.getArticalService().reqCurricilumList(time, CURRENT_CURRICULUM, this);
        }
    }

    private void initEvent() {
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        };

        mRecyclerView.setRefreshListener(mRefreshListener);

        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The counts passed in are ignored. Paging continues from the last entry's
                // timestamp.
                long lastTimestamp = getLastTimestamp();
                reqCurriculumList(lastTimestamp);
            }
        };
    }

    /**
     * Returns 0 for an empty list. That reloads from the start, and the response then clears
     * mData.
     */
    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        } else {
            CurriculumEntity entity = mData.get(mData.size() - 1);
            return entity.getTimeStamp();
        }
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Runs for both success and error responses.
        dismissProgress();
        if (uiData.isRspError()) {
            showErrorToast(uiData.getErrorCode());
        } else {
            // The payload is a pair: the timeline the request was made with, and that page's
            // entries.
            Pair<Long, List<CurriculumEntity>> pair = (Pair<Long, List<CurriculumEntity>>) uiData.getData();
            long timeline = pair.first;
            List<CurriculumEntity> datas = pair.second;
            // A timeline of 0 marks a first page, so the old entries are dropped and a refresh or
            // tab change replaces the list instead of extending it.
            if (timeline == 0) {
                mData.clear();
            }

            if( datas == null || datas.isEmpty() ) {
                mRecyclerView.removeMoreListener();
            } else {
                mData.addAll(datas);
                // A page of 10 or more counts as full and re-arms load-more with a threshold of 1.
                // For example, 10 items keeps paging on, while 7 items turns it off.
                if(datas.size() < 10) {
                    mRecyclerView.removeMoreListener();
                } else {
                    mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                }
            }
            // Runs after clearing or appending, so the grid always redraws from mData.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llSearch) {
            SearchCurriculumActivity.actionLuanch(getActivity());
        }
    }

    @Override
    public void onCurriculumClick(int position) {
        // The adapter position is used directly as an index into mData.
        CurriculumEntity entity = mData.get(position);
        Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
        intent.putExtra("SHOWSHARE", true);
        intent.putExtra("TITLE", "课程详情");
        intent.putExtra("LOGO", entity.getLogoID());
        // The user id is appended with "&", so the lesson URL is expected to already have a query
        // string.
        intent.putExtra("URL", entity.getLessonUrl() + "&iid=" + YueyunClient.getSelfId());
        intent.putExtra("CURRICULUMNAME", entity.getCurriculumName());
        intent.putExtra("CONTENTTYPE", 2);
        getActivity().startActivity(intent);
    }

    /**
     * Filled by the banner callback and null until the first banner response. OnBannerClick checks
     * for this.
     */
    private List<ContentArtical> mContentArticals;

    /**
     * Banner image loader. The images are the URL strings in list_path, so path is cast to String
     * and loaded with Glide.
     */
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path)
                    .into(imageView);
        }
    }

    @Override
    public void OnBannerClick(int position) {

        if (mContentArticals != null) {
            // The banner position matches mContentArticals because list_path was built from that
            // list in the same order.
            ContentArtical contentArtical = mContentArticals.get(position);

            Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
            intent.putExtra("SHOWSHARE", true);
            intent.putExtra("TITLE", "课程详情");
            intent.putExtra("LOGO", contentArtical.getLogo());
            intent.putExtra("URL", contentArtical.getUrl() + "&iid=" + YueyunClient.getSelfId());
            intent.putExtra("CURRICULUMNAME", contentArtical.getTitle());
            intent.putExtra("CONTENTTYPE", 2);
            getActivity().startActivity(intent);
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Guards scroll events that arrive before initView has bound both strips.
            if (mTopStickyNavView == null || mHeadStickyNavView == null) {
                return;
            }

            mTopStickyNavView.getLocationOnScreen(rootLocation);
            mHeadStickyNavView.getLocationOnScreen(headLocation);

            //当headview中导航条的y轴坐标小于顶部浮动条的时候，显示浮动条，否则隐藏浮动条
            if (rootLocation[1] > headLocation[1]) {
                mTopStickyNavView.setVisibility(View.VISIBLE);
            } else {
                mTopStickyNavView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reused on every scroll event so onScrolled does not allocate new arrays.
     */
    private int[] rootLocation = new int[2];
    private int[] headLocation = new int[2];

    /**
     * Parallel lists: entry i of each comes from the same ContentArtical.
     */
    private List<String> list_path = new ArrayList<>();
    private List<String> title_path = new ArrayList<>();

    private OkHttpUtils.ResultCallback<String> mResultCallback = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            // Cleared first so a refresh replaces the banner slides instead of duplicating them.
            list_path.clear();
            title_path.clear();

            mContentArticals = YueyunClient.getArticalService().getLessionBanner(response);
            if (mContentArticals != null) {
                for (int i = 0; i < mContentArticals.size(); i++) {
                    ContentArtical contentArtical = mContentArticals.get(i);
                    // Each image URL is the photo base URL followed by the entry's logo value.
                    list_path.add(OkHttpUtils.getPhotoUrls + contentArtical.getLogo());
                    title_path.add(contentArtical.getTitle());
                }

            }
            // The banner is configured and restarted on every successful response. If parsing
            // returns null, it starts with empty lists.
            mBanner.setBannerStyle(5);
            mBanner.setImageLoader(new CurriculumListFragmentNew.MyLoader());
            mBanner.setImages(list_path);
            mBanner.setBannerAnimation(Transformer.Default);
            mBanner.setDelayTime(4000);
            mBanner.isAutoPlay(true);
            mBanner.setBannerTitles(title_path);
            // setIndicatorGravity returns the banner, which allows the listener and start call to
            // be chained.
            mBanner.setIndicatorGravity(2).setOnBannerListener(CurriculumListFragmentNew.this).start();
        }

        @Override
        public void onFailure(Exception e) {

        }
    };
}
