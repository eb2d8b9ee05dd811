/*
 * Holds process-wide SDK settings as mutable static fields: client type codes, app and SDK
 * versions, server and file server addresses, and URLs derived from the download address. init
 * loads two optional string-array resources through YResource. function_points fills the list of
 * enabled features, which the hasXxx methods query by exact name. server_address may override the
 * default main and file server addresses. The QR code URLs are concatenated once, when the class
 * is loaded, so a later change to DOWNLOAD_URL does not change them.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

public class YueyunConfigs {

    public static final String CLIENT_TYPE = "2";
    public static final String CLIENT_TYPE_HUAWEI = "4";
    public static final String CLIENT_TYPE_XIAOMI = "5";

    /**
     * AutoSaveFileInChat
     * -------------------------------------------------------------------------------------
     */
    private static final String AUTO_SAVE_FILE_IN_CHAT = "AutoSaveFileInChat";


    /**
     * Returns true only when "AutoSaveFileInChat" is listed in the function_points resource. It is
     * false until initFunctionPoint has loaded that list.
     */
    public static boolean hasAutoSaveFileInChat() {
        return hasFunctionPoint(AUTO_SAVE_FILE_IN_CHAT);
    }

    /**
     * custom function points
     * -------------------------------------------------------------------------------------
     */
    private static String[] FUNCTION_POINTS;

    /**
     * Written by YueyunClient.init on its first call.
     */
    public static boolean IS_DEBUG = false;

    public static String APP_MAIN_VERSION;
    public static String APP_SUB_VERSION;
    public static String APP_FIX_VERSION;
    /**
     * The main and sub SDK versions, joined by getVersion.
     */
    public static String SDK_MAIN_VERSION = "1";
    public static String SDK_SUB_VERSION = "4";
    public static final String SDK_FIX_VERSION = "1";

    public static String BUSINESS_TAG = "";

    public static String PRODUCT_ID;

    /**
     * These defaults stay in effect when the server_address resource is missing or empty. Matching
     * entries in that resource replace them in initServerAddress.
     */
    public static String SERVER_IP = "203.0.113.10";
    public static String SERVER_PORT = "28010";

    public static String FILE_SERVER_IP = "203.0.113.10";

    public static String FILE_SERVER_UP_PORT = "8111";
    public static String FILE_SERVER_DOWN_PORT = "8112";

    public static String FILE_TCP_UP_DOWN_PORT = "28110";

    //下载地址
    public static String DOWNLOAD_URL = "http://download.example:9050/app/downloadApp.html";
    //好友二维码的url
    public static String QRCODE_ADD_FRIEND_URL = YueyunConfigs.DOWNLOAD_URL + "?amp;sydaren-add=";
    //群二维码的url
    public static String QRCODE_ADD_GROUP_URL = YueyunConfigs.DOWNLOAD_URL + "?amp;sydaren-group=";
    //订阅号二维码的url
    public static String QRCODE_SUB_ORG_URL = YueyunConfigs.DOWNLOAD_URL + "?amp;sydaren-subscribe=";
    //班级二维码的URL
    public static String QRCODE_ADD_CLASS_URL = YueyunConfigs.DOWNLOAD_URL + "?amp;sydaren-class=";

    public static String ACTION_FINISH = "yueyunsdk.action.finish";

    /**
     * Loads the function points before the server addresses. A malformed server_address entry
     * throws from here after the function points are already set.
     */
    public static void init() {
        initFunctionPoint();

        initServerAddress();
    }

    /**
     * Stores the id as decimal text; for example, 7 becomes "7".
     */
    public static void setProductId(int productId) {
        PRODUCT_ID = String.valueOf(productId);
    }

    private static void initServerAddress() {
        // Each entry must have the form kind:host:port. A kind of "ca" sets the main server and
        // "file" sets the file server's TCP port. Any other kind is skipped.
        String[] serverAddresses = YResource.getStringArray("server_address");
        if (serverAddresses == null || serverAddresses.length == 0) {
            YLog.d("use default server address, ip:" + YueyunConfigs.SERVER_IP + " port:" + YueyunConfigs.SERVER_PORT);
            YLog.d("use default file server address, ip:" + YueyunConfigs.FILE_SERVER_IP + " port:" + YueyunConfigs.FILE_TCP_UP_DOWN_PORT);
            return;
        }

        for (int i = 0; i < serverAddresses.length; i++) {
            String serverAddress = serverAddresses[i];
            String[] splitAddress = serverAddress.split(":");
            // Any entry whose split does not give exactly three parts stops loading with a
            // RuntimeException. "ca:host" gives two parts and throws, and so does a host written
            // with extra colons. Entries processed before the bad one keep their changes.
            if (splitAddress.length != 3) {
                throw new RuntimeException("server_address config is error:" + serverAddress);
            }
            // The kind is compared ignoring case, so "CA" also matches. If the same kind appears
            // twice, the later entry wins. Example: "file:files.example:9000" sets FILE_SERVER_IP
            // to "files.example" and FILE_TCP_UP_DOWN_PORT to "9000".
            if (splitAddress[0].equalsIgnoreCase("ca")) {
                YueyunConfigs.SERVER_IP = splitAddress[1];
                YueyunConfigs.SERVER_PORT = splitAddress[2];
                YLog.d("use custom server address, ip:" + YueyunConfigs.SERVER_IP + " port:" + YueyunConfigs.SERVER_PORT);
            } else if (splitAddress[0].equalsIgnoreCase("file")) {
                YueyunConfigs.FILE_SERVER_IP = splitAddress[1];
                YueyunConfigs.FILE_TCP_UP_DOWN_PORT = splitAddress[2];
                YLog.d("use custom file server address, ip:" + YueyunConfigs.FILE_SERVER_IP + " port:" + YueyunConfigs.FILE_TCP_UP_DOWN_PORT);
            }
        }
    }

    /**
     * Any exception while reading or logging is caught and logged. FUNCTION_POINTS may then be
     * null, and every feature check returns false.
     */
    protected static void initFunctionPoint() {
        try {
            FUNCTION_POINTS = YResource.getStringArray("function_points");

            if (FUNCTION_POINTS != null) {
                StringBuilder sb = new StringBuilder();
                for (String point : FUNCTION_POINTS) {
                    sb.append(point).append("\n");
                }
                YLog.protocolLog("custom function points: " + sb.toString());
            } else {
                YLog.protocolLog("default function points");
            }
        } catch (Exception e) {
            YLog.e(e);
        }
    }

    /**
     * With the default fields this returns "1.4.1".
     */
    public static String getVersion() {
        return SDK_MAIN_VERSION + "." + SDK_SUB_VERSION + "." + 1;
    }

    /**
     * has key
     * -------------------------------------------------------------------------------------
     */
    private static boolean hasFunctionPoint(String point) {
        // A missing or empty list, or an empty name, means the feature is off.
        if (FUNCTION_POINTS == null || FUNCTION_POINTS.length == 0 ||
                TextUtils.isEmpty(point)) {
            return false;
        }

        for (int i = 0; i < FUNCTION_POINTS.length; i++) {
            // The match is exact and case-sensitive. If the list holds "MessageReceipt",
            // hasMessageReceipt is true, but an entry "messagereceipt" would not match.
            if (FUNCTION_POINTS[i].equals(point)) {
                return true;
            }
        }
        return false;
    }

    /**
     * MessageReceipt
     * -------------------------------------------------------------------------------------
     */
    private static final String MESSAGE_RECEIPT = "MessageReceipt";

    /**
     * Returns true only when "MessageReceipt" is listed in function_points.
     */
    public static boolean hasMessageReceipt() {
        return hasFunctionPoint(MESSAGE_RECEIPT);
    }

    /**
     * OnlineStatus
     * -------------------------------------------------------------------------------------
     */
    private static final String ONLINE_STATUS = "OnlineStatus";

    /**
     * Returns true only when "OnlineStatus" is listed in function_points.
     */
    public static boolean hasOnlineStatus() {
        return hasFunctionPoint(ONLINE_STATUS);
    }

}
