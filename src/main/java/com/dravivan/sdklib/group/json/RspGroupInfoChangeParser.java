/*
 * Builds a GroupInfoChange from a response wrapper. It takes the group id and timestamp from the
 * wrapper's fiid and timestamp, and the status and user ids from its JSON param.
 */
package com.dravivan.sdklib.group.json;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspGroupInfoChangeParser {

    /**
     * {"t": [状态], "u": [{"a": [用户id]}]}
     */
    public static synchronized GroupInfoChange parseRspGroupInfoChange(RspParam rspParam) {
        GroupInfoChange gicentity = null;
        try {
            // The param goes straight to the JSONObject constructor, with no empty check first; a
            // JSONException returns null.
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            gicentity = new GroupInfoChange();
            gicentity.setGroupId(String.valueOf(rspParam.getFiid()));
            gicentity.setStatus(jsonObject.optInt("t"));
            JSONArray userArray = jsonObject.optJSONArray("u");

            gicentity.setTimestamp(rspParam.getTimestamp());
            if (userArray != null) {
                for (int i = 0; i < userArray.length(); i++) {
                    // User ids are added in array order, so {"t":1,"u":[{"a":5},{"a":8}]} gives
                    // status 1 and ids 5 then 8.
                    gicentity.addUserId(userArray.optJSONObject(i).optInt("a"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gicentity;
    }
}
