/*
 * Builds the JSON request bodies for version checks, tourist, automatic and account login,
 * verification codes, registration, password changes, phone checks, feedback and push token
 * reports. Each builder fills a new JSONObject with one-letter keys and returns its string form;
 * most return "" when a JSONException is caught, while buildAuthReport returns null. The three
 * login builders share one key layout whose product id, main and sub version and client type are
 * SharedPreferences strings parsed as ints, and they differ in where device data, the login id and
 * the "w" and "l" values come from.
 */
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
     * 检测版本的请求体: 产品号与sdk版本
     *
     * @return String
     */
    public static String buildCheckVersion() {
        // Starts as "" so a caught JSONException returns an empty body; a NumberFormatException
        // from parsing the YueyunConfigs constants is not caught and reaches the caller.
        String productInfo = "";
        JSONObject json = new JSONObject();
        try {
            json.put("a", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            json.put("b", Integer.parseInt(YueyunConfigs.SDK_MAIN_VERSION));
            json.put("c", Integer.parseInt(YueyunConfigs.SDK_SUB_VERSION));
            // Always sends the integer 2 under "d", whatever the configuration holds.
            json.put("d", Integer.parseInt("2"));
            productInfo = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return productInfo;
    }

    /***
     * 游客登录的请求体
     *
     * @param spfs
     * @return String
     */
    public static String buildTouristLogin(SharedPreferences spfs, String ip, String mac, String deviceId, String mobileInfo) {
        // Device id, IP, MAC and mobile info come from the caller, while product, version and
        // client type come from spfs.
        String loginBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("w", "");
            json.put("d", deviceId);
            json.put("i", ip);
            json.put("m", mac);
            json.put("f", "");
            json.put("p", Integer.parseInt(spfs.getString("SHARE_KEY_PRODUCTID", "")));
            json.put("h", Integer.parseInt(spfs.getString("SHARE_KEY_MAINVERSION", "")));
            json.put("o", Integer.parseInt(spfs.getString("SHARE_KEY_SUBVERSION", "")));
            json.put("c", Integer.parseInt(spfs.getString("SHARE_KEY_CLIENT_TYPE", "")));
            json.put("e", "");
            // The "l" field is sent as the string "1", not as a number. buildAutoLogin sends "2"
            // here and buildLogin sends "1".
            json.put("l", String.valueOf(1));
            json.put("z", mobileInfo);
            // "u", "t" and "n" appear only in this login body; "t" is the number 1 and "n" carries
            // the fixed text 游客.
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
     * 自动登录的请求体, 设备信息取自配置
     *
     * @param loginType
     * @return String
     */
    public static String buildAutoLogin(String loginType) {
        String loginBody = "";
        // Unlike the other login builders, this one gathers device data itself: IP and MAC from
        // DeviceHelper, and mobile info and device id from preferences, which default to "" when
        // absent.
        SharedPreferences sp = ProtocolManager.getPreferences();
        String ip = DeviceHelper.getLocalIPv4Address(SdkManager.getAppContext());
        // The MAC lookup takes the IP found on the line before, so the two calls must run in this
        // order.
        String mac = DeviceHelper.getLocalMacAddressFromIp(SdkManager.getAppContext(), ip);
        String mobileInfo = sp.getString("SHARE_KEY_MOBILE_INFO", "");
        String deviceId = sp.getString("SHARE_KEY_DEVICE_ID", "");

        YLog.d("deviceId:" + deviceId + " mobileInfo:" + mobileInfo);

        JSONObject json = new JSONObject();
        try {

            // loginType is passed through unchanged; if it is null, org.json's put removes the
            // key, so "w" is left out of the body.
            json.put("w", loginType);
            json.put("d", deviceId);
            json.put("i", ip);
            json.put("m", mac);
            json.put("f", "");
            // Throws NumberFormatException when a preference is missing or non-numeric, the same
            // as in buildTouristLogin.
            json.put("p", Integer.parseInt(sp.getString("SHARE_KEY_PRODUCTID", "")));
            json.put("h", Integer.parseInt(sp.getString("SHARE_KEY_MAINVERSION", "")));
            json.put("o", Integer.parseInt(sp.getString("SHARE_KEY_SUBVERSION", "")));
            json.put("c", Integer.parseInt(sp.getString("SHARE_KEY_CLIENT_TYPE", "")));
            // The stored login id is sent here. buildTouristLogin sends "" in the same field.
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
     * 账号登录的请求体, 账号取自配置SHARE_KEY_LOGIN_ID
     *
     * @param loginBody
     * @param spfs
     * @return String
     */
    public static String buildLogin(String loginBody, SharedPreferences spfs, String ip, String mac, String deviceId, String mobileInfo) {
        // Has the same key layout as buildAutoLogin, but the "w" value comes from the loginBody
        // argument and "l" is "1".
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // The caller's loginBody string becomes only the "w" value; the returned string is a
            // new JSON object built around it.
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
     * 修改密码的请求体 {a, b}
     *
     * @param account
     * @param code
     * @return String
     */
    public static String buildModifyPassword(String account, String code) {
        String getBody = "";
        JSONObject json = new JSONObject();
        try {
            // Keys follow the parameter order, both values as plain strings; for example ("u1",
            // "9") gives {"a":"u1","b":"9"}.
            json.put("a", account);
            json.put("b", code);
            getBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return getBody;
    }

    /***
     * 找回密码的请求体 {m 手机号, w, c}
     *
     * @param identityId
     * @param type
     * @param identitySign
     * @return String
     */
    public static String buildGetBackPassword(String identityId, String type, String identitySign) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // identityId must be a decimal number that fits a long, or Long.parseLong throws
            // NumberFormatException, which is not caught here; note that "c" gets type and "w"
            // gets identitySign.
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
     * 获取验证码的请求体
     *
     * @param producrId
     * @param mainVersion
     * @param subVersion
     * @param clientType
     * @param messageId
     * @return String
     */
    public static String buildGetCode(String producrId, String mainVersion, String subVersion, int clientType, String messageId) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // The three version strings become ints and messageId a long, so ("3", "1", "0", 2,
            // "42") gives {"p":3,"h":1,"o":0,"c":2,"m":42}; any non-numeric string throws
            // NumberFormatException out of the method.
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
     * 注册的请求体
     *
     * @param messageId
     * @param data
     * @param number
     * @param se1
     * @param se2
     * @return String
     */
    public static String buildRegister(String messageId, String data, String number, String se1, String se2) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // Keys do not follow parameter order: se1 goes under "n", number under "c" and se2
            // under "a", while messageId must parse as a long.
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
     * 注册(扩展信息)的请求体
     *
     * @param messageId
     * @param data
     * @param number
     * @param se1
     * @param se2
     * @return String
     */
    public static String buildExtendedRegister(String messageId, String data, String number, String se1, String se2, String sessionId) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // The body carries only "m", "w" and "n", built the same way as the first three keys
            // of buildRegister.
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
     * 上报推送token的请求体. Returns null, not "", when no report is needed or the push token
     * is empty. Callers must handle null.
     */
    public static String buildAuthReport() {
        String pushBody = null;
        try {
            // needReport is checked before the token is read, so getToken runs only when a report
            // is wanted.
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
            // The token goes under "b" beside the fixed number 18 under "a"; a JSONException here
            // also leaves the result null.
            jsonObject.put("a", 18);
            YLog.d("lmytoken", "jsonObject" + jsonObject.toString());
            pushBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return pushBody;
    }

    /***
     * 检测手机号是否注册的请求体 {a 手机号}
     *
     * @param messageId
     * @return String
     */

    public static String buildCheckPhone(String messageId) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // messageId is sent as a JSON number, so spaces or other non-digit characters make
            // parseLong throw NumberFormatException, which is not caught.
            json.put("a", Long.parseLong(messageId));
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

    /***
     * 意见反馈的请求体 {a 内容}
     *
     * @param type
     * @return String
     */
    public static String buildFeedback(String type) {
        String registerBody = "";
        JSONObject json = new JSONObject();
        try {
            // Any string, including an empty one, is accepted; a null type leaves the body as {}.
            json.put("a", type);
            registerBody = json.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return registerBody;
    }

}
