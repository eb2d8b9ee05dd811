/*
 * Turns one friend push response's JSON param into a PushOneFriendEntry, reading id "i", remarks
 * "b", timestamp "t" and push type "c"; absent keys fall back to org.json's defaults of 0 or "".
 */
package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.friend.entities.PushOneFriendEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendPushParser {

    /**
     * Parse a single friend push notification.
     *
     * @param rsp the response parameter
     * @return PushOneFriendEntry or null for empty input
     */
    public static PushOneFriendEntry parseFriendPushEntry(RspParam rsp) {
        PushOneFriendEntry friendEntry = null;
        if (!TextUtils.isEmpty(rsp.getParam())) {
            try {
                // The entry is created before parsing, so malformed JSON returns an entry with no
                // fields set rather than null; only an empty param gives null.
                friendEntry = new PushOneFriendEntry();
                JSONObject json = new JSONObject(rsp.getParam());
                friendEntry.setIid(json.optInt("i"));
                friendEntry.setFriendRemarks(json.optString("b"));
                friendEntry.setTimestamp(json.optLong("t"));
                friendEntry.setPushType(json.optInt("c"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return friendEntry;
    }
}
