/*
 * Builds the JSON request bodies for circle, comment, collection, account and file requests as
 * compact strings with one-letter keys. Each static method creates a fresh JSONObject, puts its
 * arguments under fixed keys and returns toString(). No state is kept between calls, so calls need
 * no particular order. When a JSONException occurs, some builders return null and others the empty
 * string, so callers must handle whichever their builder yields. ResponseParser reads replies with
 * the same key letters, such as "f" for a share or file id and "m" for a comment id.
 */
package com.dravivan.sdklib.circle.json;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBodyBuilder {

    /**
     * Log tag taken from the class's simple name. It is used by the builders that log a
     * JSONException instead of printing its stack trace.
     */
    public static final String TAG = RequestBodyBuilder.class.getSimpleName();


    /**
     * Puts the info type under "c", the timestamp under "f" and the file type under "t". For
     * example, (2, 1000, 1) gives {"c":2,"f":1000,"t":1}. Returns null if building fails.
     */
    public static String buildTypedFileBody(int circleInfoType, long fileTimeStamp, int fileType) {
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("c", circleInfoType);
            obj.put("f", fileTimeStamp);
            obj.put("t", fileType);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the same shape as buildTypedFileBody but without the "c" info type, and likewise
     * returns null on failure.
     */
    public static String buildFileTimeBody(long fileTimestamp, int fileType) {
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("f", fileTimestamp);
            obj.put("t", fileType);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Produces {"f": fileId}. Unlike the null-returning builders, it returns "" when building
     * fails and logs the error under TAG.
     */
    public static String buildPariseBody(String fileId) {
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("f", fileId);
            body = obj.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getPariseBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * The praise time goes under "m" and the file id under "f". parseMessagePair reads the same
     * pair back in that order.
     */
    public static String buildMessageBody(String fileId, String pariseTime) {
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("m", pariseTime);
            obj.put("f", fileId);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" on failure. Content and picUrl are written only when non-empty, and the
     * attachment array "s" only when at least one file item is given.
     */
    public static String buildShareReqBody(String content, String picUrl, String link,
                                     List<FileParam> fileItems) {
        String body = "";
        try {
            // 3: content with files, 2: files without content, 1: no files
            int reqType = 3;
            if (TextUtils.isEmpty(content)) {
                reqType = 2;
            }
            // This check runs after the content check, so "no files" overrides it. Empty content
            // with no files gives 1, not 2; "hi" with two files stays 3; empty content with two
            // files gives 2. The size includes null entries, so a list holding only nulls still
            // counts as having files.
            if (fileItems == null || fileItems.size() == 0) {
                reqType = 1;
            }

            JSONObject obj = new JSONObject();
            obj.put("t", reqType);
            if (!TextUtils.isEmpty(content)) {
                obj.put("c", content);
            }
            if (!TextUtils.isEmpty(picUrl)) {
                obj.put("p", picUrl);
            }
            // The link is always put. With Android's org.json, putting a null value removes the
            // key, so a null link leaves "f" out of the body.
            obj.put("f", link);
            if (null != fileItems && !fileItems.isEmpty()) {
                JSONArray array = new JSONArray();
                FileParam item = null;
                JSONObject item_obj = null;
                int fileItemCount = fileItems.size();
                for (int i = 0; i < fileItemCount; i++) {
                    item = fileItems.get(i);
                    // Null entries are skipped. Each remaining file contributes its type under
                    // "t", duration under "l" and id under "a".
                    if (item != null) {
                        item_obj = new JSONObject();
                        item_obj.put("t", item.getFileType());
                        item_obj.put("l", item.getDuration());
                        item_obj.put("a", item.getFileId());
                        array.put(item_obj);
                    }

                }
                obj.put("s", array);

            }

            body = obj.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getShareReqBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * The circle id goes under "k" only when non-empty. Title, logo, link and source are always
     * put, so any of them that is null is simply absent. Returns "" on failure.
     */
    public static String buildForwardBody(String circleId, String title,
                                    String logo, String link, String fromSrc) {
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(circleId)) {
                obj.put("k", circleId);
            }
            obj.put("c", title);
            obj.put("l", logo);
            obj.put("h", link);
            obj.put("n", fromSrc);
            body = obj.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getForwardBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * The comment host "c" is added only when non-empty and the addition "a" only when non-zero.
     * For example, ("s1", "hi", null, 0) gives {"f":"s1","h":"hi"}. Returns "" on failure.
     */
    public static String buildCommentReqBody(String circleId,
                                       String content, String commentHost, int commentAdd) {
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("f", circleId);
            obj.put("h", content);
            if (!TextUtils.isEmpty(commentHost)) {
                obj.put("c", commentHost);
            }
            if (commentAdd != 0) {
                obj.put("a", commentAdd);
            }
            body = obj.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getComentReqBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * Direction is encoded as "t": 1 when bUp is true, 2 otherwise. For example, ("s1", -5, false)
     * gives {"q":"s1","f":0,"t":2}.
     */
    public static String buildRefreshCommentBody(String circleId, long timestamp, boolean bUp) {
        String body = "";
        try {
            // Any negative timestamp is sent as 0, so 0 is the lowest value the server receives.
            if (timestamp <= 0) {
                timestamp = 0;
            }
            JSONObject obj = new JSONObject();
            obj.put("q", circleId);
            obj.put("f", timestamp);
            obj.put("t", bUp ? 1 : 2);

            body = obj.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getRefreshCommentBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * Expects a non-null list. Each circle contributes its id under "d" and publish time under "t"
     * inside the array "q", and an empty list yields {"q":[]}. Returns null on failure.
     */
    public static String buildCircleQueryBody(List<CircleEntity> circleBases) {
        String body = null;
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject elem = null;
            for (CircleEntity circleBase : circleBases) {
                elem = new JSONObject();
                elem.put("d", circleBase.getCircleId());
                elem.put("t", circleBase.getPubTime());
                array.put(elem);
            }
            obj.put("q", array);
            body = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Same shape as buildPariseBody: {"f": fileId}, with "" returned and the error logged on
     * failure.
     */
    public static String buildReportBody(String fileId) {
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("f", fileId);
            body = obj.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getReportBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * The JSONObject is created outside the try block, so a string is always returned, holding
     * whatever was put before any failure. Note that the fourth argument is stored under "z" and
     * the fifth under "d". Null arguments are left out.
     */
    public static String buildMultiFieldBody(String arg1, String arg2, String arg3, String arg4, String arg5){
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", arg1);
            obj.put("b", arg2);
            obj.put("c", arg3);
            obj.put("z", arg4);
            obj.put("d", arg5);
        } catch (JSONException e) {
            YLog.e(e);
        }

        return obj.toString();
    }

    /**
     * Comment counterpart of buildCircleQueryBody: each comment's id goes under "m" and timestamp
     * under "t", inside the array "c". Returns null on failure.
     */
    public static String buildCommentQueryBody(List<ShareComment> shareComments) {
        String queryBody = null;
        try {
            JSONObject obj = new JSONObject();


            JSONArray array = new JSONArray();
            JSONObject elem = null;
            for (ShareComment comment : shareComments) {
                elem = new JSONObject();
                elem.put("m", comment.getCommentId());
                elem.put("t", comment.getTimestamp());
                array.put(elem);
            }


            obj.put("c", array);
            queryBody = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queryBody;
    }

    /**
     * Produces {"m": commentId}. Returns "" and logs the error under TAG on failure.
     */
    public static String buildCommentAddtionBody(String commentId) {
        String body = "";
        try {
            JSONObject obj = new JSONObject();

            obj.put("m", commentId);

            body = obj.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getReqCommentAddtion exp:" + e.toString());
        }
        return body;
    }

    /**
     * Produces {"a": accountId}, or null on failure.
     */
    public static String buildAccountBody(String accountId) {
        String body = null;
        try{
            JSONObject obj = new JSONObject();
            obj.put("a", accountId);
            body = obj.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Produces {"f": fileId}, or null on failure. buildShareIdBody yields the same shape.
     */
    public static String buildFileIdBody(String fileId){
        String body = null;
        try{
            JSONObject obj = new JSONObject();
            obj.put("f", fileId);
            body = obj.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return body;
    }

    public static String buildShareIdBody(String shareId){
        String body = null;
        try{
            JSONObject obj = new JSONObject();
            obj.put("f", shareId);
            body = obj.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Produces {"b": target}, or null on failure.
     */
    public static String buildTargetBody(String target){
        String body = null;
        try{
            JSONObject obj = new JSONObject();
            obj.put("b", target);
            body = obj.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return body;
    }
}
