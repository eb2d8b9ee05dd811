/*
 * Static helper that reads and writes typed values in one private SharedPreferences file named
 * SP_PROTOCOL, logs each access, and passes device queries on to DeviceHelper. Every method uses
 * the static context set through setContext, so setContext must run before any other call; until
 * then each call fails with a NullPointerException. Writes use commit, which saves synchronously
 * and blocks the caller until the file is written. Doubles are stored as floats. The user key,
 * file key and pid getters read fixed entries that default to empty or zero.
 */
package com.dravivan.sdklib.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * SharedPreferences的辅助类
 */

public class PrefsHelper {

    /**
     * Shared by every method; it stays null until setContext is called.
     */
    private static Context context;

    public static void setContext(Context context) {
        PrefsHelper.context = context;
    }

    /**
     * The value is read as a float, so a double stored with setDouble comes back rounded to float
     * precision; for example, 0.1 returns about 0.10000000149.
     */
    public static double getDouble(String key, double def){
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL", 0);
        float value = sp.getFloat(key, (float) def);
        Log.i("realme", "getDoubleForKey key ------- "+key+"value ----- "+value);
        return value;
    }

    public static float getFloat2(String key, float def){
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL", 0);
        float value = sp.getFloat(key, def);
        Log.i("realme", "getFloatForKey key ------- "+key+"value ----- "+value);
        return value;
    }

    public static int getInt2(String key, int def){
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL", 0);
        int value = sp.getInt(key, def);
        Log.i("realme", "getIntegerForKey key ------- "+key+"value ----- "+value);
        return value;
    }

    public static String getDeviceId() {
        String deviceId = DeviceHelper.getDeviceNumber(context);
        return deviceId;
    }

    public static String getString(String key, String defValue){
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL", 0);
        YLog.d("key:" + key + " defaultValue:" + defValue);
        String value = sp.getString(key, defValue);
        // stored strings include keys, so the value is not logged
        Log.i("realme", "getStringForKey key ------- " + key);
        return value;
    }

    /**
     * A missing key gives the empty default and so an empty array; String.getBytes uses the
     * platform charset, which is UTF-8 on Android.
     */
    public static byte[] getUserKeyBytes(){
        return PrefsHelper.getString("USERCKEY","").getBytes();
    }

    /**
     * Appends two uppercase hex digits per byte to the caller's builder and returns the builder's
     * whole contents, including anything it already held; for example, {0x0A, 0xFF} gives "0AFF".
     * Null or empty input leaves sb untouched and returns null.
     */
    public static String bytesToHex(byte[] bytes, StringBuilder sb) {
        String strBytes = null;

        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff"
                // instead of a sign-extended int.
                int v = bytes[i] & 0xFF;
                // Pads single-digit values so each byte takes exactly two characters; for example,
                // 5 becomes "05".
                if (v < 16) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(v));
            }
            strBytes = sb.toString().toUpperCase();
        }

        return strBytes;
    }

    public static String getLocalIp() {
        return DeviceHelper.getLocalIp();
    }


    public static void removeKey(String key){
        Log.i("realme", "removeForkey key ------- "+key);
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL",0);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Narrowed to float because SharedPreferences has no double type; getDouble reads the same
     * float entry back.
     */
    public static void setDouble(String key, double value){
        Log.i("realme", "setDoubleForKey key ------- "+key+"value ------ "+value);
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL",0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, (float) value);
        editor.commit();
    }

    public static boolean getBoolean2(String key, boolean def){
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL", 0);
        boolean value = sp.getBoolean(key, def);
        Log.i("realme", "getBoolForKey key ------- "+key+"value ----- "+value);
        return value;
    }

    public static void setFloat(String key, float value){
        Log.i("realme", "setFloatForKey key ------- "+key+"value ------ "+value);
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL",0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setInt(String key, int value){
        Log.i("realme", "setIntegerForKey key ------- "+key+"value ------ "+value);
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL",0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setString(String key, String value){
        // stored strings include keys, so the value is not logged
        Log.i("realme", "setStringForKey key ------- "+key);
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL",0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getFileKey() {
        return PrefsHelper.getString("FILEKEY", "");
    }

    public static String getSimCardNumber() {
        return DeviceHelper.getSimCardNumber(context);
    }

    public static String getModel() {
        return DeviceHelper.getModel();
    }

    public static String getMacAddress() {
        return DeviceHelper.getMacAddress(context);
    }

    public static int getNetworkType() {
        return DeviceHelper.getNetworkType();
    }

    /**
     * Reads the app key from the host app's manifest meta-data. Any failure, including an absent
     * meta-data bundle, is caught and gives null.
     */
    public static String getAppKey() {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null){
                return appInfo.metaData.getString("com.dravivan.yueyunsdk.appkey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getPid() {
        return PrefsHelper.getInt2("PID", 0);
    }

    public static void setBoolean(String key, boolean value){
        Log.i("realme", "setBoolForKey key ------- "+key+"value ------ "+value);
        SharedPreferences sp = context.getSharedPreferences("SP_PROTOCOL",0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
