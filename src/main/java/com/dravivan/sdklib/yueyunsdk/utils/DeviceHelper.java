/*
 * Static helpers that read device, app and network facts from Android system services and Build,
 * and return them as strings, ints or booleans. Several methods catch failures and return a
 * fallback of "" or null instead of throwing, so callers must handle both. The IP lookups either
 * use ConnectivityManager to choose a path by the active network type, or enumerate
 * NetworkInterface directly. byte2hex and intIP2StringIP format the raw values those calls return.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceHelper {

	/**
	 * 二进制转十六进制
	 */
	public static String byte2hex(byte[] bytes) {
		// The output is each byte as two lowercase hex digits joined by "-", e.g. {0x0A,
		// (byte)0xFF} gives "0a-ff". The buffer size is only an initial capacity. A null array
		// throws NullPointerException.
		StringBuffer md5str = new StringBuffer(bytes.length);
		// 把数组每一字节换成16进制，以"-"分隔连成字符串
		int digital;
		for (int i = 0, len = bytes.length; i < len; i++) {
			// 添加字符分割符
			if (i > 0) {
				md5str.append("-");
			}

			// Masking with 0xFF turns the signed byte into 0..255, so (byte)0xFF prints "ff"
			// instead of a negative value.
			digital = bytes[i] & 0xFF;
			// A value below 16 would print as one digit, so the leading zero keeps every byte two
			// characters wide.
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return String.valueOf(md5str);
	}

	public static String getAppName(Context context) {

		// Returns "" rather than null when the package lookup fails.
		String applicationName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
			applicationName = (String) packageManager
					.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return applicationName;
	}

	public static String getAppVersionName(Context context) {
		// Stays null if the package info lookup throws, so callers must null-check the result.
		String versionName = null;
		try {
			String pkName = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			YLog.e(e);
		}
		return versionName;
	}

	/**
	 * 获取硬件唯一ID
	 */
	public static String getDeviceNumber(Context ctx) {
		TelephonyManager telephonyMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null id becomes "", so callers always get a non-null string.
		String deviceNumber = telephonyMgr.getDeviceId();
		if (deviceNumber == null) {
			deviceNumber = "";
		}
		return deviceNumber;
	}

	/**
	 * <p>
	 * Title: getLocalIPv4Address
	 * </p>
	 * <p>
	 * Description: 获取本机IP
	 * </p>
	 */
	public static String getLocalIPv4Address(Context ctx) {
		String IPv4Address = null;
		ConnectivityManager connMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the method returns null.
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				try {
					// On mobile this returns the first non-loopback IPv4 address over all
					// interfaces in enumeration order, which need not be the mobile interface. If
					// none is found it falls through and returns null.
					for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf
								.getInetAddresses(); enumIpAddr
								.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()
									&& inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiMgr = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				// getIpAddress packs the address into an int, and intIP2StringIP turns it into
				// dotted form.
				int ipAddress = wifiInfo.getIpAddress();
				IPv4Address = intIP2StringIP(ipAddress);
			}
		}
		return IPv4Address;
	}

	public static String getLocalIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> nis = en.nextElement()
						.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (nis.hasMoreElements()) {
					// Takes the first non-loopback address of any family, so the result can be an
					// IPv6 literal. Returns "" when no such address exists or the enumeration
					// throws.
					InetAddress ia = nis.nextElement();
					if (!ia.isLoopbackAddress()) {
						ipaddress = ia.getHostAddress().toString();
						return ipaddress;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			YLog.e(e);
		}
		return ipaddress;
	}

	/**
	 * 通过IP获取Mac地址
	 */
	public static String getLocalMacAddressFromIp(Context context, String ip) {
		String mac_s = "";
		try {
			byte[] mac;
			// Any failure is caught and yields "". This includes the case where no interface owns
			// the ip and a null reaches byte2hex.
			NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress
					.getByName(ip));
			mac = ne.getHardwareAddress();
			mac_s = byte2hex(mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac_s;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		boolean enabled = wifiMgr.isWifiEnabled();
		String macAddress = "";
		// Returns "" unless Wi-Fi is enabled and a non-empty BSSID is reported.
		if (enabled && info != null) {
			String ssid = info.getBSSID();
			if(ssid==null || "".equals(ssid)){
				macAddress = "";
			}else{
				macAddress = info.getMacAddress();
			}
		}

		return macAddress;
	}

	/**
	 * <p>
	 * Title: getManufacturer
	 * </p>
	 * <p>
	 * Description: 获取手机制造厂商
	 * </p>
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * <p>
	 * Title: getMobileInfo
	 * </p>
	 * <p>
	 * Description: 获取手机厂商 + 型号 + 系统版本
	 * </p>
	 */
	public static String getMobileInfo() {
		// Joins the three values with "_". The version part has its own "SDK-RELEASE" form from
		// getSystemVersion.
		return getManufacturer() + "_" + getModel() + "_" + getSystemVersion();
	}

	/**
	 * <p>
	 * Title: getModel
	 * </p>
	 * <p>
	 * Description: 获取手机型号
	 * </p>
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取网络类型：1为WIFI，2为GPRS，0为未获取到网络类型
	 */
	public static int getNetworkType() {
		// Maps the monitor's level as follows: 1 gives 1, 2 to 4 give 2, and any other value gives
		// 0. For example, level 3 returns 2.
		int nSepSize = NetworkSignalMonitor.getInstance2().getNetworkLevel();
		YLog.protocolLog("==netType:" + nSepSize);
		int nType = 0;
		switch (nSepSize) {
		case 1:
			nType = 1;
			break;
		case 2:
		case 3:
		case 4:
			nType = 2;
			break;
		default:
			break;
		}
		return nType;
	}

	public static String getSimCardNumber(Context ctx) {
		TelephonyManager telephonyMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null serial becomes "".
		String simCardNumber = telephonyMgr.getSimSerialNumber();
		if (simCardNumber == null) {
			simCardNumber = "";
		}
		return simCardNumber;
	}

	/**
	 * <p>
	 * Title: getSystemVersion
	 * </p>
	 * <p>
	 * Description: 获取android系统版本号
	 * </p>
	 */
	public static String getSystemVersion() {
		// Joins the API level and the release string with "-", e.g. API 23 with release "6.0"
		// gives "23-6.0".
		return Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE;
	}

	public static String intIP2StringIP(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static boolean isNetConnect(Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				NetworkInfo info = connManager.getActiveNetworkInfo();
				// Requires both isConnected and state CONNECTED. A missing service or any
				// exception returns false.
				if (info != null && info.isConnected()
						&& info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			YLog.e(e);
		}

		return false;
	}
}
