/*
 * Turns an incoming RspParam into an ImMessage, ReadMsgEntity or OtherSideReceiveEntity by parsing
 * the JSON text from getParam and copying sender, receiver and timestamp directly from the
 * RspParam. Each message parser follows the same steps: create the message, copy msgIdFullBytes,
 * parse the JSON, fill type-specific fields from short keys, then derive chat id and chat type
 * from the boolean flag. The keys mirror those MessageJson writes, so a payload from
 * buildAudioJson comes back through parseAudioMessage with "a" and "c" intact.
 */
package com.dravivan.sdklib.im.codec;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.OtherSideReceiveEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ReadMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

// Message types: 0 text, 1 audio, 2 picture, 3 video, 4 file, 5 location, 6 expression.
// Chat types: 1 one-to-one, 2 group. Parsers return null when the payload is not valid JSON.
public class MessageParser {

    /**
     * Reads "m" as text, "a" as the file id and "c" as the duration; isChat plays the role isGroup
     * plays in the other parsers.
     */
    public static ImMessage parseAudioMessage(RspParam rspParam, boolean isChat) {
        ImMessage imMessage = null;
        try {
            imMessage = new ImMessage();
            // Decodes the raw id bytes with the platform default charset.
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            JSONObject jsonObj = new JSONObject(rspParam.getParam());
            // optString yields an empty string, not null, when the key is absent, so a payload
            // without "m" stores "".
            imMessage.setMsgContent(jsonObj.optString("m"));
            imMessage.setRealFileId(jsonObj.optString("a"));
            // optInt falls back to 0 when "c" is missing or not a number.
            imMessage.setDuration(jsonObj.optInt("c"));
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(1);
            imMessage.setSenderId(rspParam.getFiid());
            // For a group the id comes from "g", which MessageJson writes as a number; optString
            // turns 1234 into "1234", and a missing "g" gives "". One-to-one chats are keyed by
            // the sender, so fiid 57 becomes chat id "57".
            imMessage.setChatId(isChat ? jsonObj.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isChat ? 2 : 1);
        } catch (JSONException e) {
            YLog.e("parseAudioMessage exp:" + e.toString());
            // Drops the half-filled message, id included, so callers get null rather than a
            // message with only some fields set.
            imMessage = null;
        }
        return imMessage;
    }

    public static ImMessage parseFileMessage(RspParam rspParam, boolean isGroup) {
        ImMessage imMessage = null;
        try {
            imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            JSONObject jsonObj = new JSONObject(rspParam.getParam());
            // In file payloads "m" is the file name, so the content stays unset; the file id sits
            // under "i", as buildFileJson writes it.
            imMessage.setSendFileName(jsonObj.optString("m"));
            imMessage.setRealFileId(jsonObj.optString("i"));
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(4);
            imMessage.setChatId(isGroup ? jsonObj.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroup ? 2 : 1);
        } catch (JSONException e) {
            YLog.e("parseFileMessage exp:" + e.toString());
            imMessage = null;
        }
        return imMessage;
    }

    /**
     * Keeps only "m" as content, unlike parseRawTextMessage, which keeps the whole payload.
     */
    public static ImMessage parseTextMessage(RspParam rspParam, boolean isGroup) {
        ImMessage imMessage = null;
        try {
            imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            JSONObject jsonObj = new JSONObject(rspParam.getParam());

            String content;
            content = jsonObj.optString("m");

            imMessage.setMsgContent(content);
            imMessage.setSenderId(rspParam.getFiid());
            YLog.d("timetamp", "" + rspParam.getTimestamp());
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(0);

            imMessage.setChatId(isGroup ? jsonObj.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroup ? 2 : 1);
        } catch (JSONException e) {
            YLog.e("parseWordMessage exp:" + e.toString());
            imMessage = null;
        }
        return imMessage;
    }

    public static ImMessage parseRawTextMessage(RspParam rspParam, boolean isGroup) {
        ImMessage imMessage = null;
        try {
            imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            // Parsed only to confirm the text is JSON and to read "g".
            JSONObject jsonObj = new JSONObject(rspParam.getParam());

            // Stores the full payload, "g" included, which is the shape buildRawJson produces from
            // a message's content plus the group key.
            imMessage.setMsgContent(rspParam.getParam());
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(0);

            imMessage.setChatId(isGroup ? jsonObj.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroup ? 2 : 1);
        } catch (JSONException e) {
            YLog.e("parseWordMessage exp:" + e.toString());
            imMessage = null;
        }
        return imMessage;
    }

    public static ImMessage parseExpressionMessage(RspParam rspParam, boolean isGroup) {
        ImMessage imMessage = null;
        try {
            imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            JSONObject jsonObj = new JSONObject(rspParam.getParam());
            imMessage.setMsgContent(jsonObj.optString("m"));
            imMessage.setSenderId(rspParam.getFiid());
            // Whatever the chat type, "a" holds the expression id and "b" its name, the layout
            // buildExpressionJson writes.
            String groupExpressionId = jsonObj.optString("a");
            String singleExpressionId = jsonObj.optString("b");
            imMessage.setExpressionId(groupExpressionId);
            imMessage.setExpressionName(singleExpressionId);
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(6);

            imMessage.setChatId(isGroup ? jsonObj.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroup ? 2 : 1);
        } catch (JSONException e) {
            YLog.e("parseExpressionMessage exp:" + e.toString());
            imMessage = null;
        }
        return imMessage;
    }

    public static ImMessage parsePhotoMessage(RspParam rspParam, boolean isGroup) {
        ImMessage imMessage = null;
        try {
            imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            JSONObject jsonObj = new JSONObject(rspParam.getParam());
            imMessage.setMsgContent(jsonObj.optString("m"));
            imMessage.setRealFileId(jsonObj.optString("a"));
            // The ratio under "b" is read as a string whatever JSON type it was sent as.
            imMessage.setPhotoRadio(jsonObj.optString("b"));
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(2);
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setChatId(isGroup ? jsonObj.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroup ? 2 : 1);
        } catch (JSONException e) {
            YLog.e("parsePhotoMessage exp:" + e.toString());
            imMessage = null;
        }
        return imMessage;
    }

    /**
     * Uses the same "a"/"c" layout as audio, with "c" defaulting to 0 when absent.
     */
    public static ImMessage parseVideoMessage(RspParam rspParam, boolean isGroup) {
        ImMessage imMessage = null;
        try {
            imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            JSONObject jsonObj = new JSONObject(rspParam.getParam());
            imMessage.setMsgContent(jsonObj.optString("m"));
            imMessage.setRealFileId(jsonObj.optString("a"));
            imMessage.setDuration(jsonObj.optInt("c"));
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setMsgType(3);

            imMessage.setChatId(isGroup ? jsonObj.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroup ? 2 : 1);
        } catch (JSONException e) {
            YLog.e("parseVideoMessage exp:" + e.toString());
            imMessage = null;
        }
        return imMessage;
    }

    public static ImMessage parseLocationMessage(RspParam rspParam, boolean isGroup) {
        ImMessage imMessage = null;
        try {
            imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            JSONObject jsonObj = new JSONObject(rspParam.getParam());
            // Only "m" is read for this type.
            imMessage.setMsgContent(jsonObj.optString("m"));
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(5);
            imMessage.setSenderId(rspParam.getFiid());

            imMessage.setChatId(isGroup ? jsonObj.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroup ? 2 : 1);
        } catch (JSONException e) {
            YLog.e("parseLocationMessage exp:" + e.toString());
            imMessage = null;
        }
        return imMessage;
    }

    /**
     * No message id is read here; only sender fiid, receiver tiid and the timestamp come from the
     * RspParam, plus "g" from the payload.
     */
    public static ReadMsgEntity parseReadReceipt(RspParam rspParam) {
        ReadMsgEntity entity = null;
        try {
            entity = new ReadMsgEntity();
            JSONObject jsonObj = new JSONObject(rspParam.getParam());

            entity.setSenderId(rspParam.getFiid());
            entity.setReceiverId(rspParam.getTiid());
            entity.setSenderTimestamp(rspParam.getTimestamp());
            // optInt gives 0 when "g" is absent; buildReadJson writes "g" only for a group id
            // above 0, so a one-to-one receipt comes back as 0.
            entity.setGroupId(jsonObj.optInt("g"));

        } catch (JSONException e) {
            YLog.e("parseOtherSideReceiveMsg exp:" + e.toString());
            entity = null;
        }

        return entity;

    }

    /**
     * Same fields and fallbacks as parseReadReceipt, filled into an OtherSideReceiveEntity
     * instead.
     */
    public static OtherSideReceiveEntity parseOtherSideReceipt(RspParam rspParam) {
        OtherSideReceiveEntity entity = null;
        try {
            entity = new OtherSideReceiveEntity();
            JSONObject jsonObj = new JSONObject(rspParam.getParam());

            entity.setSenderId(rspParam.getFiid());
            entity.setReceiverId(rspParam.getTiid());
            entity.setSenderTimestamp(rspParam.getTimestamp());
            entity.setGroupId(jsonObj.optInt("g"));
        } catch (JSONException e) {
            YLog.e("parseOtherSideReceiveMsg exp:" + e.toString());
            entity = null;
        }

        return entity;

    }
}
