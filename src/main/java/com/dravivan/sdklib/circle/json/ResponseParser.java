/*
 * Turns server response bodies into praise, comment, circle, collection and account values,
 * reading the same one-letter keys that RequestBodyBuilder writes. Parsers that return a value
 * give null, or -1 for parseUserId, when the body is null, empty or not valid JSON. They read
 * fields with the opt getters, so a missing key yields "" for strings and 0 for numbers instead of
 * failing. The list parsers return null when their array key is absent and an empty list for an
 * empty array. Methods marked synchronized lock the ResponseParser class, so those calls run one
 * at a time across threads.
 */
package com.dravivan.sdklib.circle.json;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.Parise;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    private static final String TAG = ResponseParser.class.getSimpleName();

    /**
     * Reads the share id from "f" and the type from "t". The result is assigned only after both
     * setters run, so a parse failure returns null and never a half-filled Parise.
     */
    synchronized public static Parise parseParise(String body) {
        Parise parise = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                Parise parsed = new Parise();
                JSONObject obj = new JSONObject(body);
                parsed.setShareId(obj.optString("f"));
                parsed.setType( obj.optInt("t"));
                parise = parsed;
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
        return parise;
    }


    /**
     * Every comment is stamped with the shareId argument rather than any id in the body. "g" equal
     * to 1 sets hasDetail; any other or missing value clears it. If an element of "c" is not an
     * object, getJSONObject throws, the partly built list is discarded and null is returned.
     */
    public static List<ShareComment> parseShareComments(String shareId, String body) {
        List<ShareComment> shareComments = null;
        if(!TextUtils.isEmpty(body)){
            try {
                JSONObject obj = new JSONObject(body);
                JSONArray array = obj.optJSONArray("c");
                if(array != null){
                    List<ShareComment> parsedComments = new ArrayList<>();
                    JSONObject elem = null;
                    ShareComment shareComment = null;
                    for(int i = 0; i < array.length(); i++){
                        elem = array.getJSONObject(i);
                        shareComment = new ShareComment();
                        shareComment.setShareId(shareId);
                        shareComment.setCommentId(elem.optString("m"));
                        shareComment.setTimestamp(elem.optLong("t"));
                        shareComment.setContent(elem.optString("h"));
                        shareComment.setHasDetail(elem.optInt("g") == 1);
                        shareComment.setUserId(elem.optInt("i"));
                        shareComment.setToUser(elem.optInt("a"));
                        parsedComments.add(shareComment);
                    }
                    shareComments = parsedComments;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return shareComments;
    }

    /**
     * Writes the id from "f" and the publish time from "t" into the caller's entity instead of
     * creating one. An empty body leaves the entity unchanged. Any exception, including one from a
     * null entity, is logged and not thrown.
     */
    public static void fillCircleEntity(String body, CircleEntity entity) {
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject obj = new JSONObject(body);
                entity.setCircleId(obj.optString("f"));
                entity.setPubTime(obj.optLong("t"));
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
    }


    /**
     * Fills the caller's comment in place with its id from "m", share id from "f" and timestamp
     * from "t". Content and the other fields keep their current values. Errors are logged and not
     * thrown.
     */
    public static void fillShareComment(String body, ShareComment shareComment) {
        if(!TextUtils.isEmpty(body)){
            try {
                JSONObject obj = new JSONObject(body);
                shareComment.setCommentId( obj.optString("m"));
                shareComment.setShareId(obj.optString("f"));
                shareComment.setTimestamp(obj.optLong("t"));


            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
    }

    /**
     * -1 comes back only for an empty or unparsable body. Valid JSON without "i" gives 0, so ""
     * yields -1 while "{}" yields 0.
     */
    synchronized public static int parseUserId(String body) {
        int userId = -1;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject obj = new JSONObject(body);
                userId = obj.optInt("i");
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
        return userId;
    }

    /**
     * A body of "{}" yields "" rather than null. Null means the body was empty or not valid JSON.
     */
    synchronized public static String parseShareId(String body) {
        String shareId = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject obj = new JSONObject(body);
                shareId = obj.optString("f");
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
        return shareId;
    }

    /**
     * Unlike parseShareComments, the share id comes from the body's "f". All comment fields are
     * filled, with "g" equal to 1 setting hasDetail.
     */
    synchronized public static ShareComment parseShareComment(
            String body) {
        ShareComment shareComment = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject obj = new JSONObject(body);
                shareComment = new ShareComment();
                shareComment.setShareId( obj.optString("f"));
                shareComment.setCommentId(obj.optString("m"));
                shareComment.setContent(
                        obj.optString("h"));
                shareComment.setHasDetail(
                        obj.optInt("g") == 1 ? true : false);
                shareComment.setTimestamp(obj.optLong("t"));
                shareComment.setUserId(obj.optInt("i"));
                shareComment.setToUser(obj.optInt("a"));
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
        return shareComment;
    }

    /**
     * Reads "p". As with the other string parsers, a missing key yields "".
     */
    synchronized public static String parseProfileId(String body) {
        String id = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject obj = new JSONObject(body);
                id = obj.optString("p");
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
        return id;
    }

    /**
     * The pair's first value is "m" and its second is "f", matching buildMessageBody. For example,
     * {"m":"12","f":"a1"} gives ("12", "a1").
     */
    synchronized public static Pair<String, String> parseMessagePair(String body) {
        Pair<String, String> messagePair = null;
        if (!TextUtils.isEmpty(body)) {
            try {

                JSONObject obj = new JSONObject(body);
                String arg1 = obj.optString("m");
                String arg2 = obj.optString("f");
                messagePair = new Pair<String, String>(arg1, arg2);
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }

        return messagePair;
    }

    /**
     * Reads "c". A missing key yields "", and null is returned only for an empty or invalid body.
     */
    public static String parseContentId(String body) {
        String contentId = null;
        if (!TextUtils.isEmpty(body)) {
            try {

                JSONObject obj = new JSONObject(body);
                contentId = obj.optString("c");
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
        return contentId;
    }

    /**
     * The timestamp is boxed into a Long, and a missing "t" gives 0. The account id comes from
     * "a".
     */
    public static Pair<String, Long> parseAccountTime(String body) {
        Pair<String, Long> pair = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject obj = new JSONObject(body);
                String accountId = obj.optString("a");
                Long timestamp = obj.optLong("t");
                pair = new Pair<>(accountId, timestamp);
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
        return pair;
    }

    /**
     * Maps each element's "d" to the collect id, "c" to the title, "l" to the logo, "t" to the
     * collect time, "h" to the url, "a" to the article id and "z" to the org id.
     */
    public static List<CollectionEntity> parseCollections(String body) {
        List<CollectionEntity> collections = null;
        if(!TextUtils.isEmpty(body)){
            try {
                JSONObject obj = new JSONObject(body);
                JSONArray array = obj.optJSONArray("q");
                if(array != null){
                    // The list is assigned before the loop. If a later element is not an object,
                    // the exception is caught and the items read before it are still returned. For
                    // example, "q":[{"d":"x"},3] gives one entity with id "x".
                    collections = new ArrayList<>();
                    for(int i = 0; i < array.length(); i++){
                        CollectionEntity entity = new CollectionEntity();
                        JSONObject elem = array.getJSONObject(i);
                        entity.setTitle(elem.optString("c"));
                        entity.setCollectId(elem.optString("d"));
                        entity.setLogo(elem.optString("l"));
                        entity.setCollectTime(elem.optLong("t"));
                        entity.setUrl(elem.optString("h"));
                        entity.setArticleId(elem.optString("a"));
                        entity.setOrgId(elem.optString("z"));
                        collections.add(entity);
                    }
                }
            }catch(Exception exp){
                exp.printStackTrace();
                YLog.e(exp);
            }
        }
        return collections;
    }

    public static List<CircleBaseEntity> parseCircleBases(String body) {
        List<CircleBaseEntity> entityList = null;
        if(!TextUtils.isEmpty(body)){
            try {
                JSONObject obj = new JSONObject(body);
                JSONArray array = obj.optJSONArray("q");
                if(array != null){
                    List<CircleBaseEntity> parsedEntities = new ArrayList<>();
                    for(int i = 0 ; i < array.length(); i++){
                        // Each element becomes a CircleEntity held through its CircleBaseEntity
                        // type, carrying only the id "d", the publish time "t" and parisedByMe
                        // ("z" equal to 1). The list is assigned only after the loop, so any bad
                        // element makes the whole result null.
                        CircleBaseEntity entity = new CircleEntity();
                        JSONObject item = array.getJSONObject(i);
                        entity.setCircleId(item.optString("d"));
                        entity.setPubTime(item.optLong("t"));
                        entity.setParisedByMe(item.optInt("z") == 1);
                        parsedEntities.add(entity);
                    }
                    entityList = parsedEntities;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entityList;
    }


    /**
     * Reads full circle records from the "q" array. "b" equal to 1 sets hasContent, "i" gives the
     * publisher's user id, "n" and "j" give the comment and praise counts, and "k" gives the
     * content title.
     */
    public static List<CircleEntity> parseCircles(String body) {
        List<CircleEntity> entityList = null;
        if(!TextUtils.isEmpty(body)){
            try {
                JSONObject obj = new JSONObject(body);
                JSONArray array = obj.optJSONArray("q");
                if(array != null){
                    List<CircleEntity> parsedEntities = new ArrayList<>();
                    for(int i = 0 ; i < array.length(); i++){
                        CircleEntity entity = new CircleEntity();
                        JSONObject item = array.getJSONObject(i);
                        entity.setCircleId(item.optString("d"));
                        entity.setCircleTitle(item.optString("c"));
                        entity.setHasContent(item.optInt("b") == 1);
                        entity.setFileContentId(item.optString("f"));
                        entity.setPubTime(item.optLong("t"));
                        entity.setPubUserId(item.optInt("i"));
                        entity.setLinkUrl(item.optString("h"));
                        entity.setContentId(item.optString("e"));
                        entity.setPicLogo(item.optString("l"));
                        entity.setCommentCount(item.optInt("n"));
                        entity.setPariseCount(item.optInt("j"));
                        entity.setContentTitle(item.optString("k"));


                        // Each attachment object contributes its file id "a", type "t" and
                        // duration "l".
                        JSONArray attachArray = item.optJSONArray("s");
                        if(attachArray != null){
                            List<FileParam> attaths = new ArrayList<>();
                            for(int j = 0; j < attachArray.length(); j++){
                                JSONObject attachObj = attachArray.optJSONObject(j);
                                FileParam attachEntity = new FileParam();
                                attachEntity.setFileId(attachObj.optString("a"));
                                attachEntity.setFileType(attachObj.optInt("t"));
                                attachEntity.setDuration(attachObj.optInt("l"));
                                attaths.add(attachEntity);
                            }
                            // hasAttachs is set whenever "s" is present, even as an empty array:
                            // "s":[] gives hasAttachs true with an empty list. Without "s",
                            // neither setter is called.
                            entity.setHasAttachs(true);
                            entity.setAttaths(attaths);
                        }

                        parsedEntities.add(entity);
                    }
                    entityList = parsedEntities;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entityList;
    }

    /**
     * The share id is read once from the top-level "f" and applied to every comment. Only each
     * comment's id "m" and timestamp "t" are set, so the other fields keep their defaults.
     */
    public static List<ShareComment> parseShareCommentList(String body){
        List<ShareComment> commentList= null;
        if(!TextUtils.isEmpty(body)){
            try {
                JSONObject obj = new JSONObject(body);
                JSONArray array = obj.optJSONArray("c");
                String shareId = obj.optString("f");
                if(array != null){
                    commentList = new ArrayList<ShareComment>();
                    ShareComment comment = null;
                    JSONObject elem = null;
                    for(int i = 0 ; i < array.length(); i++){
                        comment = new ShareComment();
                        elem = array.optJSONObject(i);
                        comment.setShareId(shareId);
                        comment.setCommentId(elem.optString("m"));
                        comment.setTimestamp(elem.optLong("t"));
                        commentList.add(comment);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return commentList;
    }

}
