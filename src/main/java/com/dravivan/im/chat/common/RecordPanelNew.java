/*
 * Builds a two-page voice recording panel inside the given container. Page 0 is an
 * OnClickRecordView. Page 1 is an inflated two_layout whose record button and time label are
 * driven by a RecorderPanelMP3. Two tab labels switch the ViewPagerFixed between the pages, and
 * the page-change listener recolors the labels so the tab for the current page stands out. The
 * constructor builds everything, so setCallback and setOnShowView can be called any time
 * afterwards. Each forwards its argument to both page components, which share the same pager,
 * player wrapper and pop-up view.
 */
package com.dravivan.im.chat.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.audio.RecordCallback;
import com.dravivan.commonlibs.audio.RecorderPanelMP3;
import com.dravivan.commonlibs.widget.LineWaveVoiceView;
import com.dravivan.commonlibs.widget.ViewPagerFixed;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordPanelNew {

    private List<View> recordView = new ArrayList<>(3);
    private RecordCallback callback;
    private RecorderPanelMP3 mRecorderPanel;
    private OnShowView mOnShowView;
    private ImageButton ivRecord;
    private TextView tvTime;
    private long duration = 0;
    private ViewPagerFixed mPagerRecord;
    private RelativeLayout mRlSelect;
    private TextView mTvLongClickRecord;
    private TextView mTvOnClickRecord;
    private Context mContext;
    private final View mPopView;
    private View mContainer;
    private int mWidth;
    private final IMPlayerWrapper mPlayWrapper;
    private File mRecordFile;
    private RecMicToMp3 mRecMicToMp3;
    private String mLocalName;
    private OnClickRecordView mOnClickRecordView;

    private LinearLayout mIndicator;
    private ImageView imgRecord1,imgRecord2,imgRecord3,imgRecord4;
    private ImageView imgRecordDel;
    private LinearLayout mRecordVolume;
    private TextView txtCancel;

    private LinearLayout mRlDialogButtton;
    private LineWaveVoiceView mHorvoiceview;
    private TextView mTvAudioSend;
    private ImageView mOnClickRecord;


    /**
     * popView must be assigned before initRecordPanel runs, because createTwoView hands mPopView
     * to RecorderPanelMP3. The record_* views looked up here all come from popView, not from
     * container.
     */
    public RecordPanelNew(Context context, View container, int width, View popView, IMPlayerWrapper playWrapper) {
        this.mContext = context;
        this.mContainer = container;
        this.mWidth = width;
        this.mPlayWrapper = playWrapper;
        this.mPopView = popView;

        mIndicator = (LinearLayout)popView.findViewById(R.id.record_indicator);
        imgRecord1 = (ImageView) popView.findViewById(R.id.record_volume1);
        imgRecord2 = (ImageView) popView.findViewById(R.id.record_volume2);
        imgRecord3 = (ImageView) popView.findViewById(R.id.record_volume3);
        imgRecord4 = (ImageView) popView.findViewById(R.id.record_volume4);
        imgRecordDel = (ImageView)popView.findViewById(R.id.record_del);
        mRecordVolume = (LinearLayout)popView.findViewById(R.id.record_volume);
        txtCancel = (TextView)popView.findViewById(R.id.txt_cacel);

        initRecordPanel();
    }

    /**
     * Both targets always exist by now, because the constructor creates them. The listener is kept
     * in mOnShowView and pushed to each page component.
     */
    public void setOnShowView(OnShowView onShowView) {
        this.mOnShowView = onShowView;
        mOnClickRecordView.setOnShowView(mOnShowView);
        mRecorderPanel.setOnShowView(mOnShowView);
    }

    private void initRecordPanel() {
        // The pager has to be looked up before the pages are built, since both OnClickRecordView
        // and RecorderPanelMP3 receive mPagerRecord.
        mPagerRecord = (ViewPagerFixed) mContainer.findViewById(R.id.pager_record);
        mRlSelect = (RelativeLayout) mContainer.findViewById(R.id.rlSelect);
        mTvLongClickRecord = (TextView) mContainer.findViewById(R.id.tvLongClickRecord);
        mTvOnClickRecord = (TextView) mContainer.findViewById(R.id.tvOnClickRecord);

        // mOnClickListener is an instance-field initializer, so it is already set here even though
        // it is declared further down.
        mTvLongClickRecord.setOnClickListener(mOnClickListener);
        mTvOnClickRecord.setOnClickListener(mOnClickListener);


        // Insertion order fixes the page indexes that onPageSelected and mOnClickListener rely on:
        // 0 is the OnClickRecordView, 1 is the RecorderPanelMP3 page.
        recordView.add(createOneView());
        recordView.add(createTwoView());

        mPagerRecord.setAdapter(new PageAdapter(recordView));


        mPagerRecord.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires both for swipes and for the setCurrentItem calls made by the tab labels,
                // so the tab colors follow the page however it changed.
                if (position == 0) {
                    selectOnClick();
                } else if (position == 1) {
                    selectOnLong();
                }
            }
        });
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvOnClickRecord) {
                mPagerRecord.setCurrentItem(0);
            } else if (view.getId() == R.id.tvLongClickRecord) {
                mPagerRecord.setCurrentItem(1);
            }
        }
    };

    private View createOneView() {
        mOnClickRecordView = new OnClickRecordView(mContext, mPlayWrapper, mPagerRecord, mRlSelect);
        return mOnClickRecordView;
    }

    private View createTwoView() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.two_layout, null);
        ivRecord = (ImageButton) view.findViewById(R.id.ivRecord);
        tvTime = (TextView) view.findViewById(R.id.tvTime);

        mRecorderPanel = new RecorderPanelMP3(mContext, mPopView, tvTime, ivRecord, R.drawable.audio_chat_record_default_bg_new, R.drawable.audio_chat_record_press_bg_new, mPlayWrapper, mPagerRecord);

        return view;
    }


    /**
     * The active label gets #5086ea and the other gets #333333; selectOnLong is the mirror image
     * for page 1.
     */
    private void selectOnClick() {
        mTvLongClickRecord.setTextColor(Color.parseColor("#333333"));
        mTvOnClickRecord.setTextColor(Color.parseColor("#5086ea"));
    }

    private void selectOnLong() {
        mTvOnClickRecord.setTextColor(Color.parseColor("#333333"));
        mTvLongClickRecord.setTextColor(Color.parseColor("#5086ea"));
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
        mOnClickRecordView.setCallback(callback);
        mRecorderPanel.setCallback(callback);
    }

    /**
     * Serves the fixed list of pre-built page views. instantiateItem adds the stored instance and
     * returns it as the key, so isViewFromObject can compare by identity and destroyItem removes
     * that same instance. The views stay in the list and are reused when a page is shown again.
     */
    public class PageAdapter extends PagerAdapter {

        private List<View> views;

        public PageAdapter(List<View> views) {
            this.views = views;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(views.get(position));
        }

        public void finishUpdate(View arg0) {
        }

        public int getCount() {
            return views.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.addView(views.get(position), 0);
            return views.get(position);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns null, so the pager keeps no adapter state across saves; restoreState likewise
         * ignores what it is given.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View arg0) {
        }

    }

    /**
     * Set through setOnShowView and handed unchanged to both page components.
     */
    public interface OnShowView {
        void showView(boolean show);
    }
}
