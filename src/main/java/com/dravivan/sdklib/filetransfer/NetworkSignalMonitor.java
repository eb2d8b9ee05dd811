/*
 * Keeps two integer signal levels, one for wifi and one for the cellular link, and getSignalLevel
 * combines them, with 3 meaning no usable reading. Callers must run init2 before getInstance2,
 * which throws otherwise and builds one shared instance from the application context.
 * startListening registers a wifi broadcast receiver and a telephony signal listener. Both hand
 * their work to the fixed thread pool, where it runs under the instance's lock, the same lock the
 * synchronized public methods use. Wifi levels come from calcWifiLevel's RSSI test, and cellular
 * levels from the active network class and, on LTE, its RSRP.
 */
package com.dravivan.sdklib.filetransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.lang.reflect.Method;

public class NetworkSignalMonitor {

	private static final String TAG = NetworkSignalMonitor.class.getSimpleName();

	private static NetworkSignalMonitor instance;
	/**
	 * Set by init2; the constructor reads every system service from it, so getInstance2 refuses to
	 * run while it is null.
	 */
	private static Context appContext;

	/**
	 * Both start at 3, the neutral value that getSignalLevel passes over; they are written from
	 * pool threads.
	 */
	private volatile int cellSignalLevel = 3;
	private volatile int wifiSignalLevel = 3;

	private boolean registered;

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Work runs on the fixed pool and holds the monitor lock, so it cannot interleave with
			// startListening, stopListening, getSignalLevel or the cellular update.
			ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
				@Override
				public void run() {

					synchronized(NetworkSignalMonitor.this){
						YLog.protocolLog("###wifiSignalStrengthReceiver onReceive:" + intent.toString());

						// Only these three actions change the level; supplicant and connectivity
						// broadcasts, also in the filter, match no branch and are only logged.
						if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

							int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

							// Only the enabled state takes a fresh RSSI reading; every other
							// state, listed or not, resets to the neutral 3.
							switch (wifiState) {

								case WifiManager.WIFI_STATE_ENABLED:
									wifiSignalLevel = calcWifiLevel();
									break;
								case WifiManager.WIFI_STATE_DISABLED:
								case WifiManager.WIFI_STATE_DISABLING:
								case WifiManager.WIFI_STATE_ENABLING:
								case WifiManager.WIFI_STATE_UNKNOWN:
									wifiSignalLevel = 3;
									break;
								default:
									wifiSignalLevel = 3;
							}
							YLog.protocolLog("wifiSignalStrengthReceiver wifiState:" + wifiState + " wifiWithLevel:" + wifiSignalLevel);

						} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

							NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
							NetworkInfo.DetailedState state = info.getDetailedState();

							// A connected network is measured again; any other detailed state,
							// such as CONNECTING or DISCONNECTED, resets to 3.
							switch (state) {

								case CONNECTED:
									wifiSignalLevel = calcWifiLevel();
									break;
								case DISCONNECTED:
									wifiSignalLevel = 3;
									break;
								default:
									wifiSignalLevel = 3;

							}
							YLog.protocolLog("wifiSignalStrengthReceiver detailedState:" + state + " wifiWithLevel:" + wifiSignalLevel);
						} else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
							// Re-measures through getConnectionInfo instead of reading a value
							// from the intent.
							wifiSignalLevel = calcWifiLevel();
						}
					}
				}
			});
		}
	};

	private SignalStrengthListener phoneStateListener;
	private IntentFilter wifiIntentFilter;
	private WifiManager wifiManager;
	private TelephonyManager telephonyManager;
	private ConnectivityManager connectivityManager;

	public static void init2(Context context) {
		appContext = context.getApplicationContext();

	}

	public static NetworkSignalMonitor getInstance2() {
		if (appContext == null) {
			throw new RuntimeException("context is null, please init() before getInstance()");
		}

		if (instance == null) {

			synchronized (NetworkSignalMonitor.class) {

				if (instance == null) {
					instance = new NetworkSignalMonitor();
				}

			}

		}

		return instance;
	}

	/**
	 * Reached only through getInstance2 after init2. An initial wifi reading is taken here so
	 * getSignalLevel has a value before any broadcast arrives.
	 */
	private NetworkSignalMonitor() {

		connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		phoneStateListener = new SignalStrengthListener();
		telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		wifiIntentFilter = new IntentFilter();
		wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		wifiIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		wifiSignalLevel = calcWifiLevel();
	}

	private class SignalStrengthListener extends PhoneStateListener {

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);

			ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
				@Override
				public void run() {

					synchronized(NetworkSignalMonitor.this){
						int netType = getNetworkLevel();
							YLog.protocolLog("###netType:" + netType +
									" nt:"+ telephonyManager.getNetworkType() +
									" pt:"+ telephonyManager.getPhoneType());

							// Maps getNetworkLevel's class: 0 gives 3, 2 or 3 gives 6, and 4 tests
							// RSRP; 1 (wifi) and other values leave cellSignalLevel as it was.
							switch (netType) {

								case 0:
									cellSignalLevel = 3;
									break;
								case 2:
								case 3:
									cellSignalLevel = 6;
									break;
								case 4:
									try {
										// getLteRsrp is found by name among the public methods and
										// invoked on this callback's SignalStrength; if it is
										// absent or the call throws, the previous level stays.
										Method[] methods = SignalStrength.class.getMethods();
										for (Method mthd : methods) {
											if (mthd.getName().equals("getLteRsrp")) {
												// Example: an RSRP of -80 passes the test below and
												// sets 2, while -95, -100 or 0 fail it and set 5.
												int lteRsrp = (Integer) mthd.invoke(signalStrength);

												// LTE(4G) RSRP 在 0 到 -95 之间视为较强信号
												if (lteRsrp < 0 && lteRsrp > -95) {
													cellSignalLevel = 2;
												} else
													cellSignalLevel = 5;
											}

										}
									} catch (Exception e) {
										YLog.e(e);
									}

									break;

							}
						YLog.protocolLog(
								"\n" + signalStrength +
										" netType: " + netType +
										"\ncellWithLevel:" + cellSignalLevel +
										" wifiWithLevel:" + wifiSignalLevel);
					}
				}
			});
		}
	}

	/**
	 * LISTEN_SIGNAL_STRENGTHS makes the telephony service call onSignalStrengthsChanged;
	 * LISTEN_NONE in stopCellListening ends that subscription.
	 */
	private void startCellListening() {
		telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	private void stopCellListening() {
		telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
	}

	private void registerWifiReceiver() {
		appContext.registerReceiver(wifiReceiver, wifiIntentFilter);
	}

	private void unregisterWifiReceiver() {
		appContext.unregisterReceiver(wifiReceiver);
	}

	/**
	 * Returns 3 with no connection info or no BSSID, 1 when RSSI lies in -80..-1, and 4 for any
	 * other reading; for example -60 gives 1 and -85 gives 4.
	 */
	private int calcWifiLevel() {

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int withLevel = 3;
		if (wifiInfo != null && wifiInfo.getBSSID() != null) {

			int rssi = wifiInfo.getRssi();
			if (rssi < 0 && rssi >= -80) {
				YLog.protocolLog("rssi:" + rssi);
				withLevel = 1;
			} else {
				withLevel = 4;
			}

			YLog.protocolLog("calcWifiLevel : " + withLevel);
		} else {
			YLog.protocolLog("no wifi signal");
		}

		return withLevel;
	}

	/**
	 * A second call does nothing until stopListening clears the flag.
	 */
	public synchronized void startListening() {
		if (!registered) {
			YLog.protocolLog("registSignalStrengthListener");
			startCellListening();
			registerWifiReceiver();
			// a transfer reads the level at once: start from the current wifi reading
			wifiSignalLevel = calcWifiLevel();
			registered = true;
		}
	}

	/**
	 * Does nothing unless started; the levels keep their last values after stopping.
	 */
	public synchronized void stopListening() {
		if (registered) {
			YLog.protocolLog("unregistSignalStrengthListener");
			stopCellListening();
			unregisterWifiReceiver();
			registered = false;
		}
	}

	/**
	 * Wifi wins whenever it is not 3, and otherwise the cellular level is used. For example, wifi
	 * 3 and cell 6 give 6, wifi 1 and cell 2 give 1, and both at 3 give 3.
	 */
	public synchronized int getSignalLevel() {
		int value = 3;
		if (wifiSignalLevel != 3) {
			value = wifiSignalLevel;
		} else {

			if (cellSignalLevel != 3) {
				value = cellSignalLevel;
			}

		}

		return value;
	}

	/**
	 * Returns 0 with no active network or an unlisted type, 1 for wifi, and mapSubtypeToLevel's
	 * class for any mobile type; an exception is logged and leaves 0.
	 */
	public int getNetworkLevel() {

		int netType = 0;
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			try {
				switch (networkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					netType = mapSubtypeToLevel(networkInfo.getSubtype());
					break;
				case ConnectivityManager.TYPE_WIFI:

					netType = 1;
					break;
				}
			} catch (Exception e) {
				YLog.e(e);
			}

		}

		return netType;

	}

	public boolean isNetworkConnected() {
		return getNetworkLevel() != 0 ? true : false;
	}

	/**
	 * Groups mobile subtypes into 2 for 2G-class, 3 for 3G-class and 4 for LTE and NR; unlisted subtypes
	 * give 0, which isNetworkConnected treats as disconnected.
	 */
	private int mapSubtypeToLevel(int subtype) {

		int result = 0;
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_GSM:
			
			result = 2;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
		
			result = 3;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			result = 4;
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			result = 0;
		}

		return result;
	}
}
