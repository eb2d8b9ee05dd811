/*
 * Appends one UserEntity per element of the array "u" in the given JSON, with id "i", name "n",
 * head flag "h" and phone "p"; the caller's list is the only output.
 */
package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListParser {

    /**
     * Parse users for user list.
     *
     * @param param parser string
     * @param array user container
     */
    public static synchronized void parseUserList(String param, List<UserEntity> array) {
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                // getJSONArray throws when "u" is absent or is not an array, so that case lands in
                // the catch and adds no users.
                JSONArray jsonArray = json.getJSONArray("u");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        UserEntity user = new UserEntity();
                        user.setUserId(object.optInt("i"));
                        user.setUserName(object.optString("n"));
                        user.setHeadFlag(object.optInt("h"));
                        // The phone is read as a number and turned into text, so a missing "p"
                        // becomes "0".
                        user.setCellPhone("" + object.optLong("p"));
                        array.add(user);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
