package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TimestampParser {

    /**
     * Parse timestamp response parameters.
     *
     * @param param timestamp json string
     * @return timestamp value, or 0 if parsing fails
     */
    public static synchronized long parseTimestamp(String param) {
        // Returns 0 for empty input, malformed JSON or a missing "t", so callers cannot tell these
        // cases from a real zero.
        long timestamp = 0;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                timestamp = json.optLong("t");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }
}
