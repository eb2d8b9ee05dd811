package com.dravivan.sdklib.im.codec;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.ReadMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Chat type 2 is a group chat; group messages carry the group id under "g".
public class MessageJson {

    /**
     * Wraps a group id under "g", e.g. 12 gives {"g":12}. Returns an empty string if serialising
     * fails.
     */
    public static String buildGroupJson(int targetID) {
        JSONObject jsonObj = new JSONObject();
        String retString = "";
        try {
            jsonObj.put("g", targetID);
            retString = jsonObj.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return retString;
    }


    /**
     * Appends the marker {"k":"type","v":messageId} to the JSON array passed in and returns
     * {"t":messageId,"v":targetId,"w":hashTags,"e":[...]}. Returns null, not an empty string, when
     * extendInfoJson is not a valid JSON array.
     */
    public static String buildTypeJson(int messageId, int targetId, String extendInfoJson, String hashTags) {
        String retString = null;

        try {
            JSONObject markObj = new JSONObject();
            markObj.put("k", "type");
            markObj.put("v", String.valueOf(messageId));

            // This throws if extendInfoJson is not array JSON, so no marker is appended.
            JSONArray jsonArray = new JSONArray(extendInfoJson);
            jsonArray.put(markObj);

            JSONObject target = new JSONObject();
            target.put("t", messageId);
            target.put("v", targetId);
            target.put("w", hashTags);
            target.put("e", jsonArray);
            retString = target.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return retString;
    }

    /**
     * Text payload: the content goes under "m". Group chats add "g", and reply info is added last.
     */
    public static String buildMessageJson(ImMessage imMessage) {
        JSONObject jsonObject = new JSONObject();
        String retString = "";
        try {
            jsonObject.put("m", imMessage.getMsgContent());
            // For group chats the chat id must be numeric. Integer.parseInt throws
            // NumberFormatException, which this catch does not handle, so it reaches the caller.
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            addReplyInfo(imMessage, jsonObject);
            retString = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return retString;
    }

    /**
     * Read receipt payload. "g" is written only for a positive group id, so one-to-one receipts
     * serialise as {}.
     */
    public static String buildReadJson(ReadMsgEntity entity) {
        JSONObject jsonObject = new JSONObject();
        String retString = "";
        try {
            if (entity.getGroupId() > 0) {
                jsonObject.put("g", entity.getGroupId());
            }
            retString = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return retString;
    }

    /**
     * Adds "a" only for replies, or "r" where the payload already uses "a". The replied message's
     * id and timestamp are both written as strings, e.g. {"i":"42","t":"1700"}.
     */
    private static void addReplyInfo(ImMessage imMessage, JSONObject jsonObject) throws JSONException {
        if (imMessage.isReplyMsg()) {
            JSONObject replyInfoJson = new JSONObject();
            replyInfoJson.put("i", String.valueOf(imMessage.getBeRepliedIid()));
            replyInfoJson.put("t", String.valueOf(imMessage.getBeRepliedTimestamp()));
            jsonObject.put(jsonObject.has("a") ? "r" : "a", replyInfoJson);
        }
    }

    /**
     * {"g": groupId}
     */
    public static String buildGroupOnlyJson(int groupId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("g", groupId);
        } catch (JSONException e) {
            YLog.e(e);
        }

        return jsonObject.toString();
    }

    /**
     * Expression payload: "a" holds the expression id and "b" the name. Reply info, if any, goes
     * under "r".
     */
    public static String buildExpressionJson(ImMessage imMessage) {
        String retString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", imMessage.getMsgContent());
            jsonObject.put("a", imMessage.getExpressionId());
            jsonObject.put("b", imMessage.getExpressionName());
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            addReplyInfo(imMessage, jsonObject);
            retString = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return retString;
    }

    /**
     * Photo payload: the file id, or the content as a fallback, goes under "a" and the ratio under
     * "b". Reply info, if any, goes under "r".
     */
    public static String buildPhotoJson(ImMessage imMessage) {
        String retString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", getUploadFileIdOrContent(imMessage));
            jsonObject.put("b", imMessage.getPhotoRadio());
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            addReplyInfo(imMessage, jsonObject);
            retString = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return retString;
    }

    /**
     * Audio payload: the file id goes under "a" and the duration under "c". Reply info, if any,
     * goes under "r".
     */
    public static String buildAudioJson(ImMessage imMessage) {
        String retString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", getUploadFileIdOrContent(imMessage));
            jsonObject.put("c", imMessage.getDuration());
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            addReplyInfo(imMessage, jsonObject);
            retString = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return retString;
    }

    /**
     * File payload: the file name goes under "m" and the file id under "i". Reply info under
     * "a" does not clash with either.
     */
    public static String buildFileJson(ImMessage imMessage) {
        String retString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", imMessage.getSendFileName());
            jsonObject.put("i", getUploadFileIdOrContent(imMessage));
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            addReplyInfo(imMessage, jsonObject);
            retString = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return retString;
    }

    /**
     * The message content must already be a JSON object; "g" and reply info are merged into it.
     * Invalid content is logged and an empty string is returned.
     */
    public static String buildRawJson(ImMessage imMessage) {
        String retString = "";
        try {
            JSONObject jsonObject = new JSONObject(imMessage.getMsgContent());
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }

            addReplyInfo(imMessage, jsonObject);
            retString = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return retString;
    }

    /**
     * Prefers the uploaded file id. When that is null or empty, the message content is sent
     * instead.
     */
    private static String getUploadFileIdOrContent(ImMessage imMessage) {
        String fileIdOrContent = imMessage.getRealUploadFileId();
        if (TextUtils.isEmpty(fileIdOrContent)) {
            fileIdOrContent = imMessage.getMsgContent();
        }
        return fileIdOrContent;
    }
}
