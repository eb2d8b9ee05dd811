/*
 * Converts compact JSON responses, whose fields are keyed by single letters, into entity objects
 * and lists for classes, notices, homework, class circle posts, albums, files, exam and audit
 * records, members, students and articles, plus a few lone scalar values. Each method builds a
 * JSONObject from its string argument, reads keys with the opt accessors so that absent fields
 * become "", 0 or 0L instead of throwing, and copies them into setters, often stamping a class ID
 * passed in by the caller onto every result. Blank input generally yields null, while a parse
 * failure is caught, its stack trace printed, and whatever was built before the failure is
 * returned. Attached file arrays are read the same way throughout, as objects holding an "a" file
 * ID and a "b" file type, and comma-separated like lists go through the private parseIntegerList.
 */
package com.dravivan.sdklib.json.parser;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.util.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.InformationDelEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so no state is shared between calls. Methods marked static synchronized take
 * the JsonEntityParser class lock, which serializes only those methods against each other; the
 * unsynchronized ones can run concurrently with them and with each other.
 */
public class JsonEntityParser {

    /**
     * 解析SchoolEntity
     * @param json
     * @return
     */
    public static synchronized List<SchoolEntity> parseSchools(String json) {

        // Stays null when json is null, empty or not a JSON object, because new JSONObject throws
        // before the list is created. A valid object without an "a" array yields an empty list, so
        // the caller can tell "no usable input" apart from "no schools".
        List<SchoolEntity> schools = null;

        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optJSONArray returns null rather than throwing when "a" is missing or is not an
                // array, which is why the loop is guarded by a null check.
                JSONArray jsonArray = jsonObject.optJSONArray("a");
                schools = new ArrayList<>();
                if(jsonArray != null) {

                    for(int i=0; i<jsonArray.length(); i++) {

                        // The jsonObject variable is reused for each element, so after the first
                        // iteration it no longer refers to the response root.
                        jsonObject = jsonArray.optJSONObject(i);

                        SchoolEntity school = new SchoolEntity();
                        // Each element maps "b" to the school ID and "c" to the name. For example
                        // {"b":12} yields ID 12 with an empty-string name, since optString falls
                        // back to "".
                        school.setSchoolID(jsonObject.optInt("b"));
                        school.setSchoolName(jsonObject.optString("c"));

                        schools.add(school);
                    }
                }


            } catch (JSONException e) {
                // Only the stack trace is printed and the method still returns normally, so a
                // parse error reaches the caller as a null result.
                e.printStackTrace();
            }
        }

        return schools;
    }


    /**
     * 解析ClassEntity列表
     * @param json
     * @return
     */
    public static synchronized List<ClassEntity> parseClassList(String json) {
        // Follows the same contract as parseSchools: null for blank or unparsable text, an empty
        // list when the object has no "a" array.
        List<ClassEntity> classes = null;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray("a");

                classes = new ArrayList<>();

                if (jsonArray != null) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // The root object variable is overwritten with each array element here.
                        jsonObject = jsonArray.optJSONObject(i);

                        ClassEntity ce = new ClassEntity();

                        // The key letters do not follow the setter order. "i" is the creator ID,
                        // "h" the class ID and "f" the creator's name. parseClass reads this
                        // identical layout from a single top-level object.
                        ce.setGradleName(jsonObject.optString("b"));
                        ce.setClassName(jsonObject.optString("c"));
                        // The audit and open values are kept as raw ints. optInt returns 0 when
                        // the key is missing or its value cannot be coerced to a number, so 0 also
                        // stands for "not sent".
                        ce.setIsAudit(jsonObject.optInt("d"));
                        ce.setClassOpen(jsonObject.optInt("e"));
                        ce.setCreateID(jsonObject.optInt("i"));
                        ce.setCreateName(jsonObject.optString("f"));
                        ce.setClassCode(jsonObject.optString("g"));
                        ce.setClassID(jsonObject.optInt("h"));
                        ce.setClassGroupID(jsonObject.optInt("k"));
                        ce.setSchoolID(jsonObject.optInt("s"));
                        ce.setSchoolName(jsonObject.optString("n"));
                        ce.setClassLogo(jsonObject.optString("l"));

                        classes.add(ce);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return classes;
    }


    /**
     * 解析ClassEntity
     * @param json
     * @return
     */
    public static synchronized ClassEntity parseClass(String json) {
        // The entity is created only after the JSON parses. Malformed text therefore returns null,
        // while an empty object {} returns an entity with every field at its opt default ("" or
        // 0).
        ClassEntity ce = null;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                ce = new ClassEntity();

                ce.setGradleName(jsonObject.optString("b"));
                ce.setClassName(jsonObject.optString("c"));
                ce.setIsAudit(jsonObject.optInt("d"));
                ce.setClassOpen(jsonObject.optInt("e"));
                ce.setCreateID(jsonObject.optInt("i"));
                ce.setCreateName(jsonObject.optString("f"));
                ce.setClassCode(jsonObject.optString("g"));
                ce.setClassID(jsonObject.optInt("h"));
                ce.setClassGroupID(jsonObject.optInt("k"));
                ce.setSchoolID(jsonObject.optInt("s"));
                ce.setSchoolName(jsonObject.optString("n"));
                ce.setClassLogo(jsonObject.optString("l"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return ce;
    }


    /**
     * 解析班级ID、角色和创建时间列表
     * @param json
     * @return
     */
    public static synchronized List<ClassEntity> parseMyClasses(String json) {
        // Builds lightweight ClassEntity records carrying only the class ID ("b"), the role ("c")
        // and the creation time ("d"). No other setters are called on these records.
        List<ClassEntity> classes = null;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray("a");

                classes = new ArrayList<>();

                if (jsonArray != null) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        jsonObject = jsonArray.optJSONObject(i);

                        ClassEntity ce = new ClassEntity();

                        ce.setClassID(jsonObject.optInt("b"));
                        ce.setClassRole(jsonObject.optInt("c"));
                        // optLong keeps the full 64-bit value, so a time such as 1500000000000,
                        // which exceeds int range, is not truncated.
                        ce.setCreateTime(jsonObject.optLong("d"));

                        classes.add(ce);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return classes;
    }


    /**
     * 解析班级ID、创建时间、班级码和群组ID
     * @param json
     * @return
     */
    public static ClassEntity parseClassInfo(String json) {
        // Unlike the class parsers above, this method is not synchronized and catches any
        // Exception. Its keys are top-level: "a" class ID, "b" creation time, "c" class code and
        // "d" group ID. This is a different layout from parseClass.
        ClassEntity ce = null;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                ce = new ClassEntity();

                ce.setClassID(jsonObject.optInt("a"));
                ce.setCreateTime(jsonObject.optLong("b"));
                ce.setClassCode(jsonObject.optString("c"));
                ce.setClassGroupID(jsonObject.optInt("d"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ce;
    }


    /**
     * 解析Id时间戳数组
     * @param json
     * @param classId
     * @return
     */
    public static List<AfficheEntity> parseAfficheList(String json, int classId) {
        // Each returned notice carries only an ID and a timestamp, plus the classId argument,
        // which does not come from the JSON. The fuller notice fields are read by parseAffiche.
        List<AfficheEntity> afficheEntities = null;

        if (TextUtils.isEmpty(json))
            return afficheEntities;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray afficheArray = jsonObject.optJSONArray("a");

            afficheEntities = new ArrayList<>();

            if (afficheArray != null) {

                for (int i = 0; i < afficheArray.length(); i++) {
                    JSONObject afficheJson = afficheArray.optJSONObject(i);

                    AfficheEntity afficheInfo = new AfficheEntity();

                    afficheInfo.setClassID(classId);
                    // The notice ID is kept as a string from "b" and the timestamp as a long from
                    // "c".
                    afficheInfo.setId(afficheJson.optString("b"));
                    afficheInfo.setTimestamp(afficheJson.optLong("c"));

                    afficheEntities.add(afficheInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return afficheEntities;
    }


    /**
     * 解析公告详情
     * @param json
     * @return
     */
    public static AfficheEntity parseAffiche(String json, int classId) {
        // Reads one notice object; the classId is supplied by the caller. Fields are set in order,
        // so if the file array throws part-way, the returned notice already has ID, title, detail,
        // timestamp and teacher, but no files and no accessory fields.
        AfficheEntity affiche = null;

        if (TextUtils.isEmpty(json))
            return affiche;

        try {
            JSONObject jsonObject = new JSONObject(json);

            affiche = new AfficheEntity();

            affiche.setId(jsonObject.optString("h"));
            affiche.setTitle(jsonObject.optString("a"));
            affiche.setClassID(classId);

            // optString yields "" when "b" is absent. Detail and hasDetail are therefore set only
            // for a non-empty body; otherwise neither setter is called and the entity keeps
            // whatever values it already had.
            String detail = jsonObject.optString("b");

            if (! TextUtils.isEmpty(detail)) {
                affiche.setDetail(detail);
                affiche.setHasDetail(true);
            }

            // The text file ID is likewise assigned only when "c" is non-empty.
            String txtFileId = jsonObject.optString("c");

            if (! TextUtils.isEmpty(txtFileId)) {
                affiche.setTxtFileId(txtFileId);
            }

            affiche.setTimestamp(jsonObject.optLong("e"));
            affiche.setPublishTeacher(jsonObject.optInt("f"));

            JSONArray filesJsonArray = jsonObject.optJSONArray("d");

            // An absent or empty "d" array leaves the files unset instead of assigning an empty
            // list.
            if (filesJsonArray != null && filesJsonArray.length() > 0) {
                List<FileParam> files = new ArrayList<>();
                for (int i = 0; i < filesJsonArray.length(); i++) {
                    // getJSONObject, unlike the opt calls, throws JSONException for an element
                    // that is not an object. That exception goes to the outer handler and ends
                    // parsing of this notice.
                    JSONObject fileJson = filesJsonArray.getJSONObject(i);

                    FileParam fileParam = new FileParam();

                    fileParam.setFileId(fileJson.optString("a"));
                    fileParam.setFileType(fileJson.optInt("b"));

                    files.add(fileParam);
                }
                affiche.setFiles(files);
            }
            // The accessory ID comes from "k" and its suffix from "p". Both are "" when absent,
            // and are copied as-is here, unlike the quote-stripping in parseAfficheListWithFiles.
            affiche.setAccessoryID(jsonObject.optString("k"));
            affiche.setAccessorySuffix(jsonObject.optString("p"));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return affiche;
    }

    /**
     * 解析公告文件
     * @param json
     * @param classId
     * @return
     */
    public static List<AfficheEntity> parseAfficheListWithFiles(String json, int classId) {
        // Notices here sit under "n" rather than "a". The list is created before the array check,
        // so a response without "n" yields an empty list rather than null.
        List<AfficheEntity> afficheEntities = null;

        if (TextUtils.isEmpty(json))
            return afficheEntities;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray afficheArray = jsonObject.optJSONArray("n");

            afficheEntities = new ArrayList<>();

            if (afficheArray != null && afficheArray.length() > 0) {

                for (int i = 0; i < afficheArray.length(); i++) {
                    JSONObject afficheJson = afficheArray.optJSONObject(i);

                    AfficheEntity affiche = new AfficheEntity();

                    affiche.setId(afficheJson.optString("h"));
                    affiche.setTitle(afficheJson.optString("a"));
                    // hasDetail is derived from a flag: only the value 1 means true, so 0, 2 or a
                    // missing "g" all give false. The detail text itself is not read here.
                    affiche.setHasDetail(afficheJson.optInt("g")==1);
                    affiche.setTxtFileId(afficheJson.optString("c"));
                    affiche.setPublishTeacher(afficheJson.optInt("f"));
                    affiche.setClassID(classId);

                    JSONArray filesJsonArray = afficheJson.optJSONArray("d");

                    if (filesJsonArray != null && filesJsonArray.length() > 0) {
                        List<FileParam> files = new ArrayList<>();
                        // A non-object file entry throws out of both loops. The returned list then
                        // holds the notices completed before it; the current notice is lost,
                        // because it is added only after all its fields are filled.
                        for (int j = 0; j < filesJsonArray.length(); j++) {
                            JSONObject fileJson = filesJsonArray.getJSONObject(j);

                            FileParam fileParam = new FileParam();

                            fileParam.setFileId(fileJson.optString("a"));
                            fileParam.setFileType(fileJson.optInt("b"));

                            files.add(fileParam);
                        }
                        affiche.setFiles(files);
                    }

                    // Every double-quote character is removed from the accessory ID and suffix, so
                    // a value sent as "\"a1b2\"" becomes a1b2. Values without quotes pass through
                    // unchanged.
                    affiche.setAccessoryID(afficheJson.optString("k").replace("\"", ""));
                    affiche.setAccessorySuffix(afficheJson.optString("p").replace("\"", ""));

                    afficheEntities.add(affiche);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return afficheEntities;
    }


    /**
     * 解析HomeWorkId
     * @param json
     * @param classId
     * @return
     */
    public static List<HomeWorkEntity> parseHomeWorks(String json, int classId) {
        // Has the same shape as parseAfficheList: an "a" array of {b: ID, c: timestamp} objects,
        // each stamped with the caller's classId.
        List<HomeWorkEntity> homeWorks = null;

        if (TextUtils.isEmpty(json))
            return homeWorks;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray("a");

            homeWorks = new ArrayList<>();

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject taskJson = array.optJSONObject(i);
                    HomeWorkEntity task = new HomeWorkEntity();
                    task.setClassID(classId);
                    task.setId(taskJson.optString("b"));
                    task.setTimestamp(taskJson.optLong("c"));
                    homeWorks.add(task);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return homeWorks;
    }


    /**
     * 解析HomeWork
     * @param json
     * @return
     */
    public static HomeWorkEntity parseHomeWork(String json) {

        // Reads a single homework object keyed a = teacher, b = timestamp, c = ID, k = subject, p
        // = content and f = file array. No class ID is set here, unlike in the list parsers.
        HomeWorkEntity homeWork = null;

        if (TextUtils.isEmpty(json))
            return homeWork;

        try {
            JSONObject jsonObject = new JSONObject(json);
            homeWork = new HomeWorkEntity();

            homeWork.setId(jsonObject.optString("c"));
            homeWork.setSubject(jsonObject.optString("k"));
            homeWork.setContent(jsonObject.optString("p"));
            homeWork.setPublishTeacher(jsonObject.optInt("a"));
            homeWork.setTimestamp(jsonObject.optLong("b"));

            JSONArray filesJsonArray = jsonObject.optJSONArray("f");

            // Files are assigned only when the "f" array exists and is non-empty.
            if (filesJsonArray != null && filesJsonArray.length() > 0) {
                List<FileParam> files = new ArrayList<>();
                for (int i = 0; i < filesJsonArray.length(); i++) {
                    JSONObject fileJson = filesJsonArray.getJSONObject(i);

                    FileParam fileParam = new FileParam();

                    fileParam.setFileId(fileJson.optString("a"));
                    fileParam.setFileType(fileJson.optInt("b"));

                    files.add(fileParam);
                }
                homeWork.setFiles(files);
            }

        } catch (Exception e) {
            // Because Exception is caught rather than only JSONException, any failure returns the
            // partially filled homework instead of propagating to the caller.
            e.printStackTrace();
        }

        return homeWork;
    }

    /**
     * 解析HomeWork列表
     * @param json
     * @param classId
     * @return
     */
    public static List<HomeWorkEntity> parseHomeWorkList(String json, int classId) {
        // Elements use the same keys as parseHomeWork, but the timestamp "b" is not read, so
        // entries from this list carry no time. Each entry is stamped with the caller's classId.
        List<HomeWorkEntity> homeWorks = null;

        if (TextUtils.isEmpty(json))
            return homeWorks;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray taskArray = jsonObject.optJSONArray("a");

            homeWorks = new ArrayList<>();

            if (taskArray != null) {
                for (int i = 0; i < taskArray.length(); i++) {
                    JSONObject taskJson = taskArray.optJSONObject(i);

                    HomeWorkEntity task = new HomeWorkEntity();

                    task.setId(taskJson.optString("c"));
                    task.setSubject(taskJson.optString("k"));
                    task.setContent(taskJson.optString("p"));
                    task.setPublishTeacher(taskJson.optInt("a"));
                    task.setClassID(classId);

                    JSONArray filesJsonArray = taskJson.optJSONArray("f");

                    if (filesJsonArray != null && filesJsonArray.length() > 0) {
                        List<FileParam> files = new ArrayList<>();
                        // If a file entry is not an object, getJSONObject throws. The current task
                        // is then never added, and the tasks already collected are returned.
                        for (int j = 0; j < filesJsonArray.length(); j++) {
                            JSONObject fileJson = filesJsonArray.getJSONObject(j);

                            FileParam fileParam = new FileParam();

                            fileParam.setFileId(fileJson.optString("a"));
                            fileParam.setFileType(fileJson.optInt("b"));

                            files.add(fileParam);
                        }
                        task.setFiles(files);
                    }

                    homeWorks.add(task);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return homeWorks;
    }


    /**
     * Returns the "c" string, or "" when the object lacks it. Null is returned only for blank or
     * unparsable input. The body is the same as parseValueC.
     */
    public static String parseValueCAlt(String json) {
        String result = null;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                result = jsonObject.optString("c");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Pairs the numeric "code" field with the "a" description. A missing code becomes 0 and a
     * missing description becomes "", so {"code":200,"a":"ok"} gives (200, "ok") and {} gives (0,
     * "").
     */
    public static synchronized Pair<Integer, String> parseResultPair(String json) {
        Pair<Integer, String> result = null;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String desc = jsonObject.optString("a");
                int  code  = jsonObject.optInt("code");
                result = new Pair<>(code, desc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Reads circle posts from the "n" array. Note that the argument order (classId, json) is the
     * reverse of parseClassCircle(json, classId).
     */
    public static List<ClassCircleEntity> parseClassCircleList(int classId, String json) {
        List<ClassCircleEntity> classCircles = null;

        if (TextUtils.isEmpty(json))
            return classCircles;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray circleArray = jsonObject.optJSONArray("n");

            classCircles = new ArrayList<>();

            if (circleArray != null && circleArray.length() > 0) {
                for (int i = 0; i < circleArray.length(); i++) {
                    JSONObject circleJson = circleArray.optJSONObject(i);

                    ClassCircleEntity classCircle = new ClassCircleEntity();

                    // In this list form the post ID is "h", the title "a" and the timestamp "b".
                    // The single-post parser reads its timestamp from "e" instead, and there "b"
                    // holds the detail text.
                    classCircle.setId(circleJson.optString("h"));
                    classCircle.setTitle(circleJson.optString("a"));

                    String txtFileId = circleJson.optString("c");

                    if (! TextUtils.isEmpty(txtFileId))
                        classCircle.setTxtFileId(txtFileId);

                    classCircle.setClassId(classId);
                    classCircle.setTimestamp(circleJson.optLong("b"));
                    classCircle.setPublisher(circleJson.optInt("f"));
                    // hasDetail is true only when "g" equals 1. The detail text itself is not
                    // present in this list.
                    classCircle.setHasDetail(circleJson.optInt("g")==1);

                    // 解析点赞用户

                    String likeString = circleJson.optString("e");
                    // Likes arrive as one comma-separated string such as "3,15,42", which becomes
                    // [3, 15, 42]. An absent or empty "e" yields a null list, and that null is
                    // still passed to setLikes.
                    List<Integer> likes = parseIntegerList(likeString);

                    classCircle.setLikes(likes);

                    // 解析圈子文件

                    JSONArray filesJsonArray = circleJson.optJSONArray("d");

                    // Files are attached only when the "d" array is present and non-empty.
                    if (filesJsonArray != null && filesJsonArray.length() > 0) {
                        List<FileParam> files = new ArrayList<>();
                        for (int j = 0; j < filesJsonArray.length(); j++) {
                            JSONObject fileJson = filesJsonArray.getJSONObject(j);

                            FileParam fileParam = new FileParam();

                            fileParam.setFileId(fileJson.optString("a"));
                            fileParam.setFileType(fileJson.optInt("b"));

                            files.add(fileParam);
                        }
                        classCircle.setFiles(files);
                    }

                    classCircles.add(classCircle);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classCircles;
    }


    /**
     * Parses one post. The detail and hasDetail are set only when "b" is non-empty, and the text
     * file ID only when "c" is non-empty, so absent values never overwrite fields with empty
     * strings.
     */
    public static ClassCircleEntity parseClassCircle(String json, int classId) {
        ClassCircleEntity classCircle = null;

        if (TextUtils.isEmpty(json))
            return classCircle;

        try {
            JSONObject jsonObject = new JSONObject(json);

            classCircle = new ClassCircleEntity();

            classCircle.setId(jsonObject.optString("h"));
            classCircle.setTitle(jsonObject.optString("a"));

            String detail = jsonObject.optString("b");

            if(! TextUtils.isEmpty(detail)) {
                classCircle.setDetail(detail);
                classCircle.setHasDetail(true);
            }

            String txtFileId = jsonObject.optString("c");

            if (! TextUtils.isEmpty(txtFileId))
                classCircle.setTxtFileId(txtFileId);

            classCircle.setTimestamp(jsonObject.optLong("e"));
            classCircle.setClassId(classId);
            classCircle.setPublisher(jsonObject.optInt("f"));

            // A non-object entry in "d" throws inside getJSONObject. The catch then returns the
            // post with every field but its files already set.
            JSONArray filesJsonArray = jsonObject.optJSONArray("d");

            if (filesJsonArray != null && filesJsonArray.length() > 0) {
                List<FileParam> files = new ArrayList<>();
                for (int i = 0; i < filesJsonArray.length(); i++) {
                    JSONObject fileJson = filesJsonArray.getJSONObject(i);

                    FileParam fileParam = new FileParam();

                    fileParam.setFileId(fileJson.optString("a"));
                    fileParam.setFileType(fileJson.optInt("b"));

                    files.add(fileParam);
                }
                classCircle.setFiles(files);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return classCircle;
    }


    /**
     * An index variant: an "a" array of {b: ID, c: timestamp} objects stamped with the classId,
     * mirroring parseHomeWorks and parseAfficheList.
     */
    public static List<ClassCircleEntity> parseClassCircles(int classId, String json) {
        List<ClassCircleEntity> classCircles = null;

        if (TextUtils.isEmpty(json))
            return classCircles;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray circleArray = jsonObject.optJSONArray("a");

            classCircles = new ArrayList<>();

            if (circleArray != null) {
                for (int i = 0; i < circleArray.length(); i++) {
                    JSONObject circleJson = circleArray.optJSONObject(i);
                    ClassCircleEntity classCircle = new ClassCircleEntity();
                    classCircle.setId(circleJson.optString("b"));
                    classCircle.setTimestamp(circleJson.optLong("c"));
                    classCircle.setClassId(classId);
                    classCircles.add(classCircle);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classCircles;
    }


    /**
     * Splits the string on commas and boxes each piece with Integer.valueOf. Every piece must be a
     * plain decimal integer; otherwise NumberFormatException propagates from this method.
     */
    private static List<Integer> parseIntegerList(String intListString) {

        List<Integer> list = null;

        // Null or "" gives null, not an empty list.
        if (TextUtils.isEmpty(intListString))
           return list;

        list = new ArrayList<>();

        // String.split drops trailing empty pieces, so "1,2," yields the two IDs 1 and 2.
        String[] ids = intListString.split(",");

        for (int i = 0; i < ids.length; i++) {
            list.add(Integer.valueOf(ids[i]));
        }

        return list;
    }


    /**
     * The album and class IDs are not in the JSON. The caller passes both, and they are stamped on
     * every picture.
     */
    public static List<AlbumPicEntity> parseAlbumPics(int classId, String albumId, String json) {
        List<AlbumPicEntity> entities = null;

        if (TextUtils.isEmpty(json))
            return entities;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray("a");

            entities = new ArrayList<>();

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObj = array.optJSONObject(i);
                    AlbumPicEntity entity = new AlbumPicEntity();

                    // Keys per picture: "c" file ID, "d" publisher, "e" timestamp and "b" file
                    // type.
                    entity.setFileId(jsonObj.optString("c"));
                    entity.setPublisher(jsonObj.optInt("d"));
                    entity.setTimestamp(jsonObj.optLong("e"));
                    entity.setFileType(jsonObj.optInt("b"));
                    entity.setAlbumId(albumId);
                    entity.setClassId(classId);
                    entities.add(entity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entities;
    }


    /**
     * Updates the caller's entity in place instead of returning one: "n" becomes its ID and "a"
     * its timestamp. Blank or malformed input leaves the entity as it was, while a valid object
     * lacking these keys overwrites them with "" and 0.
     */
    public static void fillClassAlbum(String json, ClassAlbumEntity classAlbum) {
        if (TextUtils.isEmpty(json))
            return;

        try {
            JSONObject jsonObject = new JSONObject(json);
            classAlbum.setId(jsonObject.optString("n"));
            classAlbum.setTimestamp(jsonObject.optLong("a"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keys per album: "b" ID, "c" timestamp, "d" name, "e" publisher and "f" cover. Each album is
     * stamped with the caller's classId.
     */
    public static List<ClassAlbumEntity> parseClassAlbums(String json, int classId) {

        List<ClassAlbumEntity> classAlbums = null;

        if (TextUtils.isEmpty(json))
            return classAlbums;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray("a");

            classAlbums = new ArrayList<>();

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject albumJson = array.optJSONObject(i);
                    ClassAlbumEntity classAlbum = new ClassAlbumEntity();

                    classAlbum.setId(albumJson.optString("b"));
                    classAlbum.setTimestamp(albumJson.optLong("c"));
                    classAlbum.setAlbumName(albumJson.optString("d"));
                    classAlbum.setPublisher(albumJson.optInt("e"));
                    // The cover is assigned only when "f" is non-empty, so albums without a cover
                    // keep their existing cover value.
                    String cover = albumJson.optString("f");
                    // 相册封面
                    if (! TextUtils.isEmpty(cover))
                        classAlbum.setCover(cover);

                    classAlbum.setClassId(classId);

                    classAlbums.add(classAlbum);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classAlbums;
    }


    /**
     * A single album with a different key layout from the list form: "a" name, "b" ID, "c"
     * timestamp and "d" publisher. No class ID is set.
     */
    public static ClassAlbumEntity parseAlbum(String json) {

        ClassAlbumEntity classAlbum = null;

        if (TextUtils.isEmpty(json))
            return classAlbum;

        try {
            JSONObject jsonObject = new JSONObject(json);
            classAlbum = new ClassAlbumEntity();
            classAlbum.setAlbumName(jsonObject.optString("a"));
            classAlbum.setId(jsonObject.optString("b"));
            classAlbum.setTimestamp(jsonObject.optLong("c"));
            classAlbum.setPublisher(jsonObject.optInt("d"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return classAlbum;
    }


    /**
     * Reads an album header plus its file list. Here the name is "e" and the publisher "d", unlike
     * in parseAlbum, and the files come from the top-level "a" array.
     */
    public static ClassAlbumInfoEntity parseClassAlbumInfo(String json, int classId) {
        ClassAlbumInfoEntity classAlbum = null;

        if (TextUtils.isEmpty(json))
            return classAlbum;

        try {
            JSONObject jsonObject = new JSONObject(json);

            classAlbum = new ClassAlbumInfoEntity();

            classAlbum.setId(jsonObject.optString("b"));
            classAlbum.setTimestamp(jsonObject.optLong("c"));
            classAlbum.setAlbumName(jsonObject.optString("e"));
            classAlbum.setPublisher(jsonObject.optInt("d"));
            classAlbum.setClassId(classId);

            JSONArray array = jsonObject.optJSONArray("a");

            if (array != null && array.length() > 0) {
                List<FileParam> files = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject fileJson = array.optJSONObject(i);
                    FileParam fileParam = new FileParam();
                    fileParam.setFileId(fileJson.optString("a"));
                    fileParam.setFileType(fileJson.optInt("b"));
                    files.add(fileParam);
                }
                classAlbum.setFiles(files);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classAlbum;
    }

    /**
     * Keys: "a" is an int type, "b" the ID and "c" a file ID. Any Exception is caught, so the
     * method returns whatever was set before the failure.
     */
    public static InformationDelEntity parseInformationDel(String json) {
        InformationDelEntity entity = null;

        if (TextUtils.isEmpty(json))
            return entity;

        try {
            JSONObject jsonObject = new JSONObject(json);
            entity = new InformationDelEntity();
            entity.setId(jsonObject.optString("b"));
            entity.setType(jsonObject.optInt("a"));
            entity.setFileId(jsonObject.optString("c"));
        } catch (Exception e){
            e.printStackTrace();
        }
        return entity;
    }
    /**
     * The entity is created before parsing, so malformed text yields an empty entity rather than
     * null. Only the content ID "a" and the title "b" are read, a subset of parseActivityDetail.
     */
    public static ActivityDeatilEntity parseActivityDetailPartial(String json) {
        ActivityDeatilEntity entity = null;
        if (TextUtils.isEmpty(json))
            return entity;

        try {
            entity = new ActivityDeatilEntity();
            JSONObject jsonObject = new JSONObject(json);

            entity.setContentID(jsonObject.optString("a"));
            entity.setActivityTitle(jsonObject.optString("b"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Here the entity is created after the JSON parses, so malformed text returns null. The four
     * time fields "f", "g", "h" and "k" are read as longs, and the type "c" as an int.
     */
    public static ActivityDeatilEntity parseActivityDetail(String json) {
        ActivityDeatilEntity entity = null;
        if (TextUtils.isEmpty(json))
            return entity;

        try {
            JSONObject jsonObject = new JSONObject(json);

            entity = new ActivityDeatilEntity();
            entity.setContentID(jsonObject.optString("a"));
            entity.setActivityTitle(jsonObject.optString("b"));
            entity.setActivityType(jsonObject.optInt("c"));
            entity.setActivityLogo(jsonObject.optString("d"));
            entity.setActivityUrl(jsonObject.optString("e"));
            entity.setApplyTime(jsonObject.optLong("f"));
            entity.setFinshTimel(jsonObject.optLong("g"));
            entity.setPublishTime(jsonObject.optLong("h"));
            entity.setStartTime(jsonObject.optLong("k"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }


    /**
     * Keys per file: "a" goes to setFileID and "f" to setId, so the two identifiers are kept
     * separate. "b" is the name, "c" the type, "d" the publisher and "e" the timestamp.
     */
    public static List<ClassFileEntity> parseClassFiles(String json, int classId) {
        List<ClassFileEntity> classFiles = null;

        if (TextUtils.isEmpty(json))
            return classFiles;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray array = jsonObject.optJSONArray("a");

            classFiles = new ArrayList<>();

            if (array != null) {
                for (int i = 0; i<array.length(); i++) {
                    // The root object variable is reused for each array element.
                    jsonObject = array.optJSONObject(i);

                    ClassFileEntity classFile = new ClassFileEntity();

                    classFile.setFileID(jsonObject.optString("a"));
                    classFile.setFileName(jsonObject.optString("b"));
                    classFile.setFileType(jsonObject.optInt("c"));
                    classFile.setPublisher(jsonObject.optInt("d"));
                    classFile.setTimestamp(jsonObject.optLong("e"));
                    classFile.setId(jsonObject.optString("f"));
                    classFile.setClassId(classId);

                    classFiles.add(classFile);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classFiles;
    }


    /**
     * Reads the same key layout as an element of parseClassFiles, from a single top-level object
     * stamped with the classId.
     */
    public static ClassFileEntity parseClassFile(String json, int classId) {

        ClassFileEntity classFile = null;

        if (TextUtils.isEmpty(json))
            return classFile;

        try {
            JSONObject jsonObject = new JSONObject(json);

            classFile = new ClassFileEntity();

            classFile.setId(jsonObject.optString("f"));
            classFile.setFileName(jsonObject.optString("b"));
            classFile.setFileType(jsonObject.optInt("c"));
            classFile.setPublisher(jsonObject.optInt("d"));
            classFile.setTimestamp(jsonObject.optLong("e"));
            classFile.setFileID(jsonObject.optString("a"));
            classFile.setClassId(classId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classFile;
    }


    /**
     * Keys: "a" ID, "b" exam name, "c" timestamp, "d" publisher, "e" file ID and "f" file name.
     * Any Exception is caught.
     */
    public static ClassExamRecordEntity parseExamRecord(String json, int classId) {
        ClassExamRecordEntity entity = null;

        if (TextUtils.isEmpty(json))
            return entity;

        try {
            JSONObject jsonObject = new JSONObject(json);

            entity = new ClassExamRecordEntity();

            entity.setId(jsonObject.optString("a"));
            entity.setClassId(classId);
            entity.setExamName(jsonObject.optString("b"));
            entity.setTimestamp(jsonObject.optLong("c"));
            entity.setPublisher(jsonObject.optInt("d"));
            entity.setFileId(jsonObject.optString("e"));
            entity.setFileName(jsonObject.optString("f"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Records sit under "c" at the top level, while inside each record "c" is the timestamp. Every
     * record is stamped with the classId.
     */
    public static List<ClassExamRecordEntity> parseExamRecords(String json, int classId) {
        List<ClassExamRecordEntity> entities = null;

        if (TextUtils.isEmpty(json))
            return entities;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray array = jsonObject.optJSONArray("c");

            entities = new ArrayList<>();

            if(array != null) {
                for (int i = 0; i<array.length(); i++) {

                    JSONObject itemObj = array.optJSONObject(i);

                    ClassExamRecordEntity entity = new ClassExamRecordEntity();

                    entity.setId(itemObj.optString("a"));
                    entity.setExamName(itemObj.optString("b"));
                    entity.setTimestamp(itemObj.optLong("c"));
                    entity.setClassId(classId);
                    entity.setPublisher(itemObj.optInt("d"));
                    entity.setFileId(itemObj.optString("e"));
                    entity.setFileName(itemObj.optString("f"));

                    entities.add(entity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entities;
    }


    /**
     * The record ID comes from "f" here but from "e" in parseAuditUsers. The other keys match: "a"
     * parent ID, "b" student name, "c" parent role as a string, "d" student ID and "t" apply time.
     */
    public static AuditUserEntity parseAuditUser(String json, int classId) {
        AuditUserEntity entity = null;

        if (TextUtils.isEmpty(json))
            return entity;

        try {
            JSONObject jsonObject = new JSONObject(json);

            entity = new AuditUserEntity();

            entity.setId(jsonObject.optString("f"));
            entity.setStudentName(jsonObject.optString("b"));
            entity.setParentRole(jsonObject.optString("c"));
            entity.setParentIID(jsonObject.optInt("a"));
            entity.setStudentIID(jsonObject.optInt("d"));
            entity.setApplyTime(jsonObject.optLong("t"));
            entity.setClassID(classId);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return entity;
    }


    /**
     * There is no class ID parameter, so setClassID is never called on these entries.
     */
    public static List<AuditUserEntity> parseAuditUsers(String json) {
        List<AuditUserEntity> entities = null;

        if (TextUtils.isEmpty(json))
            return entities;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.optJSONArray("a");

            entities = new ArrayList<>();

            if(jsonArray != null) {
                for(int i = 0; i<jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    AuditUserEntity student = new AuditUserEntity();

                    student.setId(itemJson.optString("e"));
                    student.setStudentName(itemJson.optString("b"));
                    student.setParentRole(itemJson.optString("c"));
                    student.setParentIID(itemJson.optInt("a"));
                    student.setStudentIID(itemJson.optInt("d"));
                    student.setApplyTime(itemJson.optLong("t"));

                    entities.add(student);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entities;
    }


    /**
     * Every entry gets the same student ID, parsed from myId, while each array element supplies a
     * class ID ("b"), an in-class name ("c") and a creation time ("d"). myId must be decimal
     * digits, since Integer.parseInt is applied to it once per element; an empty array means it is
     * never parsed.
     */
    public static List<StudentEntity> parseStudentsInClass(String json, String myId) {
        List<StudentEntity> students = null;

        if(TextUtils.isEmpty(json))
            return students;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.optJSONArray("a");

            students = new ArrayList<>();

            if(jsonArray != null) {
                for(int i = 0; i<jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    StudentEntity student = new StudentEntity();

                    student.setStudentID(Integer.parseInt(myId));
                    student.setClassID(itemJson.optInt("b"));
                    student.setInClassName(itemJson.optString("c"));
                    student.setCreate(itemJson.optLong("d"));

                    students.add(student);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return students;
    }


    /**
     * Each student gets the ID from "c" and the name from "d". The pinyin is derived from that
     * name by PinyinUtil.getPinyin, so the name setter must run before the pinyin line.
     */
    public static List<StudentEntity> parseStudents(String json) {
        List<StudentEntity> students = null;

        if(TextUtils.isEmpty(json))
            return students;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.optJSONArray("a");

            students = new ArrayList<>();

            if(jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0; i<jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    StudentEntity student = new StudentEntity();

                    student.setStudentID(itemJson.optInt("c"));
                    student.setStudentName(itemJson.optString("d"));
                    student.setPinying(PinyinUtil.getPinyin(student.getStudentName()));

                    students.add(student);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return students;
    }


    /**
     * Keys per member: "b" user type, "c" user ID and "d" name. As in parseSchools, the result is
     * null for blank or unparsable input and an empty list when "a" is absent.
     */
    public static synchronized List<ClassMemberEntity> parseClassMembers(String json) {

        List<ClassMemberEntity> members = null;

        if(! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray("a");
                members = new ArrayList<>();
                if(jsonArray != null) {

                    for(int i=0; i<jsonArray.length(); i++) {

                        jsonObject = jsonArray.optJSONObject(i);

                        ClassMemberEntity member = new ClassMemberEntity();

                        member.setUserType(jsonObject.optInt("b"));
                        member.setUserIID(jsonObject.optInt("c"));
                        member.setUserName(jsonObject.optString("d"));

                        members.add(member);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return members;
    }


    /**
     * Reads the same keys as an element of parseClassMembers, from one top-level object. Any
     * Exception is caught.
     */
    public static synchronized ClassMemberEntity parseClassMember(String json) {

        ClassMemberEntity member = null;

        if(! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                member = new ClassMemberEntity();

                member.setUserType(jsonObject.optInt("b"));
                member.setUserIID(jsonObject.optInt("c"));
                member.setUserName(jsonObject.optString("d"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return member;
    }


    /**
     * The student ID is read once from the top-level "c" and copied to every entry, whereas inside
     * each entry "c" means the publisher. Entries sit under "b", and each entry's files sit under
     * its own "a".
     */
    public static List<GrowingAlbumEntity> parseGrowingAlbumList(String json, int classId) {
        List<GrowingAlbumEntity> growingAlbums = null;

        if (TextUtils.isEmpty(json))
            return growingAlbums;

        try {
            JSONObject jsonObject = new JSONObject(json);
            int studentId = jsonObject.optInt("c");
            JSONArray array = jsonObject.optJSONArray("b");

            growingAlbums = new ArrayList<>();

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject growJson = array.optJSONObject(i);
                    GrowingAlbumEntity growing = new GrowingAlbumEntity();
                    growing.setClassID(classId);
                    growing.setStudentID(studentId);
                    growing.setId(growJson.optString("f"));
                    growing.setContent(growJson.optString("e"));
                    growing.setPublisher(growJson.optInt("c"));
                    // The publish-in-class ID "g" is read only in this list form, not in
                    // parseGrowingAlbum.
                    growing.setPublishInClassID(growJson.optInt("g"));
                    growing.setTimestamp(growJson.optLong("d"));

                    JSONArray filesJsonArray = growJson.optJSONArray("a");

                    if (filesJsonArray != null && filesJsonArray.length() > 0) {
                        List<FileParam> files = new ArrayList<>();
                        for (int j = 0; j < filesJsonArray.length(); j++) {
                            JSONObject fileJson = filesJsonArray.getJSONObject(j);

                            FileParam fileParam = new FileParam();

                            fileParam.setFileId(fileJson.optString("a"));
                            fileParam.setFileType(fileJson.optInt("b"));

                            files.add(fileParam);
                        }
                        growing.setFiles(files);
                    }
                    growingAlbums.add(growing);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return growingAlbums;
    }


    /**
     * A single entry reads the student ID from its own "b" rather than from a wrapper. The rest of
     * the keys match the list elements, apart from "g", which is not read.
     */
    public static GrowingAlbumEntity parseGrowingAlbum(String json, int classId) {

        GrowingAlbumEntity growing = null;

        if (TextUtils.isEmpty(json))
            return growing;

        try {
            JSONObject jsonObject = new JSONObject(json);

            growing = new GrowingAlbumEntity();
            growing.setClassID(classId);
            growing.setStudentID(jsonObject.optInt("b"));
            growing.setId(jsonObject.optString("f"));
            growing.setContent(jsonObject.optString("e"));
            growing.setPublisher(jsonObject.optInt("c"));
            growing.setTimestamp(jsonObject.optLong("d"));

            JSONArray filesJsonArray = jsonObject.optJSONArray("a");

            if (filesJsonArray != null && filesJsonArray.length() > 0) {
                List<FileParam> files = new ArrayList<>();
                for (int i = 0; i < filesJsonArray.length(); i++) {
                    JSONObject fileJson = filesJsonArray.getJSONObject(i);

                    FileParam fileParam = new FileParam();

                    fileParam.setFileId(fileJson.optString("a"));
                    fileParam.setFileType(fileJson.optInt("b"));

                    files.add(fileParam);
                }
                growing.setFiles(files);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return growing;
    }


    /**
     * The page number "b" from the top level is copied onto each class. The class ID from "b"
     * inside each element is kept as a string here.
     */
    public static List<RecommendClassEntity> parseRecommendClasses(String json) {
        List<RecommendClassEntity> classes = null;

        if (TextUtils.isEmpty(json))
            return classes;

        try {
            JSONObject jsonObject = new JSONObject(json);
            int page = jsonObject.optInt("b");
            JSONArray classArray = jsonObject.optJSONArray("a");

            classes = new ArrayList<>();

            if (classArray != null && classArray.length() > 0) {
                for (int i = 0; i < classArray.length(); i++) {
                    JSONObject classJson = classArray.optJSONObject(i);
                    RecommendClassEntity entity = new RecommendClassEntity();
                    entity.setPage(page);
                    entity.setClassID(classJson.optString("b"));
                    entity.setClassLogo(classJson.optString("f"));
                    entity.setClassName(classJson.optString("c"));
                    entity.setClassType(classJson.optInt("d"));
                    entity.setLabel(classJson.optString("e"));

                    classes.add(entity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classes;
    }


    /**
     * The examination ID comes from the top-level "a" string and is copied onto every record. Each
     * record in "b" gives a child ID from "i" and result content from "c".
     */
    public static List<Examination> parseExaminations(String json) {
        List<Examination> records = null;

        if (TextUtils.isEmpty(json))
            return records;

        try {
            JSONObject jsonObject = new JSONObject(json);
            String examinationId = jsonObject.optString("a");
            JSONArray recordArray = jsonObject.optJSONArray("b");

            records = new ArrayList<>();

            if (recordArray != null) {
                for (int i = 0; i < recordArray.length(); i++) {
                    JSONObject recordJson = recordArray.optJSONObject(i);

                    Examination record = new Examination();

                    record.setChildID(recordJson.optInt("i"));
                    record.setResultContent(recordJson.optString("c"));
                    record.setExaminationID(examinationId);

                    records.add(record);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return records;
    }


    /**
     * Keys: "a" ID, "b" record name, "c" timestamp, "d" publisher, "e" file ID and "f" file name.
     * No class ID is set.
     */
    public static TrackRecordEntity parseTrackRecord(String json) {
        TrackRecordEntity record = null;

        if (TextUtils.isEmpty(json))
            return record;

        try {
            JSONObject jsonObject = new JSONObject(json);
            record = new TrackRecordEntity();

            record.setId(jsonObject.optString("a"));
            record.setRecordName(jsonObject.optString("b"));
            record.setTimestamp(jsonObject.optLong("c"));
            record.setPublisher(jsonObject.optInt("d"));
            record.setFileID(jsonObject.optString("e"));
            record.setFileName(jsonObject.optString("f"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return record;
    }

    /**
     * There is no blank check. Null or unparsable input is caught and yields -1, while a valid
     * object lacking "b" yields optInt's 0: "{}" gives 0 and "x" gives -1.
     */
    public static int parseSecondInt(String json) {
        int second = -1;

        try {
            JSONObject jsonObject = new JSONObject(json);
            second = jsonObject.optInt("b");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return second;
    }


    /**
     * Works like parseSecondInt but on key "a": -1 signals a failed parse, and 0 signals a missing
     * or non-numeric value.
     */
    public static int parseFirstInt(String json) {
        int first = -1;

        try {
            JSONObject jsonObject = new JSONObject(json);
            first = jsonObject.optInt("a");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return first;
    }

    /**
     * Users come from the "n" array, with "a" as the user ID and "b" as a property int. The result
     * is an empty list when "n" is absent.
     */
    public static List<MyAboutUser> parseAboutUsers(String json){
        List<MyAboutUser> list = null;
        if (TextUtils.isEmpty(json))
            return list;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray array = jsonObject.optJSONArray("n");
            list = new ArrayList<>();

            if (array != null){
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObj = array.optJSONObject(i);

                    MyAboutUser user = new MyAboutUser();
                    user.setUserIDD(jObj.optInt("a"));
                    user.setUserProperty(jObj.optInt("b"));

                    list.add(user);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Keys per article: "b" ID, "c" publish time, "d" logo, "e" title, "f" URL, "g" label, "h"
     * photo count (kept as a string), "t" hotspot flag, "j" school ID and "k" school name.
     */
    public static List<ContentArtical> parseArticalList(String json) {
        List<ContentArtical> articals = null;

        if (TextUtils.isEmpty(json))
            return articals;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.optJSONArray("a");

            articals = new ArrayList<>();

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject artical = jsonArray.optJSONObject(i);

                    ContentArtical ca = new ContentArtical();

                    ca.setContentId(artical.optString("b"));
                    ca.setContentPubTime(artical.optLong("c"));
                    ca.setLogo(artical.optString("d"));
                    ca.setTitle(artical.optString("e"));
                    ca.setUrl(artical.optString("f"));
                    ca.setLabel(artical.optString("g"));
                    ca.setPhotoCount(artical.optString("h"));
                    ca.setIsHotspot(artical.optInt("t"));
                    ca.setSchoolID(artical.optInt("j"));
                    ca.setSchoolName(artical.optString("k"));

                    articals.add(ca);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articals;
    }

    /**
     * Reads only the ID and the time. The time is written via setPubTime, whereas parseArticalList
     * uses setContentPubTime for the same "c" key.
     */
    public static List<ContentArtical> parseArticals(String json) {
        List<ContentArtical> articals = null;

        if (TextUtils.isEmpty(json))
            return articals;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.optJSONArray("a");

            articals = new ArrayList<>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject artical = jsonArray.optJSONObject(i);

                    ContentArtical ca = new ContentArtical();

                    ca.setContentId(artical.optString("b"));
                    ca.setPubTime(artical.optLong("c"));

                    articals.add(ca);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articals;
    }


    /**
     * The entity is created before parsing, so malformed text returns an empty ContentRead rather
     * than null. "a" is the type and "b" the content ID.
     */
    public static ContentRead parseContentRead(String json) {
        ContentRead contentRead = null;

        if (TextUtils.isEmpty(json))
            return contentRead;

        try {
            contentRead = new ContentRead();
            JSONObject jsonObject = new JSONObject(json);
            contentRead.setContentID(jsonObject.optString("b"));
            contentRead.setType(jsonObject.optInt("a"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentRead;
    }


    /**
     * 0 is both the result for blank or malformed input and optInt's fallback for a missing "a",
     * so callers cannot tell a failure from a real 0. Compare parseFirstInt, which returns -1 on
     * failure.
     */
    public static int parseIntA(String json) {

        int value = 0;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                value = jsonObject.optInt("a");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }


    /**
     * Returns "" when "c" is missing, and null only when json is blank or does not parse as an
     * object.
     */
    public static String parseValueC(String json) {

        String value = null;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                value = jsonObject.optString("c");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Same contract as parseValueC, but reads key "b".
     */
    public static String parseStringB(String json) {

        String value = null;

        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                value = jsonObject.optString("b");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }


    /**
     * Like parseContentRead, the object is created before parsing, so a parse failure still
     * returns a non-null change with default fields. "a" is the change type and "b" the user ID.
     */
    public static ClassUserInfoChange parseUserChange(String json) {

        ClassUserInfoChange change = null;

        if (TextUtils.isEmpty(json))
            return change;

        try {
            change = new ClassUserInfoChange();
            JSONObject jsonObject = new JSONObject(json);
            change.setType(jsonObject.optInt("a"));
            change.setUserID(jsonObject.optInt("b"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return change;
    }


    /**
     * Collects the "a" int from each object in the "n" array, so {"n":[{"a":4},{"a":9}]} gives [4,
     * 9]. The list exists before the array is read: a response without "n" yields an empty list,
     * and a non-object element stops the loop through getJSONObject's JSONException, returning the
     * values gathered before it.
     */
    public static List<Integer> parseIntegerArray(String json) {
        List<Integer> result = null;

        if (TextUtils.isEmpty(json))
            return result;

        try {
            JSONObject jsonObject =  new JSONObject(json);

            result = new ArrayList<>();

            JSONArray array = jsonObject.optJSONArray("n");

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.getJSONObject(i);
                    result.add(itemJson.optInt("a"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
