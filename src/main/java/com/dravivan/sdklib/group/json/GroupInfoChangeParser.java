/*
 * Turns a JSON string holding a group id under "g" into a GroupInfoChange.
 */
package com.dravivan.sdklib.group.json;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoChangeParser {

    public static synchronized GroupInfoChange parseChangeGroupId(String param) {
        GroupInfoChange ginfoChange = null;
        // Null or empty input returns null, and so does text that fails to parse. A missing "g"
        // gives group id "0", because optInt falls back to 0.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                ginfoChange = new GroupInfoChange();
                ginfoChange.setGroupId("" + jsonObject.optInt("g"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ginfoChange;
    }

}
