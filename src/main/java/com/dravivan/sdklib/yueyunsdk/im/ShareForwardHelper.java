/*
 * Converts a message's share payload between two JSON shapes. parseShareToChat reads an object
 * whose "e" array holds {k, v} pairs and passes that array to parseShareContentJsonArray, which
 * maps known keys onto a ShareToChatEntity. createShareContent runs that parse on a message's
 * content and writes four of the fields back out as a bare {k, v} array, leaving out orgId and
 * orgName.
 */
package com.dravivan.sdklib.yueyunsdk.im;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareForwardHelper {

    /**
     * Example: content {"e":[{"k":"webTitle","v":"News"},{"k":"orgId","v":"7"}]} yields an array
     * whose webTitle object has v "News" and in which no object carries orgId.
     */
    public static String createShareContent(ImMessage imMessage) {
        // Null covers empty content, invalid JSON and content without an "e" array; each of these
        // ends here with null.
        ShareToChatEntity shareToChat = parseShareToChat(imMessage.getMsgContent());
        if (shareToChat == null) {
            YLog.e("parseShareToChat return null");
            return null;
        }
        // Starts empty so a JSONException below returns an empty string, which differs from the
        // null returned when parsing fails.
        String paramJson = "";
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("k", "webTitle");
            obj.put("v", shareToChat.getTitle());
            jsonArray.put(obj);
            JSONObject obj1 = new JSONObject();
            obj1.put("k", "webLogoId");
            obj1.put("v", shareToChat.getLogoId());
            jsonArray.put(obj1);
            JSONObject obj2 = new JSONObject();
            obj2.put("k", "urlStr");
            obj2.put("v", shareToChat.getLinkUrl());
            jsonArray.put(obj2);
            JSONObject obj3 = new JSONObject();
            obj3.put("k", "contentId");
            obj3.put("v", shareToChat.getArticleId());
            jsonArray.put(obj3);
            // Key order is fixed: webTitle, webLogoId, urlStr, contentId.
            paramJson = jsonArray.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return paramJson;
    }

    private static ShareToChatEntity parseShareContentJsonArray(String msgContent) {
        ShareToChatEntity shareToChatEntity = null;
        if (TextUtils.isEmpty(msgContent)) {
            YLog.e("msgContent is null");
        } else {
            try {
                JSONArray jsonArray = new JSONArray(msgContent);
                // Created before the loop, so an empty array "[]" yields an entity with no fields
                // set rather than null.
                shareToChatEntity = new ShareToChatEntity();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Throws if an element is not a JSON object; the catch then drops the partly
                    // filled entity.
                    JSONObject finalJason = jsonArray.getJSONObject(i);
                    // optString gives an empty string for a missing key, so key is never null, and
                    // unknown or missing keys match no branch and are skipped.
                    String key = finalJason.optString("k");
                    String value = finalJason.optString("v");
                    if (key.equals("webTitle")) {
                        shareToChatEntity.setTitle(value);
                    } else if (key.equals("webLogoId")) {
                        shareToChatEntity.setLogoId(value);
                    } else if (key.equals("urlStr")) {
                        shareToChatEntity.setLinkUrl(value);
                    } else if (key.equals("contentId")) {
                        shareToChatEntity.setArticleId(value);
                    } else if (key.equals("orgId")) {
                        shareToChatEntity.setOrgID(value);
                    } else if (key.equals("orgName")) {
                        shareToChatEntity.setOrgName(value);
                    }
                }
            } catch (JSONException e) {
                // Resets to null so a partly filled entity is not returned.
                shareToChatEntity = null;
                YLog.d("parseShareContent exp:" + e.toString());
            }
        }
        return shareToChatEntity;
    }

    public static ShareToChatEntity parseShareToChat(String msgContent) {
        ShareToChatEntity shareToChatEntity = null;
        if (TextUtils.isEmpty(msgContent)) {
            YLog.e("msgContent is null");
        } else {
            try {
                // Throws JSONException when msgContent is not a JSON object, for example a bare
                // array, and the catch returns null.
                JSONObject sceneJsonObj = new JSONObject(msgContent);
                // optJSONArray gives null when "e" is missing or is not an array, which leaves the
                // result null without an exception.
                JSONArray contentJx = sceneJsonObj.optJSONArray("e");
                sceneJsonObj.optString("m");
               if (contentJx != null) {
                   // The array is turned back into text because the helper takes a String and
                   // parses it again.
                   shareToChatEntity = parseShareContentJsonArray(contentJx.toString());
               }
            } catch (JSONException e) {
                shareToChatEntity = null;
                YLog.e(e);
            }
        }
        return shareToChatEntity;
    }
}
