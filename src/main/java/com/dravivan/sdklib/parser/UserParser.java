/*
 * Builds a UserEntity from one response: the id comes from the response's fiid, while name "n",
 * head flag "h" and phone "p" come from the JSON param.
 */
package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {

    /**
     * Parse user parameters into a UserEntity.
     *
     * @param rsp the response parameter
     * @return user entity
     */
    public static synchronized UserEntity parseUser(RspParam rsp) {
        // An empty param or malformed JSON returns null.
        if (!TextUtils.isEmpty(rsp.getParam())) {
            try {
                JSONObject jsonObject = new JSONObject(rsp.getParam());
                UserEntity userEntity = new UserEntity();
                userEntity.setUserId(rsp.getFiid());
                userEntity.setUserName(jsonObject.optString("n"));
                userEntity.setHeadFlag(jsonObject.optInt("h"));
                // The phone is read as a long and converted to text, so an absent "p" yields "0".
                userEntity.setCellPhone(String.valueOf(jsonObject.optLong("p")));
                return userEntity;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
