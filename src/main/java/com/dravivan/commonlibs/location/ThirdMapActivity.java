/*
 * Shows one or more markers on a Baidu map, read from the launching Intent: either a single
 * Parcelable marker or a serialized list of markers. onCreate builds the views, then initData
 * reads the Intent, converts each marker's coordinates, adds the marker to the map and stores its
 * fields in a Bundle attached to it. The first (or only) marker is centred and gets an info window
 * straight away. In list mode, tapping any marker rebuilds the shared popup from that marker's
 * Bundle. A lock and the isFinish flag let the screen finish only once, and make marker and map
 * clicks do nothing after that.
 */
package com.dravivan.commonlibs.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the marker click listener only when a marker list was supplied.
 */
public class ThirdMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {

    /**
     * Intent extra keys for callers: STR_MARKER carries one Parcelable ThirdMapMarker, and
     * STR_MARKER_LIST carries a Serializable ArrayList of them.
     */
    public static final String STR_TITLE = "title";
    public static final String STR_MARKER = "marker";
    public static final String STR_MARKER_LIST = "markerlist";

    /**
     * Bundle keys for the extra info stored on each map marker and read back by loadItemData.
     */
    private static final String STR_IMG = "bitmap";
    private static final String STR_TXT = "txt";
    private static final String STR_TYPE = "type";
    private static final String STR_TIME = "time";
    private static final String STR_ID = "id";

    /**
     * True in list mode. It decides which popup layout getViewHolder inflates and whether image,
     * time, type and id go into each marker's Bundle, so it must be set before any marker is
     * added.
     */
    private boolean mIsShowPop;

    protected MapView mMapView;
    protected BaiduMap mBaiduMap;
    protected TextView textTitle;
    private BitmapDescriptor mSelfBitmapDescriptor;
    private InfoWindow mInfoWindow;
    /**
     * Single popup view, inflated on first use and reused for every info window; its tag holds the
     * matching ViewHolder.
     */
    private View view;

    private List<ThirdMapMarker> mMarkers = new ArrayList<>();
    /**
     * Action of the launching Intent, reused as the action of the broadcast sent when the popup is
     * tapped.
     */
    private String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rmmapview);
        // initView must run first because initData adds markers through mBaiduMap.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Null check because release nulls the map view.
        if (mMapView != null) {
            mMapView.onResume();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }

        super.onPause();
    }

    protected void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        textTitle = (TextView) findViewById(R.id.txt_title);
        textTitle.setText(getString(R.string.str_location));

        //设置默认缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        // Sets zoom level 15 before any marker animation; later animations only move the centre.
        mBaiduMap.setMapStatus(msu);
    }

    protected void initData() {
        // Markers are added before the map click listener is set.
        getMarkerIntent(getIntent());

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            /**
             * 地图内 Poi 单击事件回调函数
             * @param paramMapPoi 点击的 poi 信息
             */
            public boolean onMapPoiClick(MapPoi paramMapPoi) {
                return false;
            }

            /**
             * 地图单击事件回调函数
             * @param paramLatLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng paramLatLng) {
                // Tapping empty map closes the open info window, unless the screen is finishing.
                hideInfoWindows();
            }
        });
    }


    /**
     * Returns null when no icon is given; otherwise adds a draggable marker at z-index 9 and
     * returns it.
     */
    protected Marker addMarker(LatLng ll, BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        OverlayOptions ooA = new MarkerOptions().position(ll).icon(descriptor).zIndex(9).draggable(true);
        Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
        return marker;
    }

    /**
     * Uses the descriptor as the my-location icon in NORMAL mode with direction enabled, then
     * animates the map centre to ll without changing zoom.
     */
    protected void animateToSelf(LatLng ll, BitmapDescriptor descriptor) {
        /**
         * 定位图层显示方式
         */
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, descriptor);
        mBaiduMap.setMyLocationConfigeration(configuration);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Turns off the my-location layer, clears overlays and destroys the map view. Both fields are
     * nulled so onResume and onPause skip them; if onDestroy throws, the error is logged and
     * mMapView stays set.
     */
    protected void release() {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap.clear();
            mBaiduMap = null;
        }

        if (mMapView != null) {
            try {
                mMapView.onDestroy();
                mMapView = null;
            } catch (Exception e) {
                YLog.e(e);
            }
        }
    }

    /**
     * Places one marker and stores its display data in the marker's Bundle; with animateMapStatus
     * true it also centres the map on it and opens its info window.
     */
    private void addMarkerToMap(ThirdMapMarker thirdMarker, boolean animateMapStatus) {
        if (thirdMarker != null) {

            ThirdLocation loc = thirdMarker.getmLoc();
            LatLng sourceLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            //坐标转换
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(sourceLatLng);
            sourceLatLng = converter.convert();

            // A fresh icon is created for each marker, and the field keeps the last one.
            mSelfBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
            Marker mk = addMarker(sourceLatLng, mSelfBitmapDescriptor);

            Bundle bundle = new Bundle();
            // Text is stored only when non-null, so loadItemData falls back to an empty string for
            // it.
            if (thirdMarker.getmText() != null) {
                bundle.putString(STR_TXT, thirdMarker.getmText());
            }

            // Image path, time, type and id are needed only by the list-mode popup.
            if (mIsShowPop) {
                bundle.putString(STR_IMG, thirdMarker.getmBitmapPath());
                if (thirdMarker.getmTime() != null) {
                    bundle.putString(STR_TIME, thirdMarker.getmTime());
                }
                bundle.putInt(STR_TYPE, thirdMarker.getType());
                bundle.putString(STR_ID, thirdMarker.getId());
            }
            mk.setExtraInfo(bundle);

            // Only the first marker animates. For example, a list of three markers centres on
            // marker 0 and opens its window, while markers 1 and 2 are only drawn.
            if (animateMapStatus) {
                animateToSelf(sourceLatLng, mSelfBitmapDescriptor);

                ViewHolder holder = getViewHolder();
                loadItemData(mk, holder);
            }
        }
    }

    /**
     * A single marker takes precedence over a list. mIsShowPop is set before markers are added
     * because addMarkerToMap and getViewHolder read it.
     */
    private void getMarkerIntent(Intent intent) {
        if (intent != null) {
            mAction = intent.getAction();
            ThirdMapMarker thirdMarker = intent.getParcelableExtra(STR_MARKER);
            if (thirdMarker != null) {
                mIsShowPop = false;
                addMarkerToMap(thirdMarker, true);

            } else {
                Serializable m = intent.getSerializableExtra(STR_MARKER_LIST);
                if (m != null) {
                    // Unchecked cast: the extra is assumed to be an ArrayList of ThirdMapMarker.
                    mMarkers.addAll((ArrayList<ThirdMapMarker>) m);
                    if (!mMarkers.isEmpty()) {
                        mIsShowPop = true;
                        for (int i = 0; i < mMarkers.size(); i++) {
                            if (i == 0) {
                                addMarkerToMap(mMarkers.get(i), true);
                            } else {
                                addMarkerToMap(mMarkers.get(i), false);
                            }
                        }
                        // Marker taps open popups only in list mode; a single marker keeps the
                        // window opened at start.
                        mBaiduMap.setOnMarkerClickListener(this);
                    }
                }
            }
        }
    }


    /**
     * Zero-length array used only as a monitor object for isFinish.
     */
    private byte[] lock = new byte[0];
    /**
     * Set once the screen starts finishing, so later clicks and the popup broadcast are ignored.
     */
    private boolean isFinish = false;

    private void hideInfoWindows() {
        synchronized (lock) {
            if (!isFinish) {
                if (mBaiduMap != null) {
                    mBaiduMap.hideInfoWindow();
                }
            }
        }
    }

    /**
     * Holds the popup's child views. In single-marker mode only text is set and the other fields
     * stay null.
     */
    private static final class ViewHolder {

        ImageView imgBack;
        ImageView imgFront;
        TextView text;
        TextView time;
        LinearLayout popup;
    }


    /**
     * Inflates the popup once, picking the layout from mIsShowPop, and then returns the holder
     * cached in the view's tag.
     */
    private ViewHolder getViewHolder() {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            if (mIsShowPop) {
                view = View.inflate(getApplicationContext(), R.layout.rm_popup_layout, null);
                holder.popup = (LinearLayout) view.findViewById(R.id.popup);
                holder.imgBack = (ImageView) view.findViewById(R.id.img_back);
                holder.imgFront = (ImageView) view.findViewById(R.id.img_front);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.text = (TextView) view.findViewById(R.id.txt);
                holder.popup.setClickable(true);
            } else {
                view = View.inflate(getApplicationContext(), R.layout.rm_text_popup_layout, null);
                holder.text = (TextView) view.findViewById(R.id.txt);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        return holder;
    }

    /**
     * Fills the shared popup from the marker's Bundle and shows it as an info window above the
     * marker.
     */
    private void loadItemData(Marker marker, ViewHolder holder) {
        Bundle bundle = marker.getExtraInfo();
        if (!mIsShowPop) {
            // Single-marker mode shows only the trimmed text.
            String txt = bundle.getString(STR_TXT, "").trim();
            holder.text.setText(txt);
        } else {
            String bmpPath;
            int type;
            String id = null;
            if (bundle != null) {
                String txt = bundle.getString(STR_TXT, "").trim();
                holder.text.setText(txt);

                type = bundle.getInt(STR_TYPE);
                bmpPath = bundle.getString(STR_IMG);

                // Clears the previous marker's image, because the popup view is reused across
                // markers.
                if (TextUtils.isEmpty(bmpPath)) {
                    holder.imgBack.setImageBitmap(null);
                }
                // Visibility is reset because the photo branch hides the front icon on the shared
                // view.
                holder.imgFront.setVisibility(View.VISIBLE);

                // For example, type 2 with empty text shows the audio label, the sound icon and
                // the default audio picture.
                if (type == ThirdMapMarker.TYPE_AUDIO) {//音频格式文件
                    if (TextUtils.isEmpty(txt)) {
                        holder.text.setText(getString(R.string.str_type_audio));
                    }
                    holder.imgFront.setBackgroundResource(R.drawable.icon_sound);
                    holder.imgBack.setImageResource(R.drawable.pic_audio_default_map);
                } else if (type == ThirdMapMarker.TYPE_VIDEO) {//视频格式文件
                    if (TextUtils.isEmpty(txt)) {
                        holder.text.setText(getString(R.string.str_type_video));
                    }
                    if (!TextUtils.isEmpty(bmpPath)) {
                        showImgFile(bmpPath, type, holder.imgBack);
                    }
                    holder.imgFront.setBackgroundResource(R.drawable.play);
                } else if (type == ThirdMapMarker.TYPE_PHOTO) {//图片格式文件
                    if (TextUtils.isEmpty(txt)) {
                        holder.text.setText(getString(R.string.str_type_photo));
                    }
                    if (!TextUtils.isEmpty(bmpPath)) {
                        showImgFile(bmpPath, type, holder.imgBack);
                    }
                    holder.imgFront.setVisibility(View.GONE);
                } else {//文本格式文件
                    holder.imgFront.setBackgroundResource(R.drawable.icon_txt);
                    holder.imgBack.setImageResource(R.drawable.pic_txt_default_map);
                }
                String time = bundle.getString(STR_TIME);
                if (!TextUtils.isEmpty(time)) {
                    holder.time.setText(time);
                } else {
                    // Cleared explicitly so a previous marker's time does not remain on the reused
                    // view.
                    holder.time.setText("");
                }
                id = bundle.getString(STR_ID);
            } else {
                holder.text.setText("");
            }

            // Final copy so the click listener can capture the id.
            final String _id = id;
            holder.popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a launch action, tapping the popup does nothing.
                    if (mAction != null) {
                        synchronized (lock) {
                            if (!isFinish) {
                                // Flag is set under the lock before finishing, so a second tap
                                // cannot send a second broadcast.
                                isFinish = true;
                                Intent intent = new Intent();
                                intent.setAction(mAction);
                                intent.putExtra("id", _id);
                                // Broadcasts the launch action with the marker's id under "id",
                                // then closes the screen.
                                sendBroadcast(intent);
                                finish();
                            }
                        }
                    }
                }
            });

            // Tapping the image only closes the info window.
            holder.imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });

        }

        LatLng ll = marker.getPosition();
        // The window is anchored at the marker position with a y offset of -50.
        mInfoWindow = new InfoWindow(view, ll, -50);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        synchronized (lock) {
            if (!isFinish) {
                ViewHolder holder = getViewHolder();
                loadItemData(marker, holder);
            }
            return true;
        }
    }

    /**
     * Back button in the title bar: detaches the map click listener and finishes once, with a
     * slide-out animation.
     */
    public void onTitleLeftClick(View view) {
        //back
        synchronized (lock) {
            if (!isFinish) {
                isFinish = true;
                mBaiduMap.setOnMapClickListener(null);
                finish();
                overridePendingTransition(0, R.anim.push_right_out);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike onTitleLeftClick, this does not set isFinish.
        finish();
        overridePendingTransition(0, R.anim.push_right_out);
    }

    /**
     * Loads a thumbnail for fileId into imageView through YImageLoader.
     */
    public void showImgFile(String fileId, int type, final ImageView imageView) {
        YImageLoader.getInstance().displayThumbImage(fileId, imageView);
    }
}
