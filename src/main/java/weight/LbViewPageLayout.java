/*
 * A FrameLayout image carousel. Its layout holds a ViewPager, previous and next arrow buttons and
 * a page counter. setPagerAdapteData takes a list of image path strings, builds an ImageAdapter,
 * and attaches the page-change and touch listeners. Each page loads its image with Glide from
 * OkHttpUtils.getPhotoUrlZoom plus the path. The arrows step one page, or show a toast at either
 * end. A single tap on the pager reports the current position to the optional close listener.
 */
package weight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.classroom.R;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 图片轮播
 */
public class LbViewPageLayout extends FrameLayout implements View.OnTouchListener, View.OnClickListener {


    /**
     * These views are looked up once in the constructor and kept for the life of the layout.
     */
    private final ViewPager mViewPager;
    private final GestureDetector mGestureDetector;
    private Context mContext;

    /**
     * Written by onPageSelected, but onClick reads the pager's own current item instead.
     */
    private int mCurrentItem;
    private ViewPagerOnPageChangeListener mListener;
    private final ImageView mIvPhotoLast;
    private final ImageView mIvPhotoNext;
    private final TextView mTvPhotoCount;
    private ImageAdapter imageAdapter;

    /**
     * Inflating with this as the root makes the children part of the layout, so findViewById can
     * find them; the pager adapter is only attached later by setPagerAdapteData.
     */
    public LbViewPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.arl_lunbo_layout, this);
        mContext = context;
        mGestureDetector = new GestureDetector(context, mOnGestureListener);
        mViewPager = (ViewPager) findViewById(R.id.arl_viewPager);
        mIvPhotoLast = (ImageView) findViewById(R.id.ivPhotoLast);
        mIvPhotoNext = (ImageView) findViewById(R.id.ivPhotoNext);
        mTvPhotoCount = (TextView) findViewById(R.id.tvPhotoCount);

        mIvPhotoLast.setOnClickListener(this);
        mIvPhotoNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position comes from the pager itself, so it matches the page shown even after a
        // swipe.
        int currentItem = mViewPager.getCurrentItem();
        YLog.d("lmyaa", "currentItem" + currentItem);
        if (view.getId() == R.id.ivPhotoLast) {
            if (currentItem == 0) {
                ToastUtils.showMessage("当前已经是第一张了...");
            } else {
                mViewPager.setCurrentItem(currentItem - 1);
            }
        } else if (view.getId() == R.id.ivPhotoNext) {
            // The last index is size minus one; with 5 images, a click on page index 4 shows the
            // toast instead of moving.
            if (currentItem == rollItems.size() - 1) {
                ToastUtils.showMessage("当前已经是最后一张了...");
            } else {
                mViewPager.setCurrentItem(currentItem + 1);
            }
        }
    }

    /**
     * The listener is optional; a tap with no listener set does nothing.
     */
    public void setOnItemCloseLintener(OnItemCloseLintener onItemCloseLintener) {
        mOnItemCloseLintener = onItemCloseLintener;
    }

    OnItemCloseLintener mOnItemCloseLintener;

    public interface OnItemCloseLintener {
        void itemClose(int position);
    }

    /**
     * Starts as an empty list so size checks in onClick and the adapter work before any data is
     * given.
     */
    private List<String> rollItems = new ArrayList<>();

    /**
     * Keeps the given list itself as the data source, so the adapter and the counter both read
     * from it.
     */
    public void setPagerAdapteData(List<String> rollItems) {
        this.rollItems = rollItems;
        imageAdapter = new ImageAdapter();
        mViewPager.setAdapter(imageAdapter);
        mListener = new ViewPagerOnPageChangeListener();
        mViewPager.addOnPageChangeListener(mListener);
        mViewPager.setOnTouchListener(this);
        // Called by hand so mCurrentItem is set to the first page before any swipe happens.
        mListener.onPageSelected(0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed, so the pager still scrolls; the detector
        // only watches for taps.
        mGestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        public void onShowPress(MotionEvent motionEvent) {
        }

        // Fires for a tap without a drag and passes the index of the page now shown.
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (mOnItemCloseLintener != null) {
                mOnItemCloseLintener.itemClose(mViewPager.getCurrentItem());
            }
            return false;
        }

        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent motionEvent) {

        }

        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            return false;
        }
    };

    public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The counter is one-based: position 2 of a 5-item list shows "3/5". It is refreshed
            // on every scroll callback, including the first layout pass.
            mTvPhotoCount.setText((position + 1) + "/" + rollItems.size());
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Both branches give the list size, so an empty list yields zero pages.
            return rollItems.size() == 0 ? 0 : rollItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching it, then added by hand; the view itself
            // serves as the page key that isViewFromObject compares.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.more_view_two,
                    container, false);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // The full image address is the shared prefix followed by the item string at this
            // position.
            Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + rollItems.get(position)).into(image);
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
