/*
 * Extracts the numeric user id under "u" from a response payload and returns it as a string, or
 * null for malformed JSON.
 */
package com.dravivan.sdklib.auth.codec;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdParser {

    /***
     * 解析返回包中的用户ID
     *
     * @param rspParam
     * @return java.lang.String
     */
    public static String parseUserId(RspParam rspParam) {
        try {
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            // optInt gives 0 when "u" is absent or not numeric, so the result is then "0", not
            // null.
            int userId = jsonObject.optInt("u");
            return String.valueOf(userId);
        } catch (JSONException e) {
            YLog.e("parseAuthResponse exp:" + e.toString());
            return null;
        }
    }


}
