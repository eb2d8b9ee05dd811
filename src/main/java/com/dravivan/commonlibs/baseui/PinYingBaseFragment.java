/*
 * Hosts a pull-to-refresh list with a letter index bar, a letter overlay and an empty-state view
 * for pinyin-grouped data. Call `setPinyingAdapter` after `onCreateView` has built the views and
 * before `setData`, `isEmpty` or any index touch, since all of these use `mPinyingAdapter`.
 * Touching a letter shows it in the overlay and scrolls to that letter's first item through the
 * adapter's group index; lifting the finger hides the overlay. Item clicks are forwarded with
 * positions shifted past list headers, and pull-to-refresh stays off until `enableRefresh`.
 */
package com.dravivan.commonlibs.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.AssortView;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

import java.util.List;

public class PinYingBaseFragment extends BaseFragment {
    protected static final String TAG = PinYingBaseFragment.class
            .getSimpleName();
    public PullToRefreshListView eListView;

    private RelativeLayout dataList;
    public AssortView assortView;

    private TextView dialog;
    private LinearLayout mLl_null;

    protected TextView tvTip;
    protected GroupListStyleAdapter mPinyingAdapter;

    private AssortView.OnTouchAssortListener mOnTouchAssortListener = new AssortView.OnTouchAssortListener() {
        @Override
        public void onTouchAssortListener(String letter) {
            dialog.setVisibility(View.VISIBLE);
            dialog.setText(String.valueOf(letter.toUpperCase().charAt(0)));

            // Two-step lookup: `indexOfKey` gives the group slot, and `getDataIndexByPYIndex`
            // gives that group's data position. A letter with no group yields -1 at both steps, so
            // the list does not scroll.
            int index = mPinyingAdapter.getDataIndexByPYIndex(mPinyingAdapter
                    .indexOfKey(letter.charAt(0)));

            if (index != -1) {
                // Header views come before the data in the inner list, so the target is the data
                // position plus the header count.
                eListView.getRefreshableView().setSelection(
                        index + eListView.getRefreshableView().getHeaderViewsCount());
            }

        }

        @Override
        public void onTouchAssortUP() {
            dialog.setVisibility(View.GONE);

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinying_list, container,
                false);
        assortView = (AssortView) view.findViewById(R.id.assort);

        tvTip = (TextView) view.findViewById(R.id.tv_tip);

        mLl_null = (LinearLayout) view.findViewById(R.id.ll_null);

        dialog = (TextView) view.findViewById(R.id.dialog);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dialog
                .getLayoutParams();
        // `dp2px` uses `mDialogHelper`, which `BaseFragment.onCreate` created before this method
        // runs.
        lp.width = dp2px(80);
        lp.height = dp2px(80);
        dialog.setTextSize(60);
        view.findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));

        dataList = (RelativeLayout) view.findViewById(R.id.data_list);

        eListView = (PullToRefreshListView) view.findViewById(R.id.list);

        // Pull-to-refresh starts disabled; `enableRefresh` turns it on.
        eListView.setMode(PullToRefreshBase.Mode.DISABLED);

        eListView.setShowIndicator(false);

        assortView.setOnTouchAssortListener(mOnTouchAssortListener);

        return view;
    }

    public void hideAssortView() {
        if (assortView != null) {
            assortView.setVisibility(View.GONE);
        }
    }

    public void setEmptyView(View view) {
        eListView.setEmptyView(view);
    }

    /**
     * `desc` needs at least three labels (pull, release, refreshing), otherwise indexing it
     * throws.
     */
    public void enableRefresh(String[] desc,
                              PullToRefreshBase.OnRefreshListener<ListView> listener) {

        eListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        eListView.getLoadingLayoutProxy().setPullLabel(desc[0]);// 刚下拉时，显示的提示
        eListView.getLoadingLayoutProxy().setReleaseLabel(desc[1]);
        eListView.getLoadingLayoutProxy().setRefreshingLabel(desc[2]);// 刷新时
        eListView.setOnRefreshListener(listener);
    }

    public void endRefresh() {
        eListView.onRefreshComplete();
    }

    public void setTipText(int id) {
        tvTip.setText(id);
    }

    public void setTipVisibility(int visibility) {
        tvTip.setVisibility(visibility);
    }

    public void setDataListVisibility(int visibility) {
        dataList.setVisibility(visibility);
    }

    public GroupListStyleAdapter getPinyingAdapter() {
        return mPinyingAdapter;
    }

    public void setData(List<? extends HavePinEntry> userList) {
        mPinyingAdapter.setData(userList);

        mPinyingAdapter.notifyDataSetChanged();
        // `getCount` includes title rows, so an adapter with a nonzero title count never shows the
        // empty view; an empty result leaves `dataList` visibility as it was.
        if (mPinyingAdapter.getCount() == 0) {
            mLl_null.setVisibility(View.VISIBLE);
        } else {
            dataList.setVisibility(View.VISIBLE);
            mLl_null.setVisibility(View.GONE);
        }

    }

    public void setPinyingAdapter(GroupListStyleAdapter pinyingAdapter) {
        this.mPinyingAdapter = pinyingAdapter;
        // The list's setter is used, which needs `eListView` to exist, so this must come after
        // `onCreateView`.
        eListView.setAdapter(mPinyingAdapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Installs the internal wrapper rather than the given listener, so positions get shifted;
        // with null, the wrapper is installed but forwards nothing.
        eListView.getRefreshableView().setOnItemClickListener(mOnItemClickListener);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            if (onItemClickListener != null) {
                // Position is lowered by the count of all list header views, including those
                // from addHeaderView.
                onItemClickListener.onItemClick(adapterView, view, position
                        - eListView.getRefreshableView().getHeaderViewsCount(),
                        id);
            }

        }
    };

    /**
     * Each added header also raises the offset used by click forwarding and letter scrolling.
     */
    public void addHeaderView(View head) {
        eListView.getRefreshableView().addHeaderView(head);
    }

    public PullToRefreshListView getListView() {
        return eListView;
    }

    public boolean isEmpty() {

        // Counts title rows too, so this is false whenever the adapter reserves any.
        return mPinyingAdapter.getCount() == 0;
    }

}
