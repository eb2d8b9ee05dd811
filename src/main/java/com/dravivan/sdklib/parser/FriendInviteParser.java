/*
 * Builds a FriendInvite from a response whose param is a JSON object: the user id comes from the
 * response's fiid, not the JSON, and the name comes from key "n".
 */
package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInviteParser {

    /**
     * Parse friend id and friend name for a friend invite.
     *
     * @param rsp the response parameter
     * @return friend invite
     */
    public static synchronized FriendInvite parseFriendInvite(RspParam rsp) {
        // An empty or null param skips parsing and returns null, and malformed JSON is printed and
        // also yields null.
        if (!TextUtils.isEmpty(rsp.getParam())) {
            try {
                JSONObject jsonObject = new JSONObject(rsp.getParam());
                FriendInvite friendInvite = new FriendInvite();
                friendInvite.setUserId(rsp.getFiid());
                friendInvite.setUserName(jsonObject.optString("n"));
                return friendInvite;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
