/*
 * Lists the leave entries for the lesson whose id arrives in the "LESSONID" extra, with load-more
 * paging keyed on the last entry's leave time. Praise taps from the adapter are sent as requests.
 * The list and praise requests share mNotifyCallBack, which tells the responses apart by function
 * id. List pages are appended after a 300 ms delay on the main handler, and load-more is enabled
 * only after a page of more than 9 entries.
 */
package com.example.classroom;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonLeaveEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LessonLeaveActivity extends BaseActivity implements View.OnClickListener,
        LessonLeaveAdapter.OnLeaveListen{

    private SuperRecyclerView mRecyclerView;
    private LessonLeaveAdapter mAdapter;
    private OnMoreListener mOnMoreListener;

    private List<LessonLeaveEntity> mData = new ArrayList<>();
    private String mLessonid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_leave);
        // Null if the extra is missing. The value is passed unchanged to every list request.
        mLessonid = getIntent().getStringExtra("LESSONID");
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // A timestamp of 0 asks for the first page. The third argument is always 1 here.
        YueyunClient.getArticalService().reqAllLessonLeave(mLessonid, 0, 1, mNotifyCallBack);
    }

    private void initView() {
        findViewById(R.id.img_left).setOnClickListener(this);

        mRecyclerView =  (SuperRecyclerView) findViewById(R.id.recyclerView);
        ((SimpleItemAnimator)mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));

        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mAdapter = new LessonLeaveAdapter();
        mAdapter.setOnLeaveListen(this);
        // The adapter gets this same list, so entries appended in the callback show up after
        // notifyDataSetChanged.
        mAdapter.setData(mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_left) {
            finish();
        }
    }

    private void initEvent() {
        // Only built here. The callback attaches it to the list after a full page.
        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                YueyunClient.getArticalService().reqAllLessonLeave(mLessonid, getLastTimestamp(), 1, mNotifyCallBack);
            }
        };

    }

    /**
     * The adapter calls this after it has already shown the row as praised.
     */
    @Override
    public void onPraiseListen(String leaveID) {
        YueyunClient.getArticalService().reqLeavePraise(leaveID, mNotifyCallBack);
    }

    /**
     * Returns 0 when empty. Otherwise it returns the last entry's leave time, used as the paging
     * cursor.
     */
    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        } else {
            LessonLeaveEntity entity = mData.get(mData.size() - 1);
            return entity.getLeaveTime();
        }
    }

    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(final UIData uiData) {
            if (uiData.isRspSuccess()) {
                // lesson leave list response
                if (uiData.getFuncId() == 402653217) {
                    final List<LessonLeaveEntity> datas = (List<LessonLeaveEntity>) uiData.getData();
                    // The append and refresh run 300 ms later on the main handler. datas is
                    // captured as final for the Runnable.
                    HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (datas != null) {
                                // Pages are only ever appended. Nothing in this activity clears
                                // mData.
                                mData.addAll(datas);
                            }

                            // More than 9 means 10 or more. For example, a page of 10 turns
                            // load-more on, and a page of 9 turns it off.
                            if (datas != null && datas.size() > 9) {
                                mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                            } else {
                                mRecyclerView.removeMoreListener();
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }, 300);
                // leave praise response
                } else if (uiData.getFuncId() == 402653214) {
                    ToastUtils.showMessage("赞成功...");
                }
            } else {
                // Failures of either request end here, whatever their function id.
                showErrorToast(uiData.getErrorCode());
            }
        }
    };
}
