/*
 * Shows a two-column staggered list of curricula with a banner in the list header. onCreateView
 * builds the views, creates the load-more listener, then requests the first page with cursor 0 and
 * fetches the banner data. Curriculum pages come back through notifyCallBack, which appends them
 * to mData and switches load-more on or off. The banner response is parsed into articles whose
 * logo URLs and titles, kept at matching indexes, feed the Banner widget.
 */
package com.example.classroom;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class CurriculumListFragment extends BaseFragment implements
        INotifyCallBack<UIData>, View.OnClickListener, CurriculumAdapterNew.OnCurriculumClick, OnBannerListener {

    private SuperRecyclerView mRecyclerView;
    private OnMoreListener mOnMoreListener;

    /**
     * Handed to the adapter in initView; notifyCallBack appends to it and then refreshes the
     * adapter.
     */
    private List<CurriculumEntity> mData = new ArrayList<>();
    private CurriculumAdapterNew mAdapter;

    private static final String CURRICULUM_TYPE = "CURRICULUM_TYPE";
    private Banner mBanner;
    private List<ContentArtical> mContentArticals;
    /**
     * Parallel lists: index i of each comes from the same banner article.
     */
    private List<String> list_path = new ArrayList<>();
    private List<String> title_path = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The views must exist before initData, because both reply paths use mRecyclerView and
        // mBanner.
        View view = inflater.inflate(R.layout.activity_curriculum_list, container, false);

        initView(view);

        initEvent();

        initData();

        return view;
    }

    private void initView(View view) {

        mRecyclerView = (SuperRecyclerView) view.findViewById(R.id.recyclerView);

        SimpleItemAnimator itemAnimator  = (SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // Two vertical columns whose items may differ in height.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));

        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        mAdapter = new CurriculumAdapterNew(getActivity());
        mAdapter.setData(mData);
        mAdapter.setOnCurriculumClick(this);

        mRecyclerView.setAdapter(mAdapter);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_curriculum_header,null);
        // The header holds the banner, so mBanner is found inside the header view, not the
        // fragment layout.
        mAdapter.addHeaderView(headView);

        mBanner =  (Banner) headView.findViewById(R.id.banner);


    }

    private void initData() {
        // Cursor 0 asks for the first page; replies come to notifyCallBack.
        YueyunClient.getArticalService().reqCurricilumList(0, 1,this);
        //Banner数据
        OkHttpUtils.get(OkHttpUtils.getLessionBanner,mResultCallback);

    }
    private OkHttpUtils.ResultCallback<String> mResultCallback = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            // A null result leaves both lists empty, and the banner is still set up and started
            // with no images.
            mContentArticals = YueyunClient.getArticalService().getLessionBanner(response);

            if (mContentArticals != null) {
                for (int i = 0; i < mContentArticals.size(); i++) {
                    ContentArtical artical = mContentArticals.get(i);
                    // Each image URL is the photo base URL followed by the article's logo value.
                    list_path.add(OkHttpUtils.getPhotoUrls +artical.getLogo());
                    title_path.add(artical.getTitle());
                }
            }
            mBanner.setBannerStyle(5);
            mBanner.setImageLoader(new MyLoader());
            mBanner.setImages(list_path);
            mBanner.setBannerAnimation(Transformer.Default);
            // Each slide stays for 3000 ms before auto-play moves on.
            mBanner.setDelayTime(3000);
            mBanner.isAutoPlay(true);
            mBanner.setBannerTitles(title_path);
            // start is called last, after images, titles and listener are set.
            mBanner.setIndicatorGravity(2).setOnBannerListener(CurriculumListFragment.this).start();
        }

        @Override
        public void onFailure(Exception e) {

        }
    };
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path is cast to String because setImages was given list_path, a list of strings.
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    private void initEvent() {


        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Next page, with the last loaded item's timestamp as the cursor.
                YueyunClient.getArticalService().reqCurricilumList(getLastTimestamp(), 1,CurriculumListFragment.this);
            }
        };
    }

    private long getLastTimestamp() {

        // Returns 0 on an empty list, which requests the first page.
        return mData != null && !mData.isEmpty() ? mData.get(mData.size() - 1).getTimeStamp() : 0;
    }

    @Override
    public void notifyCallBack(UIData uiData) {

        // Hides the progress indicator before anything else, on error and success alike.
        dismissProgress();

        if (uiData.isRspError()) {
            showErrorToast(uiData.getErrorCode());
        } else {
            List<CurriculumEntity> entities = (List<CurriculumEntity>) uiData.getData();

            if (entities == null || entities.isEmpty()) {
                mRecyclerView.removeMoreListener();
            } else {
                mData.addAll(entities);
                // A short page ends paging: 2 entries remove load-more, while 3 or more keep it
                // for the next request.
                if (entities.size() < 3) {
                    mRecyclerView.removeMoreListener();
                } else {
                    mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                }
            }

            // Runs only on success; an error shows a toast and leaves the list as it was.
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCurriculumClick(int position) {

        CurriculumEntity entity = mData.get(position);

    }

    @Override
    public void OnBannerClick(int position) {
        if(mContentArticals!=null){
            ContentArtical artical = mContentArticals.get(position);
        }
    }
}
