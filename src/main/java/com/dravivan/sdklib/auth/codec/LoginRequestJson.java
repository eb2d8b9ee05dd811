package com.dravivan.sdklib.auth.codec;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.YueyunPush;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 功能: 生成JSON的协议请求体
 */
public class LoginRequestJson
{


    /**
     * 构造Producr json的Body体，JSON请求
     *
     * @return String
     */
    public static String buildProductInfo() {
        // An empty string is returned if a JSONException occurs. A NumberFormatException from
        // parseInt is not caught and will reach the caller.
        String productInfo = "";
        JSONObject json = new JSONObject();
        try {
            // The configured product id and SDK version strings must be plain decimal integers, or
            // parseInt throws.
            json.put("a", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            json.put("b", Integer.parseInt(YueyunConfigs.SDK_MAIN_VERSION));
            json.put("c", Integer.parseInt(YueyunConfigs.SDK_SUB_VERSION));
            json.put("d", Integer.parseInt("2"));
            productInfo = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return productInfo;
    }

    /***
     * 构造登录的body体，JSON请求
     *
     * @param spfs
     * @return String
     */
    public static String buildLoginBody(SharedPreferences spfs, String ip, String mac, String deviceId, String mobileInfo) {
        // An empty string is the result when a JSONException occurs.
        String loginBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("w", "");
            json.put("d", deviceId);
            json.put("i", ip);
            json.put("m", mac);
            json.put("f", "");
            // These four preference values must be stored as decimal integer strings. If a key is
            // missing, the default "" makes parseInt throw NumberFormatException, which this catch
            // does not handle.
            json.put("p", Integer.parseInt(spfs.getString("SHARE_KEY_PRODUCTID", "")));
            json.put("h", Integer.parseInt(spfs.getString("SHARE_KEY_MAINVERSION", "")));
            json.put("o", Integer.parseInt(spfs.getString("SHARE_KEY_SUBVERSION", "")));
            json.put("c", Integer.parseInt(spfs.getString("SHARE_KEY_CLIENT_TYPE", "")));
            json.put("e", "");
            // The "l" field is sent as the string "1", not as a number. buildDeviceInfo sends "2"
            // here and buildRegisterBody sends "1".
            json.put("l", String.valueOf(1));
            json.put("z", mobileInfo);
            json.put("u", "");
            json.put("t", 1);
            json.put("n", "游客");
            loginBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return loginBody;
    }


    /***
     * 构造设备信息的json的body体
     *
     * @param loginType
     * @return String
     */
    public static String buildDeviceInfo(String loginType) {
        String loginBody = "";
        // All inputs come from the shared preferences and the device itself. The caller supplies
        // only loginType.
        SharedPreferences sp = ProtocolManager.getPreferences();
        String ip = DeviceHelper.getLocalIPv4Address(SdkManager.getAppContext());
        String mac = DeviceHelper.getLocalMacAddressFromIp(SdkManager.getAppContext(), ip);
        String mobileInfo = sp.getString("SHARE_KEY_MOBILE_INFO", "");
        String deviceId = sp.getString("SHARE_KEY_DEVICE_ID", "");

        YLog.d("deviceId:" + deviceId + " mobileInfo:" + mobileInfo);

        JSONObject json = new JSONObject();
        try {

            json.put("w", loginType);
            json.put("d", deviceId);
            json.put("i", ip);
            json.put("m", mac);
            json.put("f", "");
            // Throws NumberFormatException when a preference is missing or non-numeric, the same
            // as in buildLoginBody.
            json.put("p", Integer.parseInt(sp.getString("SHARE_KEY_PRODUCTID", "")));
            json.put("h", Integer.parseInt(sp.getString("SHARE_KEY_MAINVERSION", "")));
            json.put("o", Integer.parseInt(sp.getString("SHARE_KEY_SUBVERSION", "")));
            json.put("c", Integer.parseInt(sp.getString("SHARE_KEY_CLIENT_TYPE", "")));
            // The stored login id is sent here. buildLoginBody sends "" in the same field.
            json.put("e", sp.getString("SHARE_KEY_LOGIN_ID", ""));
            json.put("l", String.valueOf(2));

            json.put("z", mobileInfo);
            loginBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return loginBody;
    }

    /***
     * 构造注册的body体 JSON请求
     *
     * @param loginBody
     * @param spfs
     * @return String
     */
    public static String buildRegisterBody(String loginBody, SharedPreferences spfs, String ip, String mac, String deviceId, String mobileInfo) {
        // Has the same key layout as buildDeviceInfo, but the "w" value comes from the loginBody
        // argument and "l" is "1".
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("w", loginBody);
            json.put("d", deviceId);
            json.put("i", ip);
            json.put("m", mac);
            json.put("f", "");
            json.put("p", Integer.parseInt(spfs.getString("SHARE_KEY_PRODUCTID", "")));
            json.put("h", Integer.parseInt(spfs.getString("SHARE_KEY_MAINVERSION", "")));
            json.put("o", Integer.parseInt(spfs.getString("SHARE_KEY_SUBVERSION", "")));
            json.put("c", Integer.parseInt(spfs.getString("SHARE_KEY_CLIENT_TYPE", "")));
            json.put("e", spfs.getString("SHARE_KEY_LOGIN_ID", ""));
            json.put("l", String.valueOf(1));
            json.put("z", mobileInfo);
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

    /***
     * 构造 <a,b> json的Body体
     *
     * @param account
     * @param code
     * @return String
     */
    public static String buildPairJson(String account, String code) {
        String getBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("a", account);
            json.put("b", code);
            getBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return getBody;
    }

    /***
     * 构造 <m,w,c> json的body体
     *
     * @param identityId
     * @param type
     * @param identitySign
     * @return String
     */
    public static String buildMessageJson(String identityId, String type, String identitySign) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // identityId must parse as a long. A null or non-numeric value throws
            // NumberFormatException before the JSON is built.
            json.put("m", Long.parseLong(identityId));
            json.put("w", identitySign);
            json.put("c", type);
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

    /***
     * 构造版本信息的json body体
     *
     * @param producrId
     * @param mainVersion
     * @param subVersion
     * @param clientType
     * @param messageId
     * @return String
     */
    public static String buildVersionJson(String producrId, String mainVersion, String subVersion, int clientType, String messageId) {
        // Each numeric string must parse, or NumberFormatException escapes. clientType is put in
        // as is.
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("p", Integer.parseInt(producrId));
            json.put("h", Integer.parseInt(mainVersion));
            json.put("o", Integer.parseInt(subVersion));
            json.put("c", clientType);
            json.put("m", Long.parseLong(messageId));
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

    /***
     * 构造json的body体
     *
     * @param messageId
     * @param data
     * @param number
     * @param se1
     * @param se2
     * @return String
     */
    public static String buildTimedJson(String messageId, String data, String number, String se1, String se2) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // messageId must be a decimal long. The number field goes under key "c" and se1 goes
            // under key "n".
            json.put("m", Long.parseLong(messageId));
            json.put("w", data);
            json.put("n", se1);
            json.put("c", number);
            json.put("a", se2);
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

    /***
     * 构造json的body体
     *
     * @param messageId
     * @param data
     * @param number
     * @param se1
     * @param se2
     * @return String
     */
    public static String buildShortJson(String messageId, String data, String number, String se1, String se2, String sessionId) {
        // Only messageId, data and se1 are written. number, se2 and sessionId are accepted but
        // never used.
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("m", Long.parseLong(messageId));
            json.put("w", data);
            json.put("n", se1);
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

    /**
     * Returns null, not "", when no report is needed or the push token is empty. Callers must
     * handle null.
     */
    public static String buildPushTokenJson() {
        String pushBody = null;
        try {
            final boolean reportFlag = YueyunPush.needReport();

            if (!reportFlag) {
                YLog.d("lmytoken", "jsonObject needReport");
                return pushBody;
            }

            JSONObject jsonObject = new JSONObject();
            final String token = YueyunPush.getToken();
            if (TextUtils.isEmpty(token)) {
                YLog.d("lmytoken", "token==null");
                return pushBody;
            }
            jsonObject.put("b", token);
            // Key "a" is the constant 18, sent next to the token held in "b".
            jsonObject.put("a", 18);
            YLog.d("lmytoken", "jsonObject" + jsonObject.toString());
            pushBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return pushBody;
    }

    /***
     * 构造json的body体
     *
     * @param messageId
     * @return String
     */

    public static String buildTimestampJson(String messageId) {
        // messageId must parse as a long. The result looks like {"a":123}.
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("a", Long.parseLong(messageId));
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

    /***
     * 构造json的body体
     *
     * @param type
     * @return String
     */
    public static String buildSingleJson(String type) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("a", type);
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

}
