package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendIdMapParser {

    /**
     * Parse a friend id and its useType.
     *
     * @param param parser string
     * @param reqMakesPair receives the id when useType is 1
     * @param reqAttuFollow receives the id otherwise
     * @return friend id map, or null on empty or invalid input
     */
    public static synchronized Map<Integer, Integer> parseFriendIds(String param, List<String> reqMakesPair, List<String> reqAttuFollow) {
        // Null is returned for empty input and for malformed JSON; callers must check it.
        Map<Integer, Integer> friendMap = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                Map<Integer, Integer> parsedMap = new HashMap<Integer, Integer>();
                JSONObject jsonObject = new JSONObject(param);
                int friendId = jsonObject.optInt("i");
                int useType = jsonObject.optInt("b");
                // The "c" value is read and dropped.
                jsonObject.optInt("c");
                // Only useType 1 goes to reqMakesPair; any other value, including 0 for a missing
                // "b", goes to reqAttuFollow.
                if (useType == 1) {
                    reqMakesPair.add(friendId + "");
                } else {
                    reqAttuFollow.add(friendId + "");
                }
                // The map always holds exactly one entry.
                parsedMap.put(friendId, useType);
                friendMap = parsedMap;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return friendMap;
    }
}
