/*
 * Manages a three-tab title bar inside a given container view. Each tab is a LinearLayout with a
 * label and an indicator view. Every selection first resets all three tabs to grey 14sp text and a
 * white indicator, then styles the chosen one with blue 16sp text and a blue indicator, so only
 * one tab stands out. A click does this and then reports the tab's code to the optional listener.
 * setView applies the same highlight from a code without notifying anyone.
 */
package weight;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.classroom.R;

/**
 * Description：自定义title
 */
public class StickyNavTitle {

    /**
     * Tab codes: 3 for hot recommend, 1 for new publish, 2 for my subscription. The same values go
     * to the listener and are accepted by setView.
     */
    private int CURRICULUM_HOT = 3;
    private int CURRICULUM_PUB = 1;
    private int CURRICULUM_SUB = 2;

    public interface OnStickyNavItemClickListener {
        void onStickyNavItemClickListener(int item);
    }

    /**
     * A code that matches none of the three leaves every tab in its reset style.
     */
    public void setView(int item) {
        initView();
        if (item == CURRICULUM_HOT) {
            onHotRecommend();
        } else if (item == CURRICULUM_PUB) {
            onHotNewPub();
        } else if (item == CURRICULUM_SUB) {
            onMySub();
        }
    }

    private OnStickyNavItemClickListener mOnStickyNavItemClickListener;

    /**
     * The reset runs before the highlight, so the previously selected tab loses its style. The
     * listener is called only after the tab is restyled, and a null listener makes the click a
     * purely visual change.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            initView();
            if (view.getId() == R.id.llHotRecommend) {
                onHotRecommend();
                if (mOnStickyNavItemClickListener != null) {
                    mOnStickyNavItemClickListener.onStickyNavItemClickListener(CURRICULUM_HOT);
                }
            } else if (view.getId() == R.id.llNewPub) {
                onHotNewPub();
                if (mOnStickyNavItemClickListener != null) {
                    mOnStickyNavItemClickListener.onStickyNavItemClickListener(CURRICULUM_PUB);
                }
            } else if (view.getId() == R.id.llMySub) {
                onMySub();
                if (mOnStickyNavItemClickListener != null) {
                    mOnStickyNavItemClickListener.onStickyNavItemClickListener(CURRICULUM_SUB);
                }
            }
        }
    };


    private View titleContainer;
    private LinearLayout mLlHotRecommend;
    private TextView mTvHotRecommend;
    private View mViewHotRecommend;
    private LinearLayout mLlNewPub;
    private TextView mTvNewPub;
    private View mViewNewPub;
    private LinearLayout mLlMySub;
    private TextView mTvMySub;
    private View mViewMySub;

    /**
     * The container must contain all nine ids looked up in initViews; the lookups and click wiring
     * happen once, here.
     */
    public StickyNavTitle(View titleContainer) {
        this.titleContainer = titleContainer;
        initViews();
    }

    /**
     * All three tab rows share one click listener, which tells them apart by view id.
     */
    private void initViews() {
        mLlHotRecommend = (LinearLayout) titleContainer.findViewById(R.id.llHotRecommend);
        mTvHotRecommend = (TextView) titleContainer.findViewById(R.id.tvHotRecommend);
        mViewHotRecommend = titleContainer.findViewById(R.id.viewHotRecommend);
        mLlNewPub = (LinearLayout) titleContainer.findViewById(R.id.llNewPub);
        mTvNewPub = (TextView) titleContainer.findViewById(R.id.tvNewPub);
        mViewNewPub = titleContainer.findViewById(R.id.viewNewPub);
        mLlMySub = (LinearLayout) titleContainer.findViewById(R.id.llMySub);
        mTvMySub = (TextView) titleContainer.findViewById(R.id.tvMySub);
        mViewMySub = titleContainer.findViewById(R.id.viewMySub);

        mLlHotRecommend.setOnClickListener(mOnClickListener);
        mLlNewPub.setOnClickListener(mOnClickListener);
        mLlMySub.setOnClickListener(mOnClickListener);
    }

    /**
     * Selected style: blue text at 16sp and a blue indicator bar.
     */
    private void onMySub() {
        mTvMySub.setTextColor(Color.parseColor("#5086ea"));
        mTvMySub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mViewMySub.setBackgroundColor(Color.parseColor("#5086ea"));
    }

    private void onHotNewPub() {
        mTvNewPub.setTextColor(Color.parseColor("#5086ea"));
        mTvNewPub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mViewNewPub.setBackgroundColor(Color.parseColor("#5086ea"));
    }

    private void onHotRecommend() {
        mTvHotRecommend.setTextColor(Color.parseColor("#5086ea"));
        mTvHotRecommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mViewHotRecommend.setBackgroundColor(Color.parseColor("#5086ea"));
    }

    /**
     * Unselected style for all three tabs: grey text at 14sp and a white indicator.
     */
    private void initView() {
        mTvHotRecommend.setTextColor(Color.parseColor("#666666"));
        mTvHotRecommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mViewHotRecommend.setBackgroundColor(Color.WHITE);
        mTvNewPub.setTextColor(Color.parseColor("#666666"));
        mTvNewPub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mViewNewPub.setBackgroundColor(Color.WHITE);
        mTvMySub.setTextColor(Color.parseColor("#666666"));
        mTvMySub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mViewMySub.setBackgroundColor(Color.WHITE);
    }

    public void setOnStickyNavItemClickListener(OnStickyNavItemClickListener onStickyNavItemClickListener) {
        mOnStickyNavItemClickListener = onStickyNavItemClickListener;
    }
}
