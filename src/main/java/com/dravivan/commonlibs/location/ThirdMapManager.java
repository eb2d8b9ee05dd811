/*
 * Singleton that runs one-shot location requests through the Baidu location client and opens
 * ThirdMapActivity for a marker. init must be called first: it stores the application context and
 * creates the LocationClient that start, stop and locate use. locate registers an inner listener
 * and starts the client. The first result goes to the caller's ThirdLocationListener, after which
 * the inner listener is unregistered and the client is stopped.
 */
package com.dravivan.commonlibs.location;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.dravivan.commonlibs.R;

public class ThirdMapManager {

	private static ThirdMapManager instance;
	/**
	 * Static application context, set only on the first init call.
	 */
	private static Context mContext;
	private LocationClient mLocationClient;
	private ThirdLocationListener mLocationListener;
	private InnerLocationListener mInnerLocationListener;

	private ThirdMapManager() {
	}
	
	/**
	 * Initialises the map SDK and creates a new location client on every call, replacing any
	 * earlier one.
	 */
	public void init(Context context) {
		if (mContext == null) {
			mContext = context.getApplicationContext();
		}

		SDKInitializer.initialize(mContext);
		mLocationClient = new LocationClient(mContext);
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized ThirdMapManager getInstance() {
		if (instance == null) {
			instance = new ThirdMapManager();
		}

		return instance;
	}
	
	public void start() {
		mLocationClient.start();
	}
	
	public void stop() {
		mLocationClient.stop();
	}

	/**
	 * Requests one fix with GPS on, address info included, bd09ll coordinates and no cached
	 * result; the answer arrives later through InnerLocationListener.
	 */
	public void locate(ThirdLocationListener l) {
		checkLocationEnable();
		mLocationListener = l;
		mInnerLocationListener = new InnerLocationListener();
		mLocationClient.registerLocationListener(mInnerLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		option.disableCache(true);// 禁止启用缓存定位
		mLocationClient.setLocOption(option);

		mLocationClient.start();
	}
	
	private void checkLocationEnable() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gps) {
		}
	}

	/**
	 * Starts ThirdMapActivity in a new task with the marker and optional title as extras. The
	 * action becomes the activity's broadcast action.
	 */
	public void showMap(Activity activity, ThirdMapMarker marker, String action, String title) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(mContext, ThirdMapActivity.class);
		intent.setComponent(cn);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (marker != null) {
			intent.putExtra(ThirdMapActivity.STR_MARKER, marker);
		}
		if (action != null) {
			intent.setAction(action);
		}
		if (title != null) {
			intent.putExtra(ThirdMapActivity.STR_TITLE, title);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, 0);
	}
	
	public void showMap(Activity activity, ThirdMapMarker marker, String title) {
		showMap(activity, marker, null, title);
	}

	private class InnerLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation result) {
			if (mLocationListener != null) {
				// A latitude or longitude of exactly 0 counts as failure; for example (0, 116.4)
				// is reported as null.
				if (result == null
						|| result.getLatitude() == 0
						|| result.getLongitude() == 0) {
					mLocationListener.onReceive(null);
				} else {
					ThirdLocation loc = new ThirdLocation(result);
					mLocationListener.onReceive(loc);
				}
				// Cleared so that each locate call reports at most once.
				mLocationListener = null;
			}
			
			if (mInnerLocationListener != null) {
				mLocationClient.unRegisterLocationListener(mInnerLocationListener);
			}
			mInnerLocationListener = null;
			
			mLocationClient.stop();
		}

	}
}
