/*
 * Decodes JSON response payloads from the server into a login result, a phone number or a
 * verification code. Each parser reads one-letter keys with the opt getters, so absent keys come
 * back as an empty string or 0 instead of failing, while text that is not valid JSON is turned
 * into null.
 */
package com.dravivan.sdklib.auth.codec;

import android.text.TextUtils;

import com.dravivan.sdklib.auth.codec.entity.AuthEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponseParser {

    /***
     * 解析登录返回包
     *
     * @param rspParam
     * @return com.dravivan.sdklib.auth.codec.entity.AuthEntity
     */
    public static AuthEntity parseAuthResponse(RspParam rspParam) {
        try {
            // Every AuthEntity field comes from one key; for example {"u":"abc","o":1} gives
            // loginId "abc", status 1, an empty token, iid 0 and serverTime 0.
            AuthEntity authEntity = new AuthEntity();
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            authEntity.setLoginId(jsonObject.optString("u"));
            authEntity.setToken(jsonObject.optString("m"));
            authEntity.setStatus(jsonObject.optInt("o"));
            authEntity.setIid(jsonObject.optInt("i"));
            authEntity.setDeviceId(jsonObject.optString("f"));
            authEntity.setServerTime(jsonObject.optLong("t"));
            return authEntity;
        } catch (JSONException e) {
            YLog.e("parseAuthResponse exp:" + e.toString());
            return null;
        }
    }


    /**
     * Takes a raw string instead of an RspParam; returns null for null, empty or malformed input,
     * and "" when valid JSON has no "tel" key.
     */
    synchronized public static String parseTelephone(String s) {
        String telStr = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                telStr = jsonObject.optString("tel");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return telStr;
    }

    /***
     * 获取验证码的响应包
     *
     * @param rspParam
     * @return java.lang.String
     */
    public static String parseGetCodeResponse(RspParam rspParam) {
        try {
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            // Returns "" rather than null when the payload is valid JSON without a "c" key.
            return jsonObject.optString("c");
        } catch (JSONException e) {
            YLog.e("parseGetCode exp:" + e.toString());
            return null;
        }

    }
}
