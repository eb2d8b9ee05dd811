/*
 * Appends one UserEntity per element of the JSON array "u", filled with id "i", name "n" and head
 * flag "f"; nothing is returned, so the caller's list is the only output.
 */
package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBriefListParser {

    /**
     * Parse user brief info list.
     *
     * @param param parser string
     * @param array user container
     */
    public static synchronized void parseUserBriefList(String param, List<UserEntity> array) {
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                JSONArray jsonArray = json.optJSONArray("u");
                // A missing "u" or an empty or null param leaves the list as it was, and malformed
                // JSON is printed and also adds nothing.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        UserEntity blackUser = new UserEntity();
                        blackUser.setUserId(object.optInt("i"));
                        blackUser.setUserName(object.optString("n"));
                        // The head flag key here is "f", whereas UserListParser reads "h".
                        blackUser.setHeadFlag(object.optInt("f"));
                        array.add(blackUser);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
