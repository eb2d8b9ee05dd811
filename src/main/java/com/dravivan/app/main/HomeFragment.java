/*
 * Builds the home screen list: a SuperRecyclerView whose adapter is an AddHeadHomeRecommendAdapter
 * wrapping a HomeRecommendAdapter, with one fixed header view. Creating the view sends two
 * requests through YueyunClient's article service, one for the head entries and one for the first
 * recommend page, and pull-to-refresh sends both again. A single callback sorts the replies by
 * function id. Head entries are split into banner and teacher lists. A first recommend page puts
 * its first two items into mRecommendData and the rest into mData, and later pages are appended to
 * mData. The four lists are handed to the adapters once by reference, so the callback edits them
 * in place and then calls notifyDataSetChanged.
 */
package com.dravivan.app.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.im.chat.session.SearchGroupActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.HomeRecommendEntity;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页  新
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    private SuperRecyclerView mRecyclerView;
    private HomeRecommendAdapter mAdapter;
    private AddHeadHomeRecommendAdapter mAddHeadHomeRecommendAdapter;
    /**
     * Created in initEvent but attached only by the recommend callback when a page of at least 10
     * items arrives, so load-more stays off until then.
     */
    private OnMoreListener mOnMoreListener;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    /**
     * Type value that marks a head entry as a banner; every other type goes to the teacher list.
     */
    private int HEAD_BANNER = 1;

    /**
     * Holds the recommend items from the third onward on a first load, plus every later page; its
     * last item's timestamp is the cursor for the next page. The same list object is given to
     * mAdapter, so it must be cleared and refilled, never replaced.
     */
    private List<HomeRecommendEntity> mData = new ArrayList<>();
    private List<HomeRecommendEntity> mHeadTeacherData = new ArrayList<>();
    private List<HomeRecommendEntity> mHeadBannerData = new ArrayList<>();
    /**
     * Holds at most the first two items of a first-load recommend page.
     */
    private List<HomeRecommendEntity> mRecommendData = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // From KitKat on, the root is padded by the status bar height so the content starts below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.findViewById(R.id.root_layout).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        // Order matters: initView creates mRecyclerView and the adapters that initEvent and the
        // data callback use, so it must run before initData sends any request.
        initView(view);
        initEvent();
        initData();
        return view;
    }

    private void initData() {
        // Both replies come back through mNotifyCallBack; 0 asks for the first recommend page.
        YueyunClient.getArticalService().reqHomeTeacher(this.mNotifyCallBack);
        YueyunClient.getArticalService().reqHomeRecommend(0L, this.mNotifyCallBack);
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
                // Pages by the timestamp of the last item in mData.
                YueyunClient.getArticalService().reqHomeRecommend(getLastTimestamp(), mNotifyCallBack);
            }
        };
    }

    private long getLastTimestamp(){
        // If mData is empty, for example after a first page of only two items, this returns 0, the
        // same value initData sends for a first load.
        return mData != null && !mData.isEmpty() ? mData.get(mData.size() - 1).getTimeStamp() : 0L;
    }

    private void initView(View view) {
        mRecyclerView = (SuperRecyclerView)view.findViewById(R.id.recyclerView);
        //关闭 change 动画，notifyDataSetChanged 时封装的 adapter 不会闪烁
        ((SimpleItemAnimator)((mRecyclerView.getRecyclerView().getItemAnimator()))).setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.findViewById(R.id.llSearch).setOnClickListener(this);
        mAdapter = new HomeRecommendAdapter(getActivity());
        mAdapter.setData(mData);

        mAddHeadHomeRecommendAdapter = new AddHeadHomeRecommendAdapter(mAdapter, getActivity());
        mAddHeadHomeRecommendAdapter.setData(mHeadBannerData, mHeadTeacherData, mRecommendData);

        mRecyclerView.setAdapter(mAddHeadHomeRecommendAdapter);
        // Runs after setAdapter because setHeaderView reads the adapter back from the view.
        this.setHeaderView(mRecyclerView, new HomeRecommendHeader(getActivity()));
    }

    public void setHeaderView(SuperRecyclerView superRecyclerView,
                              View headerView) {
        RecyclerView.Adapter adapter = superRecyclerView.getAdapter();
        // The header is added only to an AddHeadHomeRecommendAdapter that has no headers yet, so
        // repeated calls still leave a single header.
        if (adapter != null && adapter instanceof AddHeadHomeRecommendAdapter) {
            AddHeadHomeRecommendAdapter headerAndFooterRecyclerViewAdapter = (AddHeadHomeRecommendAdapter) adapter;
            if (headerAndFooterRecyclerViewAdapter.getHeaderViewsCount() == 0) {
                headerAndFooterRecyclerViewAdapter.addHeaderView(headerView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.llSearch){
            SearchGroupActivity.actionLuanch(getActivity());
        }
    }

    /**
     * Only the two function ids below are handled; replies with any other id are ignored.
     */
    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData notifyData) {
            //老师推荐列表返回
            if (notifyData.getFuncId() == 402653221) {
                if (notifyData.isRspError()) {
                    showErrorToast(notifyData.getErrorCode());
                    // On an error, load-more is switched off and the list is redrawn with the data
                    // it already had.
                    mRecyclerView.removeMoreListener();
                    mAddHeadHomeRecommendAdapter.notifyDataSetChanged();
                } else {
                    // 0首次加载，否则分页加载
                    Pair<Long, List<HomeRecommendEntity>> pair = (Pair<Long, List<HomeRecommendEntity>>) notifyData.getData();
                    if (pair != null) {
                        long refrshType = pair.first;
                        List<HomeRecommendEntity> list = pair.second;

                        if(list != null){
                            // A first field of 0 resets both lists. Example: a 12-item page puts
                            // items 0 and 1 into mRecommendData and items 2 through 11 into mData.
                            if (refrshType == 0L) {
                                mRecommendData.clear();
                                mData.clear();
                                for(int i = 0;i < list.size();i ++){
                                    HomeRecommendEntity homeRecommendEntity = list.get(i);
                                    if(i < 2){
                                        mRecommendData.add(homeRecommendEntity);
                                    }else{
                                        mData.add(homeRecommendEntity);
                                    }
                                }
                            }else{
                                mData.addAll(list);
                            }

                            // A page shorter than 10 items is taken as the last one, so load-more
                            // is removed; a page of 10 or more turns it back on with a threshold
                            // of 1.
                            if(list.size() < 10){
                                mRecyclerView.removeMoreListener();
                            }else{
                                mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                            }
                        }else{
                            // A null list also ends paging.
                            mRecyclerView.removeMoreListener();
                        }
                    }
                    mAddHeadHomeRecommendAdapter.notifyDataSetChanged();
                }
            } else if(notifyData.getFuncId() == 402653220) {
                if (notifyData.isRspError()) {
                    showErrorToast(notifyData.getErrorCode());
                } else {
                    // The head lists are rebuilt from scratch, so each reply replaces the previous
                    // banners and teachers, and a null list leaves both empty.
                    mHeadBannerData.clear();
                    mHeadTeacherData.clear();
                    List<HomeRecommendEntity> headList = (List<HomeRecommendEntity>) notifyData.getData();
                    if(headList != null){
                        for (int i = 0;i < headList.size();i ++){
                            HomeRecommendEntity homeRecommendEntity = headList.get(i);
                            if(homeRecommendEntity.getType() == HEAD_BANNER){
                                mHeadBannerData.add(homeRecommendEntity);
                            }else{
                                mHeadTeacherData.add(homeRecommendEntity);
                            }
                        }
                    }
                    mAddHeadHomeRecommendAdapter.notifyDataSetChanged();
                }
            }
        }
    };

}
