/*
 * Reads a JSON object holding a timestamp "t" and an array "a" of objects, appends each entry's
 * "i" to the caller's list and returns the timestamp, which is 0 for an empty or malformed param.
 */
package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimestampIdListParser {

    /**
     * Parse timestamp and ids.
     *
     * @param param parser string
     * @param array id container
     * @return timestamp
     */
    public static synchronized long parseTimestampAndIds(String param, List<Integer> array) {
        long timestamp = 0;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                timestamp = json.optLong("t");
                JSONArray jsonArray = json.optJSONArray("a");
                // A missing "a" still returns the timestamp and leaves the list untouched; ids are
                // appended after any existing contents, so {"t":5,"a":[{"i":7},{"i":9}]} adds 7
                // and 9 and returns 5.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        int groupId = object.optInt("i");
                        object.optString("b");
                        array.add(groupId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }
}
