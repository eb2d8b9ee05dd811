/*
 * Converts a list of attachment parameters plus a text body into a compact JSON string, and parses
 * such a string back into an OrganizeContent's attachment list. Both methods share one key scheme.
 * Attachments go in array "a" with single-letter fields "b" through "k" and an optional "u", and
 * the text sits under top-level "b". Any change to a key or to its int/string type must be made on
 * both sides.
 */
package com.dravivan.commonlibs.helper;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempleteContentHelper {

    /**
     * 获取消息的JSONObject内容（Content），变成JSONStr
     *
     * @return 返回String
     */
    public static String getTempleteContentTxtBody(List<OrgPublishFileParam> attachs, String content) {
        // Stays empty on JSONException, so callers get "" rather than null when serialization
        // fails.
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            OrgPublishFileParam param = null;
            for (int i = 0; i < attachs.size(); i++) {
                param = attachs.get(i);
                // Null entries are dropped, so the array can be shorter than the list; a list of
                // three items with one null gives two objects under "a".
                if (param == null) {
                    continue;
                }

                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("b", param.getFileType());

                jsonObject1.put("c", param.getWord());

                jsonObject1.put("d", param.getFileId());

                jsonObject1.put("e", param.getDuration());

                jsonObject1.put("f", param.getFontColor());

                jsonObject1.put("g", param.getBold());

                jsonObject1.put("h", param.getFontSize());

                jsonObject1.put("i",param.getAlign());

                jsonObject1.put("j", param.getPicW());

                jsonObject1.put("k", param.getPicH());

                // The thumbnail's file id is written only when a thumbnail object exists, and the
                // parser rebuilds the thumbnail only when "u" is present.
                if (param.getVideoThumbFileParam() != null) {
                    jsonObject1.put("u", param.getVideoThumbFileParam().getFileId());
                }

                jsonArray.put(jsonObject1);
            }
            // Added whenever the list is non-empty, even if every entry was null, which yields an
            // empty array under "a".
            if (attachs != null && !attachs.isEmpty()) {
                jsonObject.put("a", jsonArray);
            }

            // Inside an attachment "b" is the file type, but at top level it carries the text.
            // Null or empty content omits the key, and one attachment with "hi" gives
            // {"a":[{...}],"b":"hi"}.
            if(!TextUtils.isEmpty(content)){
                jsonObject.put("b",content);
            }

            value = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e("getContentReqBody exp:" + e.toString());
            value = "";
        }
        return value;
    }

    /**
     * 消息内容的解析
     *
     * @param txtContent json文本
     * @return 返回OrganizeContent
     */
    public static OrganizeContent parserTempleteTxtContent(String txtContent, OrganizeContent content) {
        // Null or empty input returns null without touching content.
        if (TextUtils.isEmpty(txtContent)) {
            YLog.e("txtContent is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(txtContent);

            // Clearing happens only after the string has parsed as JSON, so malformed input leaves
            // the previous attachments in place, while valid input replaces them rather than
            // appending.
            content.getAttachs().clear();

            // Only the attachment array is read back; the top-level text under "b" is not copied
            // into content, and a missing or non-array "a" leaves the list empty.
            Object object = jsonObject.opt("a");
            if (object != null && object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;
                for (int i = 0; i < jsonArray.length(); i++) {
                    OrgPublishFileParam publishFileParam = new OrgPublishFileParam();
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    // optInt and optString fall back to 0 and "" for absent keys, so a partial
                    // object still produces a param filled with defaults.
                    publishFileParam.setFileType(jsonObject1.optInt("b"));

                    publishFileParam.setWord(jsonObject1.optString("c"));

                    publishFileParam.setFileId(jsonObject1.optString("d"));

                    publishFileParam.setDuration(jsonObject1.optInt("e"));

                    publishFileParam.setFontColor(jsonObject1.optString("f"));

                    publishFileParam.setBold(jsonObject1.optString("g"));

                    publishFileParam.setFontSize(jsonObject1.optString("h"));

                    publishFileParam.setAlign(jsonObject1.optString("i"));

                    publishFileParam.setPicW(jsonObject1.optInt("j"));

                    publishFileParam.setPicH(jsonObject1.optInt("k"));

                    // "u" is there only when the writer had a video thumbnail.
                    if (jsonObject1.has("u")) {
                        FileParam thumb = new FileParam();
                        thumb.setFileId(jsonObject1.optString("u"));
                        publishFileParam.setVideoThumbFileParam(thumb);
                    }

                    content.getAttachs().add(publishFileParam);
                }
            }
        } catch (JSONException e) {
            YLog.e("parserTempleteTxtContent exp:" + e.toString());
            return null;
        }
        // Returns the same instance that was passed in, now holding the rebuilt attachments.
        return content;
    }
}
