/*
 * Declares the class and school service contract. Some methods answer directly from local queries,
 * such as queryClass, queryAuditUser and queryClassName. Most req and get methods return void and
 * deliver results later through an INotifyCallBack. Every regist method has an unRegist
 * counterpart that takes the same callback type. The four config setters are each read back by a
 * matching boolean getter.
 */
package com.dravivan.sdklib.yueyunsdk.classes;

import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAfficheListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHomeWorkListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoFlowCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingPathCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;

import java.util.List;

/**
 * Implementations must also provide everything IBaseService declares.
 */
public interface IClassService extends IBaseService {


    /**
     * Each setter is read back by one getter: configAuditPush by getAuditPush, configActivityInfo
     * by getActivityInfo, configClassPush by getClassPush and configSchoolNotice by
     * getSchoolNotice.
     */
    void configAuditPush(boolean configAuditPush);
    void configActivityInfo(boolean activityReq);
    void configClassPush(boolean pushConfig);
    void configSchoolNotice(boolean notice);


    /**
     * Removal takes the callback object rather than an id, so callers must keep the reference they
     * registered.
     */
    void unRegistClassAudit(INotifyCallBack<AuditUserEntity> callBack);
    void registClassAudit(INotifyCallBack<AuditUserEntity> callBack);
    boolean getActivityInfo();
    boolean getAuditPush();
    /**
     * getCustomModuleReq and getFeaturedAlumniReq have no config setter in this interface, so
     * their values cannot be changed through it.
     */
    boolean getCustomModuleReq();
    boolean getFeaturedAlumniReq();
    boolean getClassPush();

    /**
     * Takes the featured-alumni flag as an argument instead of reading the stored one, and types
     * its result as ContentArticalListCallback.
     */
    void getFeaturedAlumniData(long currentId,boolean featuredAlumniReq,INotifyCallBack<ContentArticalListCallback> callBack);





    boolean helpExist();
    boolean getSchoolNotice();
    /**
     * Returns nothing and takes a caller-owned list, so that list is the only way any result can
     * reach the caller; queryMyClass, queryMyAboutUser and queryPublishClass follow the same
     * pattern.
     */
    void queryMySchoolInfo(List<SchoolEntity> schoolIdList);

    /**
     * Audit entries are identified by a String id here, while classes and users are identified by
     * int ids elsewhere.
     */
    void deleteAuditUser(String id);
    /**
     * 审核用户
     */

    List<AuditUserEntity> queryAuditUser();
    //根据班级id
    List<AuditUserEntity> queryAuditUser(int classId);

    /**
     * 班级管理
     */

    /**
     * 查询我的班级
     */
    void queryMyClass(List<ClassEntity> mClassInfo);

    /**
     * 其他跟自己有关系的人（同班同学和家长）
     */

    void queryMyAboutUser(List<MyAboutUser> otherUser);

    /**
     * 查询是否为老师
     */
    int queryOneUserIsTeacher(int classId, int studentId);

    /**
     * 通过搜索获得班级
     */
    void searchClass(String searchKey, INotifyCallBack resultCallBack);

    /**
     * 通过搜索获得班级
     */

    void rdSearchClass(String searchKey, int toUser, INotifyCallBack resultCallBack);

    /**
     * 查询班级
     */
    ClassEntity queryClass(int classId);

    /**
     * 查询学生信息
     */
    StudentEntity queryStudentInfo(int userId);

    /**
     * 判断班级是否存在
     */
    boolean isClassExist(int classId);

    /**
     * 判断班级详细信息是否存在
     */
    boolean isClassDetailExist(String classId);

    /**
     * 查询班级成员
     */
    void queryMemberList(List<ClassMemberEntity> classMember, int classId);

    /**
     * 查询是否在班级里的所有同学
     */
    public List<StudentEntity> queryInClassStudentAll(int classId);

    /**
     * 迭代同步 我的班级
     */
    void syncClassList(INotifyCallBack callBack);

    /**
     * 查询需要发布圈子的班级
     */
    void queryPublishClass(List<ClassEntity> pubClassList);



    /**
     * 查询班级名
     */
    String queryClassName(int classId);

    /**
     * 修改班级名称
     */
    void updateClassName(int classId,String className,int flag, INotifyCallBack callBack);

    /**
     * 绑定自己的学生
     */
    void bindingNewStudent(int operateType, String name, String code, INotifyCallBack callBack);

    /**
     * Same as bindingNewStudent except that it also takes an explicit userId before the name.
     */
    void bindingStudent(int operateType, int userId, String name, String code, INotifyCallBack callBack);

    /**
     * 创建班级
     */
    void createClass(int schoolId, String className, String parentKey, String mobile, int subject, int flag, INotifyCallBack resultCallBack);

    /**
     * 更改班级
     */
    void updateClass(int classId, int auditFlag, String remark, INotifyCallBack resultCallBack);
    /**
     * From here on, most methods take a raw INotifyCallBack, so the result type is not declared
     * and callers must know which object arrives.
     */
    void reqClassList(INotifyCallBack resultCallBack);
    void reqClassDissolve(int classId, INotifyCallBack resultCallBack);
    /**
     * Takes a list of ClassEntity rather than plain ids.
     */
    void reqBatchGetClassList(List<ClassEntity>classEntityList, INotifyCallBack resultCallBack);
    void reqStudentClass(int userId, INotifyCallBack resultCallBack);
    void reqInviteUserAddClass(int classId, String mobile, int operateType, String key, String remark, INotifyCallBack resultCallBack);
    /**
     * passType is an int whose values are not defined in this interface.
     */
    void reqQuitClass(int classId, int passType, INotifyCallBack resultCallBack);
    void reqGetClassUser(int classId, int userId, INotifyCallBack resultCallBack);
    void reqGetClassEntity(int classId, INotifyCallBack resultCallBack);
    void reqAuthstrUser(String mobile, int type, int opType, INotifyCallBack callBack);
    void reqClassStudent(int classId, INotifyCallBack callBack);
    void reqSyncGetClassUserList(int classId, INotifyCallBack callBack);
    void reqGetClassUserList(int classId, INotifyCallBack callBack);
    /**
     * Takes a classId and a long currentId; reqGrowingAlbum and reqFeaturedAlumniData also take a
     * long currentId.
     */
    void reqAuditList(int classId, long currentId, INotifyCallBack callBack);
    void reqClassCircleBatch(int classId, List<ClassCircleEntity> mClassCircleList, INotifyCallBack callBack);

    /**
     * currentId is paired with an int tag here and in reqGetAfficheID, reqGetAfficheListUp,
     * reqExaminationList and reqFileList; the tag's meaning is not defined in this interface.
     */
    void reqSyncClassCircle(int classId, long currentId, int tag, INotifyCallBack callBack);
    /**
     * Addresses the post by toUser with no classId, unlike reqPubAffiche and reqPublishHomeWork,
     * which both take a classId.
     */
    void reqPubClassCircle(String content, int toUser, List<FileParam> fileList, INotifyCallBack resultCallBack);
    void reqGetClassCircleDetail(int classId, String shareId, INotifyCallBack callBack);
    /**
     * A praise request needs both classId and shareId, while reqGetCirclePraiseIds below takes
     * only shareId plus a timestamp.
     */
    void reqPraiseClassCircle(int classId, String shareId, INotifyCallBack callBack);

    /**
     * 获取圈子点赞id列表
     * @param shareId 圈子ID
     * @param timestamp 时间戳
     * @param callBack
     */
    void reqGetCirclePraiseIds(String shareId, long timestamp, INotifyCallBack callBack);
    /**
     * Unlike the other req methods, these two return the name directly instead of through a
     * callback, so callers block until it is available.
     */
    String reqGetClassUserName(int classId, int userId);
    String reqGetClassUserNameFromDB(int classId, int userId);
    void reqPubAffiche(String theme, int classId, List<FileParam> fileList, INotifyCallBack resultCallBack);
    void reqGetAfficheID(int classId, long currentId, int tag, INotifyCallBack callBack);
    /**
     * One of the few req methods with a typed callback, here ClassAfficheListCallback.
     */
    void reqGetAfficheListUp(int classId, long currentId, int tag,
                             INotifyCallBack<ClassAfficheListCallback> callBack);
    /**
     * Homework has three lookups: reqGetHomeWorkID takes no cursor, reqGetHomeWorkList takes a
     * list of HomeWorkEntity, and reqGetHomeWorkListID takes a currentId with a typed callback.
     */
    void reqGetHomeWorkID(int classId, INotifyCallBack callBack);
    void reqGetHomeWorkList(int classId, List<HomeWorkEntity>homeWorkIdList, INotifyCallBack callBack);
    void reqGetHomeWorkListID(int classId, long currentId, INotifyCallBack<ClassHomeWorkListCallback> callBack);
    void reqPublishHomeWork(String title, String theme, int classId, List<FileParam> fileList, INotifyCallBack resultCallBack);

    /**
     * Fetches one affiche by its String id; reqGetAfficheDetailList below takes a list of
     * AfficheEntity instead.
     */
    void reqGetAfficheContent(int classId, String afficheId, INotifyCallBack callBack);

    void reqGetAfficheDetailList(int classId, List<AfficheEntity>afficheIdList, INotifyCallBack callBack);

    void reqCreateClassAlbum(int classId, String albumName, INotifyCallBack resultCallBack);

    void reqExaminationList(int classId, long currentId, int tag, INotifyCallBack callBack);
    /**
     * Takes a list of user ids in addition to the examination id and a cursor value.
     */
    void reqParentsGetResult(int classId, String examinationId, long currentId, List<Integer>userIdList, INotifyCallBack callBack);
    void reqTeacherData(long currentId, INotifyCallBack<ContentArticalListCallback> callBack);

    void reqTeacherDataID(INotifyCallBack callback);

    void reqFeaturedAlumniData(long currentId, INotifyCallBack callback);

    /**
     * Identifies the content by its String id together with a ClassInfoType and a parentId.
     */
    void reqContentIsRead(String contentId, ClassInfoType type,int parentId, INotifyCallBack resultCallBack);


    /**
     * Has the same parameter list as publishGrowingAlbum, so the method name is the only thing
     * that tells the two apart.
     */
    void reqUploadGrowingAlbum(GrowingAlbumEntity album, INotifyCallBack resultCallBack);

    void reqGrowingAlbum(int classId, int aboutId, long currentId, INotifyCallBack callBack);

    /**
     * Files are plain Strings here, while the other publish methods take FileParam lists.
     */
    void reqPubAlbumPics(int classId, String albumId, String checkSum, List<String> files, INotifyCallBack resultCallBack);

    void addSchool(String schoolName, String address, int type, INotifyCallBack callBack);

    /**
     * Uses the same String id and ClassInfoType pair that insertClassInformation takes, minus the
     * timestamp.
     */
    void deleteClassInfo(String id, ClassInfoType type);

    void deleteClassMemberDB(int classId, int userId);

    void deleteMemberWhrereClassID(int classId);

    /**
     * The three download variants order their arguments differently; the four-argument one puts
     * fileName last, so take care when switching between overloads that mix adjacent String, int
     * and boolean parameters.
     */
    void downloadCircleFileTcp(String fileId, String ownerId, String fileName, int fileType, boolean thumb);

    void downloadFileTcp(String fileId, int fileType, boolean thumb, String fileName);

    void downloadFileTcp(String fileId, String ownerId, String fileName, int fileType, boolean thumb, ClassInfoType type);

    ActivityDeatilEntity getActivityEntity(String activityId);

    List<ActivityDeatilEntity> getActivityList(long timestamp);

    void getAlbumPics(int classId, String albumId, long timestamp, INotifyCallBack<AlbumPicListCallback> callBack);

    List<String> getAllSubjects();

    /**
     * Album and circle lists come in two forms: Down takes a timestamp and Up does not;
     * getClassCircleListUp alone uses a raw callback.
     */
    void getClassAlbumListDown(int classId, long timestamp, INotifyCallBack<ClassAlbumListCallback> callBack);

    void getClassAlbumListUp(int classId, INotifyCallBack<ClassAlbumListCallback> callBack);

    void getClassCircleListDown(int classId, long timestamp, INotifyCallBack<ClassCircleListCallback> callBack);

    void getClassCircleListUp(int classId, INotifyCallBack callBack);

    /**
     * Returns the information flow for a timestamp through a typed ClassInfoFlowCallback.
     */
    void getClassInformations(long timestamp, INotifyCallBack<ClassInfoFlowCallback> callBack);

    void getGrowingAlbumList(int classId, int aboutId, long currentId, INotifyCallBack<GrowingPathCallback> callBack);

    void getProductData(long currentId, INotifyCallBack callBack);

    /**
     * Like getFeaturedAlumniData, it takes its request flag as an argument.
     */
    void getProductDataPresenter(long currentId, boolean productReq, INotifyCallBack<ContentArticalListCallback> callBack);

    /**
     * Together with deleteClassInfo, entries are keyed by the String id and ClassInfoType pair.
     */
    void insertClassInformation(String id, ClassInfoType type, long timestamp);

    void insertSubject(String subject);

    /**
     * Returns an android.util.Pair, whose values are read through its public first and second
     * fields.
     */
    Pair<Integer, String> paresClassInfoFlowString(String flowString);

    void publishGrowingAlbum(GrowingAlbumEntity album, INotifyCallBack resultCallBack);

    String queryAlbumCover(String albumId);

    ClassEntity queryClassDetail(int classId);

    /**
     * The content type is a raw int here, whereas reqContentIsRead takes a ClassInfoType.
     */
    List<ContentRead> queryContentUser(String contentId, int type);

    /**
     * Each regist method from here through registSchoolNotify is paired with the unRegist method
     * below that takes the same callback type.
     */
    void registClassAlbumChangeNotify(INotifyCallBack<ClassAlbumChangeNotify> callBack);

    void registClassCircleChangeNotify(INotifyCallBack<ClassCircleChangeNotify> callBack);

    void registClassInfoChangeNotify(INotifyCallBack<ClassInfoChangeNotify> callBack);

    void registClassInfoNewNotify(INotifyCallBack<ClassInfoChangeNotify> callBack);

    void registClassUserChangeNotify(INotifyCallBack<ClassUserInfoChange> callBack);

    void registFileDownloadNotify(INotifyCallBack callBack);

    void registSchoolNotify(INotifyCallBack callBack);

    void reqActivityDetail(String activityId, INotifyCallBack callBack);

    void reqFileList(int classId, long currentId, int tag, INotifyCallBack callBack);

    void reqMyAboutUser(INotifyCallBack callBack);

    void reqRecommendClass(int type, INotifyCallBack callBack);

    void reqRecommendOrg(int type, INotifyCallBack callBack);

    /**
     * Many adjacent String parameters, with startTime placed before remark and endTime after it,
     * so swapped arguments still compile; match the declared order exactly.
     */
    void schoolApply(String schoolName, String address, int schoolType, String contactName, String contactMobile,
                     String description, long startTime, String remark, long endTime, String area, String logo,
                     List<String> pictures, String extra, INotifyCallBack callBack);

    void searchSchool(String searchKey, INotifyCallBack callBack);

    /**
     * Count, type, name and mobile sit next to each other, so argument order needs the same care
     * as in schoolApply.
     */
    void submitActivityInfo(String activityId, long timestamp, int count, String name, String mobile, int type,
                            String address, String remark, INotifyCallBack callBack);

    void unRegistClassAlbumChangeNotify(INotifyCallBack<ClassAlbumChangeNotify> callBack);

    void unRegistClassCircleChangeNotify(INotifyCallBack<ClassCircleChangeNotify> callBack);

    void unRegistClassInfoChangeNotify(INotifyCallBack<ClassInfoChangeNotify> callBack);

    void unRegistClassInfoNewNotify(INotifyCallBack<ClassInfoChangeNotify> callBack);

    void unRegistClassUserChangeNotify(INotifyCallBack<ClassUserInfoChange> callBack);

    void unRegistFileDownloadNotify(INotifyCallBack callBack);

    void unRegistSchoolNotify(INotifyCallBack callBack);

    /**
     * Edits an existing growing-path entry, identified by classId, aboutId and pathId, with new
     * content and files.
     */
    void updateGrowingPathInfo(int classId, int aboutId, String pathId, String content, List<FileParam> fileList, INotifyCallBack callBack);
}
