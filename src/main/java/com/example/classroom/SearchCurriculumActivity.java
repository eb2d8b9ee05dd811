/*
 * Course search screen: the user types a query, and tapping search checks it, clears the shared
 * result list and requests page 1. The shared callback appends each returned page to that list and
 * refreshes the adapter. The list object is handed to the adapter once in initView, so clearing or
 * appending here changes what the adapter shows. Scrolling to the end asks for the next page
 * through a load-more listener. The callback attaches that listener only after a batch of 10 or
 * more and removes it after a short or null one.
 */
package com.example.classroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CurriculumEntity;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Package:com.example.classroom
 * FileName:SearchCurriculumActivity
 * Desc:课程搜索页
 */

public class SearchCurriculumActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtCondition;
    private SuperRecyclerView mRecyclerView;
    private SearchCurriculumAdapter mAdapter;
    private OnMoreListener mOnMoreListener;
    /**
     * Page number of the last requested batch; reset to 1 on each new search and pre-incremented
     * before each load-more request.
     */
    private int page = 1;
    /**
     * The same list instance the adapter reads from; it is never replaced, only cleared and
     * appended to.
     */
    private List<CurriculumEntity> mData = new ArrayList<CurriculumEntity>();
    /**
     * Query of the last accepted search; load-more compares the field's current text with it
     * before asking for more.
     */
    private String mSearchString;


    /**
     * Starts this screen from the given activity, building the intent from that activity's base
     * context.
     */
    public static void actionLuanch(Activity context) {
        Intent intent = new Intent(context.getBaseContext(), SearchCurriculumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_curriculum);
        initView();
        initEvent();
    }

    private void initView() {

        mEtCondition = (EditText) findViewById(R.id.et_condition);
        findViewById(R.id.tvSearch).setOnClickListener(this);
        findViewById(R.id.iv_finsh).setOnClickListener(this);

        // The list view id comes from the shared library's resources, not from this module's own R
        // class.
        mRecyclerView = (SuperRecyclerView) findViewById(com.dravivan.commonlibs.R.id.recyclerView);
        ((SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        //Adapter
        mAdapter = new SearchCurriculumAdapter(this);
        // Hands mData over by reference, so later clear and addAll calls in this class change what
        // the adapter shows once it is notified.
        mAdapter.setData(mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Passing zero for both resources turns off the exit animation, so the screen closes
        // without a transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSearch) {
            mSearchString = mEtCondition.getText().toString().trim();
            // The query is trimmed first, so spaces alone count as empty, and a one-character
            // query such as "a" is refused by the next check; only two or more characters are
            // sent.
            if (TextUtils.isEmpty(mSearchString))
                ToastUtils.showMessage("搜索内容不能为空");
            else if (mSearchString.length() < 2) {
                ToastUtils.showMessage("搜索内容最少2个字哦");
            } else {
                page = 1;
                // Old results are dropped and the view refreshed before the request, so page 1 is
                // appended to an empty list.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                YueyunClient.getArticalService().reqSearchCurriculum(mSearchString, page, mNotifyCallBack);
            }

        } else if (v.getId() == R.id.iv_finsh) {
            finish();
        }
    }

    private void initEvent() {
        // Built once here but attached to the list only by the callback, after a batch of at least
        // 10 items.
        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

                String content = mEtCondition.getText().toString().trim();
                // Paging stops if the field was edited after the search: with "math" searched and
                // "maths" now typed, no request goes out until search is tapped again.
                if (TextUtils.isEmpty(mSearchString) || TextUtils.isEmpty(content) || !mSearchString.equals(content)) {
                    return;
                }
                // The pre-increment means the first load-more after page 1 asks for page 2.
                YueyunClient.getArticalService().reqSearchCurriculum(mSearchString, ++page, mNotifyCallBack);
            }
        };
    }

    /**
     * Shared by first-page and load-more requests; on an error it shows a toast for the error code
     * and leaves the list and load-more state unchanged.
     */
    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (uiData.isRspError()) {
                showErrorToast(uiData.getErrorCode());
            } else {
                List<CurriculumEntity> list = (List<CurriculumEntity>) uiData.getData();
                if (null != list) {
                    mData.addAll(list);
                    // A batch under 10 items is taken as the last one, so load-more is turned off;
                    // 10 or more keeps it attached for the next page.
                    if (list.size() < 10) {
                        mRecyclerView.removeMoreListener();
                    } else {
                        mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                    }
                } else {
                    mRecyclerView.removeMoreListener();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

}
