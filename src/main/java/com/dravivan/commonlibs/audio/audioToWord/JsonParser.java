package com.dravivan.commonlibs.audio.audioToWord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the text out of a speech recognition result.
 */
public class JsonParser {

    /**
     * Joins the first candidate word of each slot of {"ws":[{"cw":[{"w":...}]}...]}; what cannot be
     * read is left out.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each slot is used.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // Returns the words read before the error, or "" if none were read.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
