/*
 * Serializes a type, a time and a count into a one-line JSON object under the keys "p", "a" and
 * "b".
 */
package com.dravivan.sdklib.content.json;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：生成organize
 */
public class OrganizeJsonBuilder {

    public final static String TAG = OrganizeJsonBuilder.class.getSimpleName();

    public static String createOrganizeJson(int type, long time, int num){
        String s = "";
        try {
            JSONObject ob = new JSONObject();
            ob.put("p", type);
            ob.put("a", time);
            ob.put("b", num);
            s = ob.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:"+e.toString());
        }
        // When a put fails, the error is logged and the initial empty string is returned.
        return s;
    }
}
