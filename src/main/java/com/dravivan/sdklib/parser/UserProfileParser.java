/*
 * Builds a UserEntity holding profile fields from one response: sex flag "a", birthday "b" and
 * signature "c" come from the JSON param, and the id comes from the response's fiid.
 */
package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileParser {

    /**
     * Parse user profile parameters into a UserEntity.
     *
     * @param rsp the response parameter
     * @return user entity
     */
    public static synchronized UserEntity parseUserProfile(RspParam rsp) {
        if (!TextUtils.isEmpty(rsp.getParam())) {
            try {
                JSONObject jsonObject = new JSONObject(rsp.getParam());
                UserEntity userEntity = new UserEntity();
                userEntity.setSexFlag(jsonObject.optInt("a"));
                String birthday = jsonObject.optString("b");
                // The birthday is copied only if DateUtil.isFormatBirth accepts it; otherwise the
                // entity keeps whatever birthday it was created with.
                if (DateUtil.isFormatBirth(birthday)) {
                    userEntity.setBirthday(birthday);
                }
                userEntity.setSignature(jsonObject.optString("c"));
                userEntity.setUserId(rsp.getFiid());
                return userEntity;
            } catch (JSONException e) {
                // Errors are logged through YLog and the method returns null, just as it does for
                // an empty param.
                YLog.e(e);
            }
        }
        return null;
    }
}
