/*
 * Builds JSON bodies for demand requests using one-letter keys. Each method returns the serialized
 * object, or an empty string after logging a JSONException.
 */
package com.dravivan.sdklib.request.json;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DemandJsonBuilder {

    /**
     * Uses PunchJsonBuilder's simple name, so log lines from this class carry the tag
     * "PunchJsonBuilder".
     */
    public static final String TAG = PunchJsonBuilder.class.getSimpleName();

    /**
     * Keys: e enterprise id, b demand id, r sign. With org.json, putting a null String removes the
     * key, so a null id leaves that key out.
     */
    public static String demandHandleBody(String entId, String demandId, int sign) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("e", entId);
            jsonObject.put("b", demandId);
            jsonObject.put("r", sign);

            body = jsonObject.toString();

        } catch (JSONException e) {
            YLog.d(TAG, "getDemandHandleBody exp:" + e.toString());
        }
        return body;
    }

    public static String demandUnhandleBatchBody(List<String> demandIds) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Each id is wrapped in its own object {"b": id} inside the array under "a". An empty
            // list gives {"a":[]}.
            for (int i = 0; i < demandIds.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("b", demandIds.get(i));
                jsonArray.put(object);
            }

            jsonObject.put("a", jsonArray);

            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getDemandUnhandleBatchBody exp:" + e.toString());
        }
        return body;
    }

}
