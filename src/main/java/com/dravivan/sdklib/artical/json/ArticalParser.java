/*
 * Turns JSON response strings into article, comment, course, lesson, lesson-message, plain-string
 * and home-recommendation objects through static methods that share no state. Every method returns
 * null or does nothing when the input string is null or empty. Otherwise it builds a JSONObject (a
 * JSONArray for lessons) and reads each field with opt getters, so a missing key becomes "", 0 or
 * 0L instead of an error. A JSONException is caught and printed, leaving the result at whatever
 * the method had assigned so far. The single-letter key constants below are the only shared part,
 * and the same letter means different fields depending on which method reads it and at which
 * nesting level. parseCommentDetail and parseArticalDetail write into objects the caller passes in
 * rather than building new ones.
 */
package com.dravivan.sdklib.artical.json;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CurriculumEntity;
import com.dravivan.sdklib.yueyunsdk.artical.entities.HomeRecommendEntity;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonEntity;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonLeaveEntity;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalParser {

    /**
     * "e" is read only by parseArticalDetail, while "t" gives the publish time in all three
     * article readers.
     */
    private static final String ID = "e";
    private static final String PUB_TIME = "t";


    /**
     * Root-level key for the array read by parseArticalList and parseCommentBaseList;
     * COMMENT_COUNT below shares the letter "a" but is read inside each array item, so the two
     * never collide.
     */
    private static final String ARTICAL_LIST = "a";
    private static final String PUBLISHER_ID = "i";
    private static final String ARTICAL_ID = "c";
    private static final String TITLE = "h";
    private static final String LOGO = "l";
    private static final String CONTENT_URL = "u";
    private static final String CONTENT_TYPE = "v";
    private static final String COMMENT_COUNT = "a";
    private static final String PHOTO_COUNT = "b";
    /**
     * Stored as a string through setOrgID, so a numeric value such as 12 becomes "12".
     */
    private static final String ORG = "z";
    private static final String HAS_DETAIL = "d";

    /**
     * Top-level keys of the single-comment response that parseCommentDetail reads.
     */
    private static final String COMMENT_ID = "a";
    private static final String COMMENT_TIMESTAMP = "c";

    /**
     * Keys inside each item of the "a" array in parseCommentBaseList; the timestamp sits under "f"
     * there and under "c" in a single comment.
     */
    private static final String COMMENT_BASE_ID = "a";
    private static final String COMMENT_BASE_TIMESTAMP = "f";


    /**
     * Root array key shared by parseDataCommentList and parseContentArticalList; the "a" and "b"
     * item keys below also serve as the comment id and timestamp keys in parseDataCommentList.
     */
    private static final String DATA = "data";
    private static final String CONTENT_LOGO = "a";
    private static final String CONTENT_URL2 = "b";
    private static final String CONTENT_TITLE = "c";


    //课程相关
    private static final String CURRICULUM_ITEM = "a";
    /**
     * Keys read from each course item; "a" (CURRICULUM_ITEM) is only the root array key, and "i"
     * and "l" are not read.
     */
    private static final String CURRICULUM_ID = "b";
    private static final String CURRICULUM_NAME = "c";
    private static final String CURRICULUM_LOGO_ID = "d";
    private static final String CURRICULUM_PUB_USER = "e";
    private static final String CURRICULUM_PUB_USER_ID = "f";
    private static final String CURRICULUM_PRICE = "g";
    private static final String CURRICULUM_JOIN_COUNT = "h";
    private static final String CURRICULUM_LESSON_URL = "k";
    private static final String CURRICULUM_TIME_STAMP = "j";
    private static final String CURRICULUM_HOT = "n";

    //课时列表
    private static final String LESSON_TITLE = "a";
    /**
     * Keys of each element in the bare lesson array; "id" is the only item key longer than one
     * letter.
     */
    private static final String LESSON_FLIE_ID = "b";
    private static final String LESSON_CONTENT_ID = "d";
    private static final String LESSON_TIME = "e";
    private static final String LESSON_ID = "id";

    //课程评论
    private static final String LESSON_LEAVE_LIST = "a";
    /**
     * "a" is both the root array key and each message's own id key, which works because they are
     * read at different levels.
     */
    private static final String LESSON_LEAVE_ID = "a";
    private static final String LESSON_LEAVE_CONTENT = "b";
    private static final String LESSON_LEAVE_TIME = "t";
    private static final String LESSON_LEAVE_USER_ID = "h";
    private static final String LESSON_LEAVE_NAME = "c";
    private static final String LESSON_LEAVE_REPLY_CONTENT = "d";
    private static final String LESSON_LEAVE_REPLY_USER_ID = "i";
    private static final String LESSON_LEAVE_REPLY_TIME = "f";
    private static final String LESSON_LEAVE_REPLY_ID = "e";
    private static final String LESSON_LEAVE_PRAISE_COUNT = "g";

    /**
     * "b" is the root array key and "c" the key read inside each element.
     */
    private static final String STRING_LIST = "b";
    private static final String STRING_ITEM = "c";
    //首页内容推荐
    private static final String HOME_RECOMMEND_LIST = "u";
    /**
     * Item keys for the array under root key "u" in parseHomeRecommendList.
     */
    private static final String HOME_RECOMMEND_LOGO = "a";
    private static final String HOME_RECOMMEND_URL = "b";
    private static final String HOME_RECOMMEND_TEACHER_NAME = "c";
    private static final String HOME_RECOMMEND_TEACHER_TITLE = "d";
    private static final String HOME_RECOMMEND_CURRICULUM_NAME = "e";
    private static final String HOME_RECOMMEND_LABLE = "f";
    private static final String HOME_RECOMMEND_CONTENT_ID = "g";
    private static final String HOME_RECOMMEND_TIMESTAMP = "h";


    /**
     * Keys for parseHomeRecommendTypeList, which reads its array from root key "a" and only these
     * four item fields.
     */
    private static final String RECOMMEND_TYPE_LIST = "a";
    private static final String RECOMMEND_TYPE_ID = "b";
    private static final String RECOMMEND_TYPE_LOGO = "c";
    private static final String RECOMMEND_TYPE_URL = "d";
    private static final String RECOMMEND_TYPE_PHOTOTYPE = "e";





    /**
     * The OrgArtical is only created after the JSONObject constructor succeeds, so malformed JSON
     * returns null rather than a half-filled object.
     */
    public static Artical parseArtical(String string) {
        Artical artical = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject root = new JSONObject(string);
                artical = new OrgArtical();
                artical.setContentId(root.optString(ARTICAL_ID));
                artical.setPublisherId(root.optInt(PUBLISHER_ID));
                artical.setPubTime(root.optLong(PUB_TIME));
                artical.setTitle(root.optString(TITLE));
                // isNull is true both when "d" is absent and when it holds JSON null, so both mean
                // having detail (1); otherwise optInt coerces, so "d":0 or "d":"0" give 0 and a
                // non-numeric string also gives 0.
                if (root.isNull(HAS_DETAIL)) {
                    artical.setIsHasDetail(1);
                } else {
                    artical.setIsHasDetail(root.optInt(HAS_DETAIL));
                }
                artical.setLogo(root.optString(LOGO));
                artical.setUrl(root.optString(CONTENT_URL));
                artical.setPhotoCount(root.optString(PHOTO_COUNT));
                artical.setCommentCount(root.optInt(COMMENT_COUNT));
                artical.setContentType(root.optInt(CONTENT_TYPE));
                artical.setOrgID(root.optString(ORG));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return artical;
    }

    /**
     * Returns null for empty input, bad JSON, a missing "a" array or an empty one; the list is
     * assigned only after the loop ends, so one non-object element such as {"a":[{},5]} makes
     * getJSONObject throw and the whole result stays null instead of partial.
     */
    public static List<Artical> parseArticalList(String string) {
        List<Artical> articals = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject object = new JSONObject(string);
                JSONArray array = object.optJSONArray(ARTICAL_LIST);
                if ((null != array) && (array.length() != 0)) {
                    List<Artical> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Artical artical = new OrgArtical();
                        JSONObject jsonObject = array.getJSONObject(i);
                        artical.setContentId(jsonObject.optString(ARTICAL_ID));
                        artical.setPublisherId(jsonObject.optInt(PUBLISHER_ID));
                        artical.setPubTime(jsonObject.optLong(PUB_TIME));
                        artical.setTitle(jsonObject.optString(TITLE));
                        // Same default as in parseArtical: a missing or null "d" counts as 1.
                        if(jsonObject.isNull(HAS_DETAIL)){
                            artical.setIsHasDetail(1);
                        } else {
                            artical.setIsHasDetail(jsonObject.optInt(HAS_DETAIL));
                        }
                        artical.setLogo(jsonObject.optString(LOGO));
                        artical.setUrl(jsonObject.optString(CONTENT_URL));
                        artical.setContentType(jsonObject.optInt(CONTENT_TYPE));
                        artical.setCommentCount(jsonObject.optInt(COMMENT_COUNT));
                        artical.setPhotoCount(jsonObject.optString(PHOTO_COUNT));
                        artical.setOrgID(jsonObject.optString(ORG));
                        parsed.add(artical);
                    }
                    articals = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return articals;
    }

    /**
     * The comment argument is filled in place and must be non-null whenever the string parses; on
     * empty input or bad JSON it is left untouched, and absent keys set "" and 0.
     */
    public static void parseCommentDetail(ArticalComment comment, String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject root = new JSONObject(string);
                comment.setCommentId(root.optString(COMMENT_ID));
                comment.setTimestamp(root.optLong(COMMENT_TIMESTAMP));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the id under "e" and the time under "t" are written, into the artical argument, which
     * must be non-null when the string parses.
     */
    public static OrgArtical parseArticalDetail(String string, Artical artical) {

        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject root = new JSONObject(string);
                artical.setContentId(root.optString(ID));
                artical.setPubTime(root.optLong(PUB_TIME));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike parseArticalList, the list is created before the loop, so an "a" array of length zero
     * yields an empty list rather than null; a missing array still yields null.
     */
    public static List<CommentBase> parseCommentBaseList(String string) {
        List<CommentBase> list = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject root = new JSONObject(string);
                JSONArray array = root.optJSONArray(ARTICAL_LIST);
                if (array != null) {
                    list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        CommentBase base = new CommentBase();
                        JSONObject object = array.optJSONObject(i);
                        base.setCommentId(object.optString(COMMENT_BASE_ID));
                        base.setTimestamp(object.optLong(COMMENT_BASE_TIMESTAMP));
                        list.add(base);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * Same shape as parseCommentBaseList but reads the "data" array and takes each item's "a" as
     * the comment id and "b" as its timestamp.
     */
    public static List<CommentBase> parseDataCommentList(String string) {
        List<CommentBase> list = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject root = new JSONObject(string);
                JSONArray array = root.optJSONArray(DATA);
                if (array != null) {
                    list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        CommentBase base = new CommentBase();
                        JSONObject object = array.optJSONObject(i);
                        base.setCommentId(object.optString(CONTENT_LOGO));
                        base.setTimestamp(object.optLong(CONTENT_URL2));
                        list.add(base);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Logo "a", url "b" and title "c" come from each item of the "data" array; an empty array
     * gives an empty list and a missing one gives null.
     */
    public static List<ContentArtical> parseContentArticalList(String string) {
        List<ContentArtical> contentArticals = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject root = new JSONObject(string);
                JSONArray array = root.optJSONArray(DATA);
                if (array != null) {
                    contentArticals = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ContentArtical artical = new ContentArtical();
                        JSONObject object = array.optJSONObject(i);
                        artical.setLogo(object.optString(CONTENT_LOGO));
                        artical.setUrl(object.optString(CONTENT_URL2));
                        artical.setTitle(object.optString(CONTENT_TITLE));
                        contentArticals.add(artical);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contentArticals;
    }


    /**
     * Reads courses from root array "a"; null unless that array has at least one element and every
     * element is an object, because the list is assigned only after the loop.
     */
    public static List<CurriculumEntity> parseCurriculumList(String string) {
        List<CurriculumEntity> curriculumEntitys = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject object = new JSONObject(string);
                JSONArray array = object.optJSONArray(CURRICULUM_ITEM);
                if ((null != array) && (array.length() != 0)) {
                    List<CurriculumEntity> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        CurriculumEntity entity = new CurriculumEntity();
                        JSONObject jsonObject = array.getJSONObject(i);
                        entity.setCurriculumID(jsonObject.optString(CURRICULUM_ID));
                        entity.setCurriculumName(jsonObject.optString(CURRICULUM_NAME));
                        entity.setLogoID(jsonObject.optString(CURRICULUM_LOGO_ID));
                        entity.setPubFromName(jsonObject.optString(CURRICULUM_PUB_USER));
                        entity.setAboutUserID(jsonObject.optInt(CURRICULUM_PUB_USER_ID));
                        entity.setPrice(jsonObject.optInt(CURRICULUM_PRICE));
                        entity.setJoinCount(jsonObject.optInt(CURRICULUM_JOIN_COUNT));
                        entity.setLessonUrl(jsonObject.optString(CURRICULUM_LESSON_URL));
                        entity.setTimeStamp(jsonObject.optLong(CURRICULUM_TIME_STAMP));
                        entity.setCurriculunHot(jsonObject.optInt(CURRICULUM_HOT));
                        parsed.add(entity);
                    }
                    curriculumEntitys = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return curriculumEntitys;
    }

    /**
     * The input must be a bare JSON array, so a string starting with "{" makes the JSONArray
     * constructor throw and the method returns null; an empty array "[]" also gives null.
     */
    public static List<LessonEntity> parseLessonList(String string) {
        List<LessonEntity> lessonEntitles = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONArray array = new JSONArray(string);
                if ((null != array) && (array.length() != 0)) {
                    List<LessonEntity> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        LessonEntity entity = new LessonEntity();
                        JSONObject jsonObject = array.getJSONObject(i);
                        entity.setTitle(jsonObject.optString(LESSON_TITLE));
                        entity.setFileID(jsonObject.optString(LESSON_FLIE_ID));
                        entity.setContentID(jsonObject.optString(LESSON_CONTENT_ID));
                        entity.setTime(jsonObject.optLong(LESSON_TIME));
                        // optString turns a numeric id into text, so "id":42 is stored as "42".
                        entity.setLessonID(jsonObject.optString(LESSON_ID));
                        parsed.add(entity);
                    }
                    lessonEntitles = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lessonEntitles;
    }

    /**
     * Each message carries its reply fields in the same flat item, so one entity holds both the
     * message and its reply; empty or missing "a" arrays give null.
     */
    public static List<LessonLeaveEntity> parseLessonLeaveList(String string) {
        List<LessonLeaveEntity> lessonLeaveEntitles = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject object = new JSONObject(string);
                JSONArray array = object.optJSONArray(LESSON_LEAVE_LIST);
                if ((null != array) && (array.length() != 0)) {
                    List<LessonLeaveEntity> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        LessonLeaveEntity entity = new LessonLeaveEntity();
                        JSONObject jsonObject = array.getJSONObject(i);
                        entity.setLeaveID(jsonObject.optString(LESSON_LEAVE_ID));
                        entity.setLeaveContent(jsonObject.optString(LESSON_LEAVE_CONTENT));
                        entity.setLeaveName(jsonObject.optString(LESSON_LEAVE_NAME));
                        entity.setReplyID(jsonObject.optString(LESSON_LEAVE_REPLY_ID));
                        entity.setReplyContent(jsonObject.optString(LESSON_LEAVE_REPLY_CONTENT));
                        entity.setReplyTime(jsonObject.optLong(LESSON_LEAVE_REPLY_TIME));
                        entity.setReplyUserID(jsonObject.optInt(LESSON_LEAVE_REPLY_USER_ID));
                        entity.setLeavePraiseCount(jsonObject.optInt(LESSON_LEAVE_PRAISE_COUNT));
                        entity.setLeaveUserID(jsonObject.optInt(LESSON_LEAVE_USER_ID));
                        entity.setLeaveTime(jsonObject.optLong(LESSON_LEAVE_TIME));
                        parsed.add(entity);
                    }
                    lessonLeaveEntitles = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lessonLeaveEntitles;
    }


    /**
     * A missing "c" adds "" rather than skipping, so the result has one entry per element:
     * {"b":[{"c":"x"},{}]} gives ["x",""].
     */
    public static List<String> parseStringList(String string) {
        List<String> stringList = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject object = new JSONObject(string);
                JSONArray array = object.optJSONArray(STRING_LIST);
                if ((null != array) && (array.length() != 0)) {
                    List<String> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        parsed.add(jsonObject.optString(STRING_ITEM));
                    }
                    stringList = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringList;
    }

    /**
     * Eight fields are copied per item from the "u" array; the result is null unless every element
     * is an object and there is at least one.
     */
    public static List<HomeRecommendEntity> parseHomeRecommendList(String string) {
        List<HomeRecommendEntity> homeRecommendEntities = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject object = new JSONObject(string);
                JSONArray array = object.optJSONArray(HOME_RECOMMEND_LIST);
                if ((null != array) && (array.length() != 0)) {
                    List<HomeRecommendEntity> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        HomeRecommendEntity entity = new HomeRecommendEntity();
                        JSONObject jsonObject = array.getJSONObject(i);
                        entity.setLogoID(jsonObject.optString(HOME_RECOMMEND_LOGO));
                        entity.setUrl(jsonObject.optString(HOME_RECOMMEND_URL));
                        entity.setTeacherName(jsonObject.optString(HOME_RECOMMEND_TEACHER_NAME));
                        entity.setTeacherTitle(jsonObject.optString(HOME_RECOMMEND_TEACHER_TITLE));
                        entity.setCurriculumName(jsonObject.optString(HOME_RECOMMEND_CURRICULUM_NAME));
                        entity.setLable(jsonObject.optString(HOME_RECOMMEND_LABLE));
                        entity.setContentID(jsonObject.optString(HOME_RECOMMEND_CONTENT_ID));
                        entity.setTimeStamp(jsonObject.optLong(HOME_RECOMMEND_TIMESTAMP));
                        parsed.add(entity);
                    }
                    homeRecommendEntities = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return homeRecommendEntities;
    }

    /**
     * Fills only type, logo, url and photo type of each new HomeRecommendEntity from root array
     * "a"; its other fields keep whatever a fresh entity holds.
     */
    public static List<HomeRecommendEntity> parseHomeRecommendTypeList(String string) {
        List<HomeRecommendEntity> homeRecommendEntities = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject object = new JSONObject(string);
                JSONArray array = object.optJSONArray(RECOMMEND_TYPE_LIST);
                if ((null != array) && (array.length() != 0)) {
                    List<HomeRecommendEntity> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        HomeRecommendEntity entity = new HomeRecommendEntity();
                        JSONObject jsonObject = array.getJSONObject(i);
                        entity.setType(jsonObject.optInt(RECOMMEND_TYPE_ID));
                        entity.setLogoID(jsonObject.optString(RECOMMEND_TYPE_LOGO));
                        entity.setUrl(jsonObject.optString(RECOMMEND_TYPE_URL));
                        entity.setPhotoType(jsonObject.optInt(RECOMMEND_TYPE_PHOTOTYPE));
                        parsed.add(entity);
                    }
                    homeRecommendEntities = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return homeRecommendEntities;
    }

}
