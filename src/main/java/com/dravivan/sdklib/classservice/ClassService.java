/*
 * Client-side service for class features. It turns calls about classes, members, albums, notices,
 * homework, circle posts and file downloads into requests sent through the inherited commonSend,
 * and it reads or writes local repositories through DaoProvider. Most work is posted to the shared
 * ShareService executor. Paged list loaders share one pattern: a timestamp or maxKey, a
 * RequestThrottle check or the local page size decides whether to ask the server; the local store
 * is then re-read and a typed callback is delivered with runOnUIThreadObj, fetching details first
 * for entries that lack content. Publishing uploads attachments with PublishFileUploaderTcp before
 * sending the publish request, with per-item active and pending keys held on the executor.
 * Downloads record per-file context in mapDownloadingTypeFile so the observer can update stored
 * content and fire change notifications.
 */
package com.dravivan.sdklib.classservice;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.cache.ConfigPrefs;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.reqtime.model.ContentFieldSetter;
import com.dravivan.sdklib.circle.json.RequestBodyBuilder;
import com.dravivan.sdklib.database.dao.DaoProvider;
import com.dravivan.sdklib.json.parser.JsonEntityParser;
import com.dravivan.sdklib.json.parser.JsonRequestBuilder;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.classes.IClassService;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicsSyncBean;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAfficheListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHomeWorkListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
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
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.component.file.PublishFileUploaderTcp;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ClassService extends BaseService implements IClassService, ClassDefine{

    /**
     * Maps a file id being downloaded through the six-argument downloadFileTcp to the pair of the
     * id string it was given and its ClassInfoType. The entry is added before the transfer starts
     * and is removed in mFileN2TDownLoadObserver.onSuccess, which reads both halves to choose
     * which repository to update and which notifications to fire.
     */
    private Map<String, Pair<String, ClassInfoType>> mapDownloadingTypeFile = new HashMap<>();


    /**
     * Singleton holder; volatile so the double-checked locking in getInstance hands other threads
     * a fully constructed instance.
     */
    private static volatile ClassService instance;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private ClassService() {}

    /**
     * Lazily creates the single instance. The outer null check skips locking once the instance
     * exists. The inner check, made while holding the class lock, stops two threads that both saw
     * null from each building an instance.
     */
    public static ClassService getInstance() {
        if(instance == null) {
            synchronized (ClassService.class) {
                if (instance == null) {
                    instance = new ClassService();
                }
            }
        }
        return instance;
    }

    /**
     * Service id 33; several requests below pass getServiceId() explicitly to the commonSend
     * overload that takes a service id first.
     */
    @Override
    public int getServiceId() {
        return 33;
    }

    /**
     * Background work in this class is posted to this shared ShareService executor, which also
     * holds the ready flag, the cached list, the function ids and the active and pending keys used
     * below.
     */
    public ShareService getServiceExecutor() {
        return ShareService.getInstance();
    }

    /**
     * Exposes the same executor object to BaseService as its shared service.
     */
    @Override
    public BaseServiceShare getServiceShare() {
        return getServiceExecutor();
    }

    /**
     * Sends command 16 with an empty body from the executor thread; the caller returns at once and
     * the result goes only to callBack.
     */
    @Override
    public void reqClassList(final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(16,"",callBack);
            }
        });
    }

    /**
     * The body is built from dataList inside the executor task, not at call time, so changes the
     * caller makes to the list before the task runs are what get sent.
     */
    @Override
    public void reqBatchGetClassList(final List<ClassEntity> dataList, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildClassListBody(dataList);
                commonSend(19,content,callBack);
            }
        });
    }

    /**
     * Command 20 addressed to classId with a null body; the class id travels in the addressing
     * argument, not in the body.
     */
    @Override
    public void reqGetClassEntity(final int classId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(20, 0, classId, null, callBack);
            }
        });
    }

    /**
     * Uses the overload with an explicit service id; cellPhone goes into the body together with
     * proof and is also passed as the extra value of commonSend.
     */
    @Override
    public void reqAuthstrUser(final String cellPhone, final int proof, final int classId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildStringIntEBody(cellPhone,proof);
                commonSend(getServiceId(), 32, 0,classId,content, cellPhone, callBack);
            }
        });
    }

    /**
     * Command 27 for the member list of a class; reqSyncGetClassUserList wraps this call with
     * throttling and a local read.
     */
    @Override
    public void reqGetClassUserList(final int classId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(27, 0, classId, null, callBack);
            }
        });
    }

    /**
     * One-shot start-up sync. The executor's ready flag makes every call after the first return
     * immediately, and the flag is set before the task is queued, so later calls return even while
     * the first request is still pending. The class list request and reqMyAboutUserOnly are issued
     * only on that first call.
     */
    @Override
    public void syncClassList(final INotifyCallBack callBack) {
        if(getServiceExecutor().isReady()){
            return;
        }

        getServiceExecutor().setReady(true);

        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(16, "", callBack);
            }
        });

        // Calls reqMyAboutUserOnly rather than reqMyAboutUser, so the RequestThrottle check is
        // skipped here; with a null callback no one hears the result.
        reqMyAboutUserOnly(null);
    }

    /**
     * Answered from the local class list repository only; no request is made.
     */
    @Override
    public boolean isClassExist(final int classId) {
        return DaoProvider.getClassListRepository().isClassJoined(classId);
    }

    /**
     * Checks the class detail repository, a different store from the class list that isClassExist
     * reads.
     */
    @Override
    public boolean isClassDetailExist(String id) {
        return DaoProvider.getClassRepository().isClassExists(id);
    }

    @Override
    public ClassEntity queryClass(int classId) {
        return DaoProvider.getClassListRepository().getClassById(classId);
    }

    /**
     * Returns the member name from the local store when it is present. Otherwise it queues a fetch
     * of that member with no callback and returns the friend service nickname instead, so the
     * first call can yield the nickname and a later call may find the member name once the member
     * record reaches the store.
     */
    @Override
    public String reqGetClassUserName(final int classId, int uid) {
        String teacherNmae = DaoProvider.getClassMemberRepository().getClassMemberName(classId, uid);

        if(TextUtils.isEmpty(teacherNmae)) {
            reqGetClassUser(classId, uid, null);
            teacherNmae = YueyunClient.getFriendService().getUserNick(uid);
        }
        return teacherNmae;
    }

    /**
     * Local lookup only; it can return null or an empty string without triggering any request,
     * unlike reqGetClassUserName.
     */
    @Override
    public String reqGetClassUserNameFromDB(int classId, int uid) {
        String teacherNmae = DaoProvider.getClassMemberRepository().getClassMemberName(classId, uid);
        return teacherNmae;
    }

    /**
     * A request is queued only when classId is non-zero, addFuncId(userId) on the executor returns
     * true, and the executor's cached list does not already hold the key built from the two ids.
     * When any check fails the call is dropped and callBack is never invoked.
     */
    @Override
    public void reqGetClassUser(final int classId, final int userId, final INotifyCallBack callBack) {
        if(classId != 0 && getServiceExecutor().addFuncId(userId) && !getServiceExecutor().getCachedList().contains(classId + userId + "")) {
            getServiceExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String content = JsonRequestBuilder.buildSingleIntBody(userId);
                    // userId is sent both in the body and as the extra value of commonSend.
                    commonSend(getServiceId(), 28, 0, classId, content, userId, callBack);
                }
            });
        }
    }

    /**
     * Calls the member repository's updateClassMember with the class id and user id; nothing is
     * sent to the server.
     */
    @Override
    public void deleteClassMemberDB(int classID, int userId) {
        DaoProvider.getClassMemberRepository().updateClassMember(classID, userId);
    }

    /**
     * Local only: hands the class id to the member repository's removeClassMember.
     */
    @Override
    public void deleteMemberWhrereClassID(int classID) {
        DaoProvider.getClassMemberRepository().removeClassMember(classID);
    }

    /**
     * Hands the caller's list and the class id to the member repository's removeClassMembers; no
     * network request is made.
     */
    @Override
    public void queryMemberList(List<ClassMemberEntity> classMemberEntityList, int classID) {
        DaoProvider.getClassMemberRepository().removeClassMembers(classMemberEntityList, classID);
    }

    /**
     * Local only: passes the list to the class list repository's deleteClassList.
     */
    @Override
    public void queryMyClass(List<ClassEntity> classEntityList) {
        DaoProvider.getClassListRepository().deleteClassList(classEntityList);
    }

    /**
     * Local only: passes the list to the class list repository's updateClassList.
     */
    @Override
    public void queryPublishClass(List<ClassEntity> classEntityList) {
        DaoProvider.getClassListRepository().updateClassList(classEntityList);
    }

    /**
     * All four descriptive values are packed into one body by buildStringDetailBody; command 29 is
     * addressed to classId.
     */
    @Override
    public void reqInviteUserAddClass(final int classId, final String userId, final int type, final String remark, final String name, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildStringDetailBody(userId, type, remark, name);
                commonSend(29, 0, classId, content, callBack);
            }
        });
    }

    /**
     * For a student without an id: name and relation go into the body of command 23.
     * bindingStudent is the variant that carries a studentId, with command 24.
     */
    @Override
    public void bindingNewStudent(final int classId, final String studentName, final String relation, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildSelfPhoneBody(studentName, relation);
                commonSend(23, 0, classId, content, callBack);
            }
        });
    }

    @Override
    public void bindingStudent(final int classId, final int studentId, final String studentName, final String relation, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildSelfContactBody(studentId, studentName, relation);
                commonSend(24, 0, classId, content, callBack);
            }
        });
    }

    /**
     * The user id is sent in the body and, as a decimal string, as the extra value. userId is not
     * declared final but the task may capture it because it is never reassigned.
     */
    @Override
    public void reqQuitClass(final int classId, int userId, final INotifyCallBack callBack) {

        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildIntABody(userId);
                commonSend(getServiceId(), 67, 0, classId, content, userId + "", callBack);
            }
        });
    }

    /**
     * Throttle check keyed by event 553648155 and classId. When a refresh is due, the member list
     * is fetched first and the local step runs in its callback; otherwise the same local step runs
     * on the executor with no request.
     */
    @Override
    public void reqSyncGetClassUserList(final int classId, final INotifyCallBack callBack) {

        if(RequestThrottle.getInstance().needRequest(553648155, classId+"")){
            reqGetClassUserList(classId, new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object object) {
                    // A fresh empty list is handed to removeClassMembers together with classId,
                    // and that same list object is what the callback receives under event
                    // 553648155, so any entries the repository adds to it reach the caller.
                    List<ClassMemberEntity> classMemberEntityList = new ArrayList<>();
                    DaoProvider.getClassMemberRepository().removeClassMembers(classMemberEntityList, classId);
                    callbackUICustom(553648155, 0, callBack, classMemberEntityList);
                }
            });
        } else {
            getServiceExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<ClassMemberEntity> classMemberEntityList = new ArrayList<>();
                    DaoProvider.getClassMemberRepository().removeClassMembers(classMemberEntityList, classId);
                    callbackUICustom(553648155, 0, callBack, classMemberEntityList);
                }
            });
        }
    }

    /**
     * Command 92 with a null body, addressed to the class.
     */
    @Override
    public void reqClassStudent(final int classId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(92, 0, classId, null,callBack );
            }
        });
    }

    /**
     * Puts studentId in the class-id slot of commonSend and its decimal string in the extra slot,
     * with an empty body.
     */
    @Override
    public void reqStudentClass(final int studentId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(72, 0, studentId, "", (studentId + ""), callBack);
            }
        });
    }

    /**
     * The body comes from buildTeacherDataBody, which takes no arguments; reqTeacherData sends
     * this before reading local articles when it is asked for dateTime 0.
     */
    @Override
    public void reqTeacherDataID(final INotifyCallBack callBack){
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {

                String content = JsonRequestBuilder.buildTeacherDataBody();
                commonSend(73, content, callBack);
            }
        });

    }

    /**
     * Nothing happens when call is null, since the result goes only to it. With dateTime 0 the id
     * request runs first and articles are then loaded from the local store; any other value reads
     * the store directly. A negative dateTime takes the direct path but is still reported as
     * REFRESH_UP.
     */
    @Override
    public void reqTeacherData(final long dateTime, final INotifyCallBack<ContentArticalListCallback> call){
        if(call != null) {
            getServiceExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if(dateTime == 0) {
                        reqTeacherDataID(new INotifyCallBack() {
                            public void onResult(UIData data) {
                                if(data.isRspSuccess()) {
                                    loadArticalList(dateTime, call);
                                } else {
                                    // dateTime is 0 in this branch, so a failed id request reports
                                    // REFRESH_UP with the server's error code and a null list.
                                    runOnUIThreadObj(call, new ContentArticalListCallback(data.getErrorCode(), dateTime <= 0 ? ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback.RefreshType.REFRESH_DOWN, null));
                                }
                            }

                            // The method the INotifyCallBack contract calls: it casts the
                            // delivered object to UIData and forwards it to onResult, a plain
                            // method of this anonymous class. An object of any other type would
                            // throw ClassCastException here; the same pattern recurs throughout
                            // the class.
                            @Override
                            public void notifyCallBack(Object object) {
                                onResult((UIData) object);
                            }
                        });

                    } else {
                        loadArticalList(dateTime, call);
                    }
                }
            });
        }
    }

    /**
     * Reads the local page at dateTime, then either asks for details of entries that still lack a
     * URL or delivers the page as it is. A page of exactly 10 entries also triggers a read of the
     * next page, keyed by the last entry's pubTime, whose entries lacking a URL are requested with
     * a null callback.
     */
    private void loadArticalList(final long dateTime, final INotifyCallBack<ContentArticalListCallback> call) {
        List<ContentArtical> list = DaoProvider.getContentArticalRepository().listArticals(dateTime);

        List<Artical> wantArticalList = filterLocalArticals(list);


        // When even one entry lacks a URL the UI waits for requestArticalDetails, which re-reads
        // the page after the server answers; otherwise the list just read is delivered with error
        // code 0.
        if(wantArticalList.size() > 0) {
            requestArticalDetails(wantArticalList, call, dateTime);

        } else {
            ContentArticalListCallback.RefreshType refreshType = dateTime <= 0 ? ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                    .RefreshType.REFRESH_DOWN;
            runOnUIThreadObj(call, new ContentArticalListCallback(0, refreshType, list));
        }

        // This runs right after the first detail request is issued, without waiting for its
        // answer. Example: a page of 10 whose last entry has pubTime 5000 leads to
        // listArticals(5000) being read and filtered.
        if(list.size() == 10) {
            long preDateTime = list.get(list.size() - 1).getPubTime();
            List<ContentArtical> preList = DaoProvider.getContentArticalRepository().listArticals(preDateTime);
            List<Artical> preWantArticalList = filterLocalArticals(preList);
            if(preWantArticalList.size() > 0) {
                YueyunClient.getArticalService().reqArticleList(preWantArticalList, null);
            }
        }
    }

    /**
     * Requests details for the given entries and, on success, re-reads the page at dateTime so the
     * UI gets the records as stored after the reply rather than the list read before the request.
     */
    private void requestArticalDetails(List<Artical> wantArticalList, final INotifyCallBack<ContentArticalListCallback> call, final long dateTime) {
       YueyunClient.getArticalService().reqArticleList(wantArticalList, new INotifyCallBack() {
           public void onResult(UIData data) {
               // On failure of the detail request the UI gets the error code with a null list.
               ContentArticalListCallback.RefreshType refreshType = dateTime <= 0 ? ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback.RefreshType.REFRESH_DOWN;
               if(data.isRspSuccess()) {
                   List<ContentArtical> list = DaoProvider.getContentArticalRepository().listArticals(dateTime);
                   ContentArticalListCallback callbackData = new ContentArticalListCallback(0, refreshType, list);
                   runOnUIThreadObj(call, callbackData);
               } else {
                   runOnUIThreadObj(call, new ContentArticalListCallback(data.getErrorCode(), refreshType, null));
               }
           }

           @Override
           public void notifyCallBack(Object object) {
               onResult((UIData) object);
           }
       });
    }

    /**
     * Keeps entries whose getUrl() is null or empty, since TextUtils.isEmpty covers both, in their
     * original order; an empty input yields an empty list. Each ContentArtical is added directly
     * to a List of Artical, so ContentArtical is a subtype of Artical.
     */
    private List<Artical> filterLocalArticals(List<ContentArtical> list) {
        List<Artical> artical = new ArrayList<>();
        for(ContentArtical c : list) {
            if (TextUtils.isEmpty(c.getUrl())) {
                artical.add(c);
            }
        }
        return artical;
    }



    /**
     * Unlike most requests here, searchSchool, addSchool and createClass build the body and call
     * commonSend on the caller's thread instead of posting to the executor.
     */
    @Override
    public void searchSchool(final String schoolName, final INotifyCallBack callBack) {
        commonSend(21, JsonRequestBuilder.buildPayloadBody(schoolName), callBack);
    }

    /**
     * Name, prefix code and type go into one body via buildProductBody; command 22, sent on the
     * caller's thread.
     */
    @Override
    public void addSchool(final String schoolName, final  String prefixCode, final int type, final INotifyCallBack callBack) {
        commonSend(22, JsonRequestBuilder.buildProductBody(schoolName,prefixCode,type), callBack);
    }

    /**
     * All six values go through buildAffichePublishBody into command 17, sent on the caller's
     * thread.
     */
    @Override
    public void createClass(final int schoolID, final String schoolName, final String prefixCode,
                            final String className, final int type, final int kind, final INotifyCallBack callBack) {
        commonSend(17, JsonRequestBuilder.buildAffichePublishBody(schoolID, schoolName,
                prefixCode, className, type, kind), callBack);
    }

    /**
     * Command 33 with the class name in the body, built inside the executor task.
     */
    @Override
    public void searchClass(final String className, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildStringCBody(className);
                commonSend(33, content, callBack);
            }
        });
    }

    /**
     * Command 90 carries both the name and the class id, a different command from searchClass.
     */
    @Override
    public void rdSearchClass(final String className, final int classId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildStringIntBody(className, classId);
                commonSend(90, content, callBack);
            }
        });
    }

    /**
     * All thirteen values, including the image path list, are serialized together by
     * buildSchoolApplyBody when the task runs; command 84.
     */
    @Override
    public void schoolApply(final String schoolName, final String contactName, final int type, final String mobile,
                            final String email, final String address, final long startTime, final String introduction,
                            final long endTime, final String province, final String city, final List<String> imagePaths,
                            final String remark, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildSchoolApplyBody(schoolName, contactName, type, mobile, email,
                        address, startTime, introduction, endTime, province, city, imagePaths, remark);
                commonSend(84, content, callBack);
            }
        });
    }

    /**
     * Local preference writes only; none of the config or get methods below sends anything to the
     * server.
     */
    @Override
    public void configSchoolNotice(boolean on) {
        ConfigPrefs.getInstance().setSchoolNotice(SdkManager.getAppContext(), on);
    }

    @Override
    public boolean getSchoolNotice() {
        return ConfigPrefs.getInstance().isSchoolNotice(YueyunClient.getAppContext());
    }

    @Override
    public void configClassPush(boolean on) {
        ConfigPrefs.getInstance().setClassRed(SdkManager.getAppContext(), on);
    }

    @Override
    public boolean getClassPush() {
        return ConfigPrefs.getInstance().isClassRed(SdkManager.getAppContext());
    }

    @Override
    public void configAuditPush(boolean on) {
        ConfigPrefs.getInstance().setAuditPush(SdkManager.getAppContext(), on);
    }

    @Override
    public boolean getAuditPush() {
        return ConfigPrefs.getInstance().isAuditPush(YueyunClient.getAppContext());
    }

    @Override
    public void configActivityInfo(boolean on) {
        ConfigPrefs.getInstance().setActivityInfoRed(SdkManager.getAppContext(), on);
    }

    @Override
    public boolean getActivityInfo() {
        return ConfigPrefs.getInstance().isActivityInfoRed(YueyunClient.getAppContext());
    }

    /**
     * Reports whether ConfigPrefs considers the featured-alumni request time expired;
     * fetchFeaturedAlumni stores a new time after each successful request.
     */
    @Override
    public boolean getFeaturedAlumniReq(){return ConfigPrefs.getInstance().isFeaturedAlumniReqExpired(YueyunClient.getAppContext());}

    /**
     * Decision table: requestTime ≤ 0 with enable true goes straight to the server; requestTime ≤
     * 0 with enable false, or any positive requestTime, reads the local store first, which falls
     * back to the server only when it is empty. Example: (0, true) fetches; (0, false) reads
     * locally; (5000, true) reads locally.
     */
    @Override
    public void getFeaturedAlumniData(final long requestTime, final boolean enable, final INotifyCallBack<ContentArticalListCallback> callback) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(requestTime <= 0) {
                    if(enable) {
                        fetchFeaturedAlumni(requestTime, callback);
                    }else {
                        loadFeaturedAlumni(requestTime,callback);
                    }
                }else {
                    loadFeaturedAlumni(requestTime,callback);
                }
            }
        });
    }

    /**
     * Same decision table as getFeaturedAlumniData, but against the product cache and request 85
     * instead of the featured store and request 87.
     */
    @Override
    public void getProductDataPresenter(final long requestTime, final boolean enable, final INotifyCallBack<ContentArticalListCallback> callback) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(requestTime <= 0) {
                    if(enable) {
                        fetchProductData(requestTime, callback);
                    } else {
                        loadProductList(requestTime, callback);
                    }
                } else {
                    loadProductList(requestTime, callback);
                }
            }
        });
    }

    /**
     * Command 85 with buildOrganizeIdBody(requestTime); fetchProductData uses it as its server
     * step.
     */
    @Override
    public void getProductData(final long requestTime, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildOrganizeIdBody(requestTime);
                commonSend(85, content, callBack);
            }
        });
    }

    /**
     * Reads through the DaoProvider of the orgdb package, not the imported one. An empty local
     * page triggers fetchProductData; a non-empty page is delivered with error code 0 and no
     * request. The list is raw-typed, so its element type is not checked here.
     */
    private void loadProductList(final long requestTime, final INotifyCallBack<ContentArticalListCallback> callback) {
        List list = com.dravivan.sdklib.orgdb.DaoProvider.getContentArticalCache().queryArticals(requestTime);
        YLog.d("devProduct",list.size() + "--" + list.toString());
        if(list.size() == 0) {
            fetchProductData(requestTime, callback);
        } else {
            ContentArticalListCallback.RefreshType refreshType = requestTime <= 0 ? ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                    .RefreshType.REFRESH_DOWN;
            runOnUIThreadObj(callback, new ContentArticalListCallback(0, refreshType, list));
        }
    }

    /**
     * Same shape as loadProductList, but against the featured article store, falling back to
     * fetchFeaturedAlumni.
     */
    private void loadFeaturedAlumni(final long requestTime, final INotifyCallBack<ContentArticalListCallback> callback){
        List list = com.dravivan.sdklib.orgdb.DaoProvider.getFeaturedArticalStore().queryArticals(requestTime);
        YLog.d("devProduct",list.size() + "--" + list.toString());
        if(list.size() == 0) {
            fetchFeaturedAlumni(requestTime, callback);
        } else {
            ContentArticalListCallback.RefreshType refreshType = requestTime <= 0 ? ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                    .RefreshType.REFRESH_DOWN;
            runOnUIThreadObj(callback, new ContentArticalListCallback(0, refreshType, list));
        }
    }

    /**
     * The request time is stored only on success, and that time is what getFeaturedAlumniReq later
     * checks. The local store is re-read and delivered whether or not the request succeeded, with
     * the server's error code attached, so a failure can still show entries stored earlier.
     */
    private void fetchFeaturedAlumni(final long requestTime, final INotifyCallBack<ContentArticalListCallback> callback) {
        reqFeaturedAlumniData(requestTime, new INotifyCallBack() {
            public void onResult(UIData data) {
                if( data.isRspSuccess()){
                    ConfigPrefs.getInstance().setFeaturedAlumniReqTime(YueyunClient.getAppContext(), DateUtil.currentTime());
                }
                List list = com.dravivan.sdklib.orgdb.DaoProvider.getFeaturedArticalStore().queryArticals(requestTime);
                YLog.d("devProduct",list.size() + "--" + list.toString());
                ContentArticalListCallback.RefreshType refreshType = requestTime <= 0 ? ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                        .RefreshType.REFRESH_DOWN;
                runOnUIThreadObj(callback, new ContentArticalListCallback(data.getErrorCode(), refreshType, list));
            }

            @Override
            public void notifyCallBack(Object object) {
                onResult((UIData) object);
            }
        });
    }

    /**
     * Command 87 with the same organize-id body shape as getProductData.
     */
    @Override
    public void reqFeaturedAlumniData(final long requestTime,final INotifyCallBack callBack){
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildOrganizeIdBody(requestTime);
                commonSend(87, content, callBack);
            }
        });
    }

    /**
     * Product-data counterpart of getFeaturedAlumniReq; fetchProductData stores the time after a
     * successful request.
     */
    @Override
    public boolean getCustomModuleReq() {
        return ConfigPrefs.getInstance().isCustomModuleReqExpired(YueyunClient.getAppContext());
    }

    /**
     * Same flow as fetchFeaturedAlumni for product data: time recorded on success, then the
     * product cache is re-read and delivered with the error code.
     */
    private void fetchProductData(final long requestTime, final INotifyCallBack<ContentArticalListCallback> callback) {
        getProductData(requestTime, new INotifyCallBack() {
            public void onResult(UIData data) {
                if( data.isRspSuccess()){
                    ConfigPrefs.getInstance().setCustomModuleReqTime(YueyunClient.getAppContext(), DateUtil.currentTime());
                }
                List list = com.dravivan.sdklib.orgdb.DaoProvider.getContentArticalCache().queryArticals(requestTime);
                YLog.d("devProduct",list.size() + "--" + list.toString());
                ContentArticalListCallback.RefreshType refreshType = requestTime <= 0 ? ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                        .RefreshType.REFRESH_DOWN;
                runOnUIThreadObj(callback, new ContentArticalListCallback(data.getErrorCode(), refreshType, list));
            }

            @Override
            public void notifyCallBack(Object object) {
                onResult((UIData) object);
            }
        });
    }

    /**
     * Calls the repository's saveClassInfoType with the id and type; nothing is sent to the
     * server.
     */
    @Override
    public void deleteClassInfo(final String id, ClassInfoType type) {
         DaoProvider.getClassInfoTypeRepository().saveClassInfoType(id,type);
    }

    /**
     * Asks the class info type repository whether type value 6 is enabled.
     */
    @Override
    public boolean helpExist() {
        return DaoProvider.getClassInfoTypeRepository().isClassInfoTypeEnabled(6);
    }

    /**
     * Local only: lists stored class information from mid and wraps it in ClassInfoFlowCallback on
     * the UI thread; no server request is made.
     */
    @Override
    public void getClassInformations(final long mid, final INotifyCallBack<ClassInfoFlowCallback> call) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ClassInfoEntity> l = DaoProvider.getClassInfoTypeRepository().listClassInfos(mid);
                ClassInfoFlowCallback callback = new ClassInfoFlowCallback(l);
                runOnUIThreadObj(call, callback);
            }
        });
    }


    /**
     * Used by reqPubAlbumPics when the caller supplies no album key; the key is built from the
     * album name via buildAlbumThumbUrl.
     */
    private String toAlbumKey(String name) {
        return DaoProvider.getClassAlbumRepository().buildAlbumThumbUrl(name);
    }

    @Override
    public String queryAlbumCover(String key) {
        return DaoProvider.getClassAlbumRepository().buildAlbumUrl(key);
    }

    /**
     * Pure parse of the content into an Integer/String pair; no storage or request is involved.
     */
    @Override
    public Pair<Integer, String> paresClassInfoFlowString(String content) {
        return JsonEntityParser.parseResultPair(content);
    }

    @Override
    public void insertSubject(String subject) {
        DaoProvider.getStringListRepository().addString(subject);
    }

    /**
     * Stores the id, type and time through saveClassInfoTypeFor; local only.
     */
    @Override
    public void insertClassInformation(String id, ClassInfoType type, long time) {
        DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(id, type, time);
    }

    @Override
    public List<String> getAllSubjects() {
        return DaoProvider.getStringListRepository().listStrings();
    }

    /**
     * Builds a local ClassAlbumEntity (class, name, publisher set to the own user id) and hands it
     * to commonSend together with the body, so the entity accompanies command 45.
     */
    @Override
    public void reqCreateClassAlbum(final int classId, final String albumName, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildAlbumCreateBody(albumName);
                ClassAlbumEntity classAlbumEntity = new ClassAlbumEntity();
                classAlbumEntity.setClassId(classId);
                classAlbumEntity.setAlbumName(albumName);
                classAlbumEntity.setPublisher(YueyunClient.getSelfId());
                commonSend(45, 0, classId, content, classAlbumEntity, callBack);
            }
        });
    }

    /**
     * Copies each picture into the SDK picture folder and uploads the copies. Publish command 48
     * is sent from the upload callback, so the request goes out only after the uploader reports
     * back.
     */
    @Override
    public void reqPubAlbumPics(final int classId, final String albumName, final String albumKey, final List<String> localImgPaths, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<AlbumPicEntity> fileParamList = new ArrayList<AlbumPicEntity>();
                for (String imgFilePath : localImgPaths) {
                    // The file id is the file name without its extension. Example:
                    // "/sdcard/DCIM/p123.jpg" gives name "p123.jpg" and id "p123", copied to
                    // getPicPath("p123"). A file name without a dot makes lastIndexOf return -1,
                    // and substring(0, -1) throws.
                    final String fileName = imgFilePath.substring(imgFilePath.lastIndexOf("/") + 1);
                    final String fileId = fileName.substring(0, fileName.lastIndexOf("."));
                    final String destImgPath = YFileHelper.getPicPath(fileId);

                    YFileUtils.copyFileByPath(imgFilePath, destImgPath);
                    AlbumPicEntity albumPicEntity = new AlbumPicEntity();
                    // Every entry is typed 1 and named with makeFileName(fileId, 1).
                    albumPicEntity.setFileType(1);
                    albumPicEntity.setFileId(fileId);
                    albumPicEntity.setFileName(YFileHelper.makeFileName(fileId, 1));
                    albumPicEntity.setPath(destImgPath);
                    fileParamList.add(albumPicEntity);
                }
                // 上传所有图片
                PublishFileUploaderTcp.getInstance().uploadAttachs(fileParamList, new PublishFileUploaderTcp.TaskCallback() {
                    @Override
                    public void callback(String fileId, boolean ret) {
                        // The publish request is sent only when the uploader reports success; with
                        // ret false nothing is sent and callBack hears nothing from this method.
                        // The pair of album name and uploaded entries goes along as the extra
                        // value.
                        if(ret) {
                            Pair<String, List<?>> paramPair = new Pair<String, List<?>>(albumName, fileParamList);
                            // Falls back to toAlbumKey(albumName) when albumKey is null or empty.
                            String content = JsonRequestBuilder.buildPubAlbumBody(albumName, TextUtils.isEmpty(albumKey) ? toAlbumKey(albumName) : albumKey, fileParamList);
                            commonSend(48, 0, classId, content, paramPair, callBack);
                        }
                    }
                }, true);
            }
        });
    }

    /**
     * First page (timestamp ≤ 0): a server sync runs only when the throttle keyed by albumId says
     * it is due; otherwise stored pictures are returned with code 0. Later pages: the stored page
     * is read on the caller's thread and, if it is null or has fewer than 100 entries, a sync from
     * timestamp runs first. Example: 100 stored pictures are served locally; 99 cause a request.
     */
    @Override
    public void getAlbumPics(final int classId, final String albumId, final long timestamp, final INotifyCallBack<AlbumPicListCallback> callBack) {
        if (timestamp <= 0) {
            if (RequestThrottle.getInstance().needRequest(553648178, ""+albumId)) {
                sendAlbumPicsSync(classId, albumId, 0, new INotifyCallBack() {
                    public void onResult(UIData data) {
                        loadAlbumPicList(albumId, data.getErrorCode(), 0, callBack);
                    }

                    @Override
                    public void notifyCallBack(Object object) {
                        onResult((UIData) object);
                    }
                });

            } else {
                loadAlbumPicList(albumId, 0, 0, callBack);
            }
        } else {
            List<AlbumPicEntity> listDB = DaoProvider.getAlbumPicRepository().listAlbumPics(albumId, timestamp);
            if (listDB == null || listDB.size() < 100) {
                sendAlbumPicsSync(classId, albumId, timestamp, new INotifyCallBack() {
                    public void onResult(UIData data) {
                        loadAlbumPicList(albumId, data.getErrorCode(), timestamp, callBack);
                    }

                    @Override
                    public void notifyCallBack(Object object) {
                        onResult((UIData) object);
                    }
                });
            } else {
                loadAlbumPicList(albumId, 0, timestamp, callBack);
            }
        }
    }

    /**
     * maxKey and count go into the body of command 71.
     */
    @Override
    public void reqFileList(final int classId, final long maxKey, final int count, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildLongIntABody(maxKey,count);
                commonSend(71, 0, classId, content, callBack);
            }
        });
    }

    /**
     * classId is passed both as the address and as the extra value of command 42.
     */
    @Override
    public void reqGetAfficheID(final int classId, final long maxKey, final int count, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildGetAfficheIdBody(maxKey,count);
                commonSend(42, 0, classId, content, classId, callBack);
            }
        });
    }

    /**
     * The outer task only queues the inner one, so the work happens on a later executor run.
     * fillTextContent splits long text into title, detail and a text attachment. listFile is
     * copied into a new list, but the FileParam objects are shared, so setFileId below changes the
     * caller's objects too.
     */
    @Override
    public void reqPubAffiche(final String content, final int classId, final List<FileParam> listFile, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getServiceExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        AfficheEntity afficheEntity = new AfficheEntity();
                        fillTextContent(content, afficheEntity);
                        afficheEntity.setClassID(classId);
                        afficheEntity.setPublishTeacher(YueyunClient.getSelfId());
                        List<FileParam> fileParamList = new ArrayList<FileParam>();
                        fileParamList.addAll(listFile);
                        afficheEntity.setFiles(fileParamList);
                        // A random UUID identifies this publish in the executor's active and
                        // pending keys.
                        afficheEntity.setId(UUID.randomUUID().toString());
                        List<FileParam> fileList = afficheEntity.getFiles();
                        for (int i = 0; i < fileList.size(); i++) {
                            FileParam param = fileList.get(i);
                            param.setFileId(YFileHelper.getFileIdByName(param.getFileName()));
                            // A caller-supplied attachment of type 7 replaces the txt file id set
                            // by fillTextContent; the loop does not stop early, so with several
                            // such attachments the last one wins.
                            if (param.getFileType() == 7) {
                                afficheEntity.setTxtFileId(param.getFileId());
                            }
                        }
                        uploadAfficheThenPublish(afficheEntity, callBack);
                    }
                });
            }
        });



    }

    /**
     * Command 43 for details of the given notices; dispatchAffiches sends it for entries that have
     * neither a title nor files.
     */
    @Override
    public void reqGetAfficheDetailList(final int classId, final List<AfficheEntity> afficheEntitieList, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildAfficheListBody(afficheEntitieList);
                commonSend(43, 0, classId, content, callBack);
            }
        });
    }

    /**
     * Runs on the caller's thread; afficheId goes into the body and is also passed as the extra
     * value.
     */
    @Override
    public void reqGetAfficheContent(final int classId, final String afficheId, final INotifyCallBack callBack) {
        String content = JsonRequestBuilder.buildStringBBody(afficheId);
        commonSend(44, 0, classId, content, afficheId, callBack);
    }

    /**
     * Event 553648246; unregister with the same callback object to stop notifications.
     */
    @Override
    public void registClassAlbumChangeNotify(INotifyCallBack<ClassAlbumChangeNotify> centerCallBack) {
        registNotifier(553648246, centerCallBack);

    }

    @Override
    public void unRegistClassAlbumChangeNotify(INotifyCallBack<ClassAlbumChangeNotify> centerCallBack) {
        unRegistNotifier(553648246, centerCallBack);

    }

    /**
     * Event 553648245 is also fired by mFileN2TDownLoadObserver when a downloaded circle text or
     * notice changes stored content.
     */
    @Override
    public void registClassInfoChangeNotify(INotifyCallBack<ClassInfoChangeNotify> centerCallBack) {
        registNotifier(553648245, centerCallBack);

    }

    @Override
    public void unRegistClassInfoChangeNotify(INotifyCallBack<ClassInfoChangeNotify> centerCallBack) {
        unRegistNotifier(553648245, centerCallBack);
    }

    /**
     * Event 111; pair it with unRegistClassInfoNewNotify using the same callback.
     */
    @Override
    public void registClassInfoNewNotify(INotifyCallBack<ClassInfoChangeNotify> centerCallBack) {
        registNotifier(111, centerCallBack);
    }

    @Override
    public void unRegistClassInfoNewNotify(INotifyCallBack<ClassInfoChangeNotify> centerCallBack) {
        unRegistNotifier(111, centerCallBack);
    }

    /**
     * Event 553648248 carries a downloaded file path and is fired by both download observers.
     */
    @Override
    public void registFileDownloadNotify(INotifyCallBack callBack) {
        registNotifier(553648248, callBack);
    }

    @Override
    public void unRegistFileDownloadNotify(INotifyCallBack callBack) {
        unRegistNotifier(553648248, callBack);
    }

    /**
     * Delivers the server answer directly, with no local store read: data.getData() is cast
     * unchecked to a list of GrowingAlbumEntity, with TYPE_UP when maxKey ≤ 0 and TYPE_DOWN
     * otherwise.
     */
    @Override
    public void getGrowingAlbumList(final int classId, final int count, final long maxKey, final INotifyCallBack<GrowingPathCallback> listener) {
        reqGrowingAlbum(classId, count, maxKey, new INotifyCallBack() {
            public void onResult(UIData data) {
                GrowingPathCallback callback = new GrowingPathCallback(
                        (List<GrowingAlbumEntity>)data.getData(),
                        maxKey <= 0 ? GrowingPathCallback.RefreshType.TYPE_UP :
                                GrowingPathCallback.RefreshType.TYPE_DOWN, data.getErrorCode());

                runOnUIThreadObj(listener, callback);
            }

            @Override
            public void notifyCallBack(Object object) {
                onResult((UIData) object);
            }
        });
    }

    /**
     * albumId, title, text and files go through buildAfficheDetailBody into command 97.
     */
    @Override
    public void updateGrowingPathInfo(final int classId, final int albumId, final String title, final String conent,
                                      final List<FileParam> fileParamsList, final INotifyCallBack callBack) {

        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildAfficheDetailBody(albumId,title, conent, fileParamsList);
                commonSend(97, 0, classId, content, callBack);
            }
        });
    }

    /**
     * Command 68 with an empty body, addressed to the class.
     */
    @Override
    public void reqClassDissolve(final int classId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(68, 0, classId, "", callBack);
            }
        });

    }

    /**
     * Runs on the caller's thread; op and name go into a typed body, command 18.
     */
    @Override
    public void updateClass(int classID, int op, String name, final INotifyCallBack callBack) {
        String content = JsonRequestBuilder.buildTypedBody(op, name);
        commonSend(18, 0, classID, content, callBack);
    }

    /**
     * Item id and name go into the body of command 25, addressed to classID.
     */
    @Override
    public void updateClassName(final int itemID, final String itemName, final int classID, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildIntStringBody(itemID, itemName);
                commonSend(25, 0, classID, content, callBack);
            }
        });
    }

    /**
     * Activity id in the body of command 82, with no class address.
     */
    @Override
    public void reqActivityDetail(final String activityID, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildStringABody(activityID);
                commonSend(82, content, callBack);
            }
        });
    }

    /**
     * maxKey alone in the body of command 61.
     */
    @Override
    public void reqAuditList(final int classId, final long maxKey, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildLongBody(maxKey);
                commonSend(61, 0, classId, content,callBack);
            }
        });
    }

    /**
     * Event 553648159 delivers AuditUserEntity updates.
     */
    @Override
    public void registClassAudit(INotifyCallBack<AuditUserEntity> listener){
        registNotifier(553648159, listener);
    }

    @Override
    public void unRegistClassAudit(INotifyCallBack<AuditUserEntity> listener){
        unRegistNotifier(553648159, listener);
    }

    @Override
    public List<AuditUserEntity> queryAuditUser(int classID) {
        return DaoProvider.getAuditUserRepository().listAuditUsers(classID);
    }

    /**
     * Local only: every stored audit user across all classes.
     */
    @Override
    public List<AuditUserEntity> queryAuditUser() {
        //获取审核成员
        List<AuditUserEntity> auditUserEntityList = DaoProvider.getAuditUserRepository().listAllAuditUsers();
        return auditUserEntityList;
    }

    @Override
    public void deleteAuditUser(String id) {
        DaoProvider.getAuditUserRepository().removeAuditUser(id);
    }

    /**
     * Uses the overload without a class address; circleId goes in the body and as the extra value
     * of command 60.
     */
    @Override
    public void reqGetCirclePraiseIds(final String circleId, final long maxKey, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildCirclePraiseIdsBody(circleId, maxKey);
                commonSend(60,content,circleId,callBack);
            }
        });
    }

    /**
     * Event 553648154 for member changes.
     */
    @Override
    public void registClassUserChangeNotify(INotifyCallBack<ClassUserInfoChange> centerCallBack) {
        registNotifier(553648154, centerCallBack);
    }

    @Override
    public void unRegistClassUserChangeNotify(INotifyCallBack<ClassUserInfoChange> centerCallBack) {
        unRegistNotifier(553648154, centerCallBack);
    }

    /**
     * Same flow as reqPubAffiche without the type-7 override: text is split by fillTextContent,
     * files are copied into a new list whose FileParam objects are still shared with the caller,
     * each gets a file id derived from its name, and a random UUID keys the publish.
     */
    @Override
    public void reqPubClassCircle(final String content, final int classId, final List<FileParam>
            fileParamList, final INotifyCallBack callBack) {

        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ClassCircleEntity circleEntity = new ClassCircleEntity();
                fillTextContent(content, circleEntity);
                circleEntity.setClassId(classId);
                circleEntity.setPublisher(YueyunClient.getSelfId());
                List<FileParam> files = new ArrayList<>();
                files.addAll(fileParamList);
                circleEntity.setFiles(files);
                circleEntity.setId(UUID.randomUUID().toString());
                List<FileParam> fileList = circleEntity.getFiles();
                for(int i = 0; i < fileList.size(); i++) {
                    FileParam param = fileList.get(i);
                    param.setFileId(YFileHelper.getFileIdByName(param.getFileName()));
                }
                uploadCircleThenPublish(circleEntity, callBack);
            }
        });

    }

    /**
     * Homework content is stored whole, with no text splitting or txt attachment. The subject set
     * here is what dispatchHomeWorks checks to tell complete records from ones needing details.
     */
    @Override
    public void reqPublishHomeWork(final String content, final String subject, final int classId, final List<FileParam>
            fileParamList, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HomeWorkEntity homeWorkEntity = new HomeWorkEntity();
                homeWorkEntity.setContent(content);
                homeWorkEntity.setSubject(subject);
                homeWorkEntity.setClassID(classId);
                List<FileParam> files = new ArrayList<>();
                files.addAll(fileParamList);
                homeWorkEntity.setFiles(files);
                homeWorkEntity.setId(UUID.randomUUID().toString());
                List<FileParam> fileList = homeWorkEntity.getFiles();
                for(int i = 0; i < fileList.size(); i++) {
                    FileParam param = fileList.get(i);
                    param.setFileId(YFileHelper.getFileIdByName(param.getFileName()));
                }
                uploadHomeWorkThenPublish(homeWorkEntity, callBack);
            }
        });
    }

    /**
     * circleId goes in the body and as the extra value of command 58.
     */
    @Override
    public void reqPraiseClassCircle(final int classId, final String circleId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildPraiseBody(circleId);
                commonSend(58, 0, classId, content,circleId,callBack);
            }
        });
    }

    /**
     * maxKey and count go into the body of command 65.
     */
    @Override
    public void reqExaminationList(final int classId, final long maxKey, final int count, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildLongIntBody(maxKey, count);
                commonSend(65, 0, classId, content,callBack);
            }
        });
    }

    /**
     * The body builder takes itemCount before maxKey; getClassCircleListDown always passes
     * itemCount 2.
     */
    @Override
    public void reqSyncClassCircle(final int classId, final long maxKey, final int itemCount, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildSyncClassCircleBody(itemCount, maxKey);
                commonSend(56, 0, classId, content,callBack);
            }
        });
    }

    /**
     * Command 57 for details of the listed circles; dispatchCircles sends it for entries with no
     * title and no attachments.
     */
    @Override
    public void reqClassCircleBatch(final int classId, final List<ClassCircleEntity> circleEntityList, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildClassCircleBatchBody(circleEntityList);
                commonSend(57, 0, classId, content,callBack);
            }
        });
    }

    /**
     * Marks the id active and pending before any upload. The text body from fillTextContent is
     * added as a type-7 FileParam named id + ".txt". With no files and no text the publish goes
     * out at once; otherwise only after the uploader reports success.
     */
    private void uploadCircleThenPublish(final ClassCircleEntity circleEntity, final INotifyCallBack callBack) {
        getServiceExecutor().addActiveKey(circleEntity.getId());
        getServiceExecutor().addPendingKey(circleEntity.getId());
        final List<FileParam> files = new ArrayList<>();
        files.addAll(circleEntity.getFiles());
        String txtFileId = circleEntity.getTxtFileId();
        if(!TextUtils.isEmpty(txtFileId)) {
            files.add(new FileParam(txtFileId, txtFileId + ".txt", 7));
        }

        if(files.isEmpty()) {
            publishCircle(circleEntity, callBack);
        } else {
            PublishFileUploaderTcp.getInstance().uploadAttachs(files, new PublishFileUploaderTcp.TaskCallback() {
                @Override
                public void callback(String s, boolean ret) {
                    if (ret) {
                        // Takes the text file id from the first type-7 entry and removes that
                        // entry, so it is sent as txtFileId rather than among the attachments. The
                        // break ends the for-each right after remove, since continuing to iterate
                        // after removal can throw ConcurrentModificationException.
                        for(FileParam param : files) {
                            if (param.getFileType() == 7) {
                                circleEntity.setTxtFileId(param.getFileId());
                                files.remove(param);
                                break;
                            }
                        }
                        circleEntity.setFiles(files);
                        publishCircle(circleEntity, callBack);
                    }
                }
            }, true);
        }
    }

    /**
     * Proceeds only when removeActiveKey(id) returns true for the id added in
     * uploadCircleThenPublish; otherwise nothing is sent and callBack is not invoked. The entity
     * goes along with command 54.
     */
    private void publishCircle(ClassCircleEntity circleEntity, INotifyCallBack callBack) {
        if(getServiceExecutor().removeActiveKey(circleEntity.getId())) {
            String taskContent = JsonRequestBuilder.buildPublishCircleBody(
                    circleEntity.getTitle(),
                    circleEntity.getDetail(),
                    circleEntity.getTxtFileId(),
                    circleEntity.getFiles());
            commonSend(54, 0, circleEntity.getClassId(), taskContent, circleEntity, callBack);
        }
    }


    /**
     * First page (maxKey ≤ 0): throttled by 553648184 and classId; when due, a sync from 0 runs
     * before the local reload, otherwise the stored list is dispatched as TYPE_UP. Later pages:
     * null or fewer than 10 stored entries trigger a sync from maxKey; a full page is dispatched
     * as TYPE_DOWN. Example: 9 stored entries fetch, 10 are served locally.
     */
    @Override
    public void getClassCircleListDown(final int classId, final long maxKey, final INotifyCallBack<ClassCircleListCallback> callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(maxKey <= 0){
                    if(RequestThrottle.getInstance().needRequest(553648184, "" + classId)) {
                        reqSyncClassCircle(classId, 0, 2, new INotifyCallBack() {
                            public void onResult(UIData data) {
                                loadCircleList(data.getErrorCode(), maxKey, classId, callBack);
                            }

                            @Override
                            public void notifyCallBack(Object object) {
                                onResult((UIData) object);
                            }
                        });
                    } else {
                        List<ClassCircleEntity> lstCircle = DaoProvider.getClassCircleRepository().listClassCircles(classId, maxKey);
                        dispatchCircles(classId, ClassCircleListCallback.RefreshType.TYPE_UP, maxKey, lstCircle, callBack);
                    }
                } else {
                    List<ClassCircleEntity> lstCircle = DaoProvider.getClassCircleRepository().listClassCircles(classId, maxKey);
                    if(lstCircle == null || lstCircle.size() < 10){
                       reqSyncClassCircle(classId, maxKey, 2, new INotifyCallBack() {
                           public void onResult(UIData data) {
                               loadCircleList(data.getErrorCode(), maxKey, classId, callBack);
                           }

                           @Override
                           public void notifyCallBack(Object object) {
                               onResult((UIData) object);
                           }
                       });
                    } else {
                        dispatchCircles(classId, ClassCircleListCallback.RefreshType.TYPE_DOWN, maxKey, lstCircle, callBack);
                    }
                }
            }
        });
    }

    /**
     * A refresh from the top is the down path with maxKey 0.
     */
    @Override
    public void getClassCircleListUp(int classId, INotifyCallBack callBack) {
        getClassCircleListDown(classId, 0, callBack);
    }

    /**
     * The body comes from RequestBodyBuilder rather than JsonRequestBuilder; circleId is also
     * passed as the extra value of command 63.
     */
    @Override
    public void reqGetClassCircleDetail(final int classId, final String circleId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String body = RequestBodyBuilder.buildTargetBody(circleId);
                commonSend(63, 0, classId, body,circleId, callBack);
            }
        });
    }

    @Override
    public void registClassCircleChangeNotify(INotifyCallBack<ClassCircleChangeNotify> centerCallBack) {
        registNotifier(553648247,centerCallBack);
    }

    @Override
    public void unRegistClassCircleChangeNotify(INotifyCallBack<ClassCircleChangeNotify> centerCallBack) {
        unRegistNotifier(553648247, centerCallBack);
    }

    /**
     * Throttled by 553648190 with a key that includes the own user id, so each signed-in user is
     * throttled separately. When the throttle says no, nothing is sent and callBack is not
     * invoked.
     */
    @Override
    public void reqMyAboutUser(INotifyCallBack callBack) {
        if(RequestThrottle.getInstance().needRequest(553648190, "reqMyAboutUser" + YueyunClient.getSelfId())){
            YLog.d("DEVSYNE", "reqMyAboutUser");
            YLog.protocolLog("reqMyAboutUser");
            reqMyAboutUserOnly(callBack);
        }
    }

    /**
     * Unthrottled variant of reqMyAboutUser, also called by syncClassList; command 62 with an
     * empty body.
     */
    public void reqMyAboutUserOnly(final INotifyCallBack callBack){
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(62, "", callBack);
            }
        });
    }

    /**
     * Local only: passes the list to updateMyAboutUsers.
     */
    @Override
    public void queryMyAboutUser(List<MyAboutUser> myAboutUserList) {
        DaoProvider.getMyAboutUserRepository().updateMyAboutUsers(myAboutUserList);
    }

    /**
     * Local only: saves the schools through the school class repository.
     */
    @Override
    public void queryMySchoolInfo(List<SchoolEntity> mySchoolEntityList) {
        DaoProvider.getSchoolClassRepository().saveSchools(mySchoolEntityList);
    }

    /**
     * Null body, with classId also passed as the extra value of command 38; the request carries no
     * paging key.
     */
    @Override
    public void reqGetHomeWorkID(final int classId, final INotifyCallBack callBack) {

        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(38, 0, classId, null, classId, callBack);
            }
        });
    }

    /**
     * Builds the body from the given entities; dispatchHomeWorks sends it for entries whose
     * subject is empty.
     */
    @Override
    public void reqGetHomeWorkList(final int classId, final List<HomeWorkEntity> homeWorkEntities, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildHomeWorkListBody(homeWorkEntities);
                commonSend(39, 0, classId, content, callBack);
            }
        });
    }

    /**
     * Event 553648214 for school notifications.
     */
    @Override
    public void registSchoolNotify(INotifyCallBack callBack){
        registNotifier(553648214, callBack);
    }

    @Override
    public void unRegistSchoolNotify(INotifyCallBack callBack){
        unRegistNotifier(553648214, callBack);
    }

    @Override
    public List<StudentEntity> queryInClassStudentAll(int classID) {
        return DaoProvider.getStudentRepository().listStudents(classID);
    }

    /**
     * Reads the stored detail through getClass2; local only.
     */
    @Override
    public ClassEntity queryClassDetail(int classID) {
        return DaoProvider.getClassRepository().getClass2(classID);
    }

    @Override
    public String queryClassName(int classId) {
        return DaoProvider.getClassRepository().queryClassName(classId);
    }

    @Override
    public StudentEntity queryStudentInfo(int reqId) {
        return DaoProvider.getStudentRepository().getStudent(reqId);
    }

    /**
     * Returns the repository's count of matching member records for the class and user, as an int
     * rather than a boolean.
     */
    @Override
    public int queryOneUserIsTeacher(int classId, int userId) {
        return DaoProvider.getClassMemberRepository().getClassMemberCount(classId, userId);
    }

    /**
     * maxKey 0 always asks the server for the id list first, with no throttle. Other keys read
     * locally and ask the server only when the stored page is null or has fewer than 10 entries,
     * then re-read through loadHomeWorkList. reqGetHomeWorkID takes no maxKey, so every page sends
     * the same request.
     */
    @Override
    public void reqGetHomeWorkListID(final int classId, final long maxKey, final INotifyCallBack<ClassHomeWorkListCallback> call) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(maxKey == 0) {
                    reqGetHomeWorkID(classId, new INotifyCallBack() {
                        public void onResult(UIData data) {
                            loadHomeWorkList(data.getErrorCode(), classId, maxKey, call);
                        }

                        @Override
                        public void notifyCallBack(Object object) {
                            onResult((UIData) object);
                        }
                    });
                } else {
                    List<HomeWorkEntity> list = DaoProvider.getHomeWorkRepository().listHomeWorks(classId, maxKey);
                    if (list == null || list.size() < 10) {
                        reqGetHomeWorkID(classId, new INotifyCallBack() {
                            public void onResult(UIData data) {
                                loadHomeWorkList(data.getErrorCode(), classId, maxKey, call);
                            }

                            @Override
                            public void notifyCallBack(Object object) {
                                onResult((UIData) object);
                            }
                        });
                    } else {
                        dispatchHomeWorks(classId, ClassHomeWorkListCallback.RefreshType.TYPE_DOWN, maxKey, list, call);
                    }
                }
            }
        });
    }

    /**
     * Only maxKey 0 together with count 1 goes straight to the server. Every other combination
     * reads locally first and fetches when fewer than 10 entries are stored. Example: (0, 1)
     * fetches; (0, 20) with 12 stored entries is served locally and dispatched as TYPE_DOWN.
     */
    @Override
    public void reqGetAfficheListUp(int classId, long maxKey, int count, INotifyCallBack<ClassAfficheListCallback> listener) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(maxKey == 0 && count == 1) {
                    reqGetAfficheID(classId, maxKey, count, new INotifyCallBack() {
                        public void onResult(UIData data) {
                            loadAfficheList(data.getErrorCode(), classId, maxKey, listener);
                        }

                        @Override
                        public void notifyCallBack(Object object) {
                            onResult((UIData) object);
                        }
                    });
                } else {
                    List<AfficheEntity> list = DaoProvider.getAfficheRepository().listAffiches(classId, maxKey);
                    if (list == null || list.size() < 10) {
                        reqGetAfficheID(classId, maxKey, count, new INotifyCallBack() {
                            public void onResult(UIData data) {
                                loadAfficheList(data.getErrorCode(), classId, maxKey, listener);
                            }

                            @Override
                            public void notifyCallBack(Object object) {
                                onResult((UIData) object);
                            }
                        });
                    } else {
                        dispatchAffiches(classId, ClassAfficheListCallback.RefreshType.TYPE_DOWN, maxKey, list, listener);
                    }
                }
            }
        });
    }

    /**
     * Exam id, maxKey and the id list go into one body, command 66.
     */
    @Override
    public void reqParentsGetResult(final int classId, final String examinId, final long maxKey, final List<Integer> idList, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildReadStatusBody(examinId, maxKey, idList);
                commonSend(66, 0, classId, content, callBack);
            }
        });
    }

    /**
     * count and reqTime go through buildAfficheIdBody into command 96.
     */
    @Override
    public void reqGrowingAlbum(final int classId, final int count, final long reqTime, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildAfficheIdBody(count, reqTime);
                commonSend(96, 0, classId, content, callBack);
            }
        });
    }

    /**
     * Sends the entity as built, with no upload; reqUploadGrowingAlbum calls this after its
     * attachments are uploaded.
     */
    @Override
    public void publishGrowingAlbum(final GrowingAlbumEntity albumEntity, final INotifyCallBack callBack){
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildGrowingAlbumBody(albumEntity);
                commonSend(94, 0, albumEntity.getClassID(), content, callBack);
            }
        });
    }

    /**
     * Assigns a UUID and file ids, registers active and pending keys, uploads the attachments and
     * then publishes; with no files it publishes at once, and a failed upload sends nothing.
     * getFiles() must not be null, since the loop calls size() on it.
     */
    @Override
    public void reqUploadGrowingAlbum(final GrowingAlbumEntity albumEntity, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                albumEntity.setId(UUID.randomUUID().toString());
                List<FileParam> fileList = albumEntity.getFiles();
                for (int i = 0; i < fileList.size(); i++) {
                    FileParam param = fileList.get(i);
                    param.setFileId(YFileHelper.getFileIdByName(param.getFileName()));
                }
                getServiceExecutor().addActiveKey(albumEntity.getId());
                getServiceExecutor().addPendingKey(albumEntity.getId());
                final List<FileParam> uploadTxtList = new ArrayList<>();
                uploadTxtList.addAll(albumEntity.getFiles());
                if (uploadTxtList.isEmpty()) {
                    publishGrowingAlbum(albumEntity, callBack);
                } else {
                    PublishFileUploaderTcp.getInstance().uploadAttachs(uploadTxtList, new PublishFileUploaderTcp.TaskCallback() {
                        @Override
                        public void callback(String s, boolean ret) {
                            if (ret) {
                                albumEntity.setFiles(uploadTxtList);
                                publishGrowingAlbum(albumEntity, callBack);
                            }
                        }
                    }, true);
                }
            }
        });
    }

    /**
     * Class id goes into an organize body, command 89, with no class address.
     */
    @Override
    public void reqRecommendClass(final int classId, final INotifyCallBack notifyCallBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildOrganizeBody(classId);
                commonSend(89, content, notifyCallBack);
            }
        });
    }

    /**
     * Org id goes into the body of command 52.
     */
    @Override
    public void reqRecommendOrg(final int orgId, final INotifyCallBack callBack){
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildProductOptionalBody(orgId);
                commonSend(52, content, callBack);
            }
        });
    }

    /**
     * All eight activity fields go through buildAfficheBody into command 83.
     */
    @Override
    public void submitActivityInfo(final String title, final long deadLine, final int total, final String address,
                                   final String remark, final int type, final String contactName, final String mobile, final INotifyCallBack
            notifyCallBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildAfficheBody(title, deadLine,total,address, remark,
                        type, contactName,mobile);
                commonSend(83, content, notifyCallBack);
            }
        });
    }

    /**
     * Local only: activity details from maxKey.
     */
    @Override
    public List<ActivityDeatilEntity> getActivityList(long maxKey) {
        return DaoProvider.getActivityDetailRepository().listActivityDetails(maxKey);
    }

    @Override
    public ActivityDeatilEntity getActivityEntity(String eventId) {
        return DaoProvider.getActivityDetailRepository().getActivityDetail(eventId);
    }

    /**
     * Maps infoType to a number in the body: TYPE_NOTIFY gives 2, TYPE_FILE 3, TYPE_EXAM_RECORD 4,
     * and anything else, including null, gives 1. The content id and the original infoType travel
     * as the extra pair of command 34.
     */
    @Override
    public void reqContentIsRead(final String contentId, final ClassInfoType infoType, final int classId, final INotifyCallBack
            notifyCallBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int type = 1;
                if(infoType == ClassInfoType.TYPE_NOTIFY) {
                    type = 2;
                } else if(infoType == ClassInfoType.TYPE_FILE) {
                    type = 3;
                } else if( infoType == ClassInfoType.TYPE_EXAM_RECORD){
                    type = 4;
                }
                String content = JsonRequestBuilder.buildStringIntABody(contentId, type);

                Pair<String, ClassInfoType> typePair = new Pair<>(contentId, infoType);
                commonSend(34, 0, classId, content, typePair, notifyCallBack);
            }
        });
    }

    /**
     * Local only: readers of a content item by type.
     */
    @Override
    public List<ContentRead> queryContentUser(String contentId, int type) {
        return DaoProvider.getContentReadRepository().listContentReads(contentId, type);
    }

    /**
     * First page when the throttle (553648175, classId) is due: the stored albums of the class are
     * deleted on the caller's thread before the sync is queued, so the reload reads only what is
     * stored after that point, and a failure reports the error with a null list. Not due: local
     * read with code 0. Later pages: null or fewer than 10 stored entries trigger a sync from
     * maxKey.
     */
    @Override
    public void getClassAlbumListDown(final int classId, final long maxKey, final INotifyCallBack<ClassAlbumListCallback> callBack) {
        if (maxKey <= 0) {
            if (RequestThrottle.getInstance().needRequest(553648175, "" + classId)) {
                DaoProvider.getClassAlbumRepository().deleteClassAlbum(classId);
                sendClassAlbumRequest(classId, 0, 2, new INotifyCallBack() {
                    public void onResult(UIData data) {
                        loadAlbumListCallback(classId, data.getErrorCode(), 0, callBack);
                    }

                    @Override
                    public void notifyCallBack(Object object) {
                        onResult((UIData) object);
                    }
                });
            } else {
                loadAlbumListCallback(classId, 0, 0, callBack);
            }
        } else {
            List<ClassAlbumEntity> albumListDB = DaoProvider.getClassAlbumRepository().listClassAlbums(classId, maxKey);

            if (albumListDB == null || albumListDB.size() < 10) {
                sendClassAlbumRequest(classId, maxKey, 2, new INotifyCallBack() {
                    public void onResult(UIData data) {
                        loadAlbumListCallback(classId, data.getErrorCode(), maxKey, callBack);
                    }

                    @Override
                    public void notifyCallBack(Object object) {
                        onResult((UIData) object);
                    }
                });

            } else {
                loadAlbumListCallback(classId, 0, maxKey, callBack);
            }
        }
    }

    /**
     * Posts to the executor so that the delete and the local reads in getClassAlbumListDown run
     * off the caller's thread.
     */
    @Override
    public void getClassAlbumListUp(final int classId, final INotifyCallBack<ClassAlbumListCallback> callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getClassAlbumListDown(classId, 0, callBack);
            }
        });
    }

    /**
     * Builds the local path, then starts a download unless one for the same id and type is already
     * running. Completion goes to mFileDownloadObserver, which only fires the file-download event
     * with the path.
     */
    @Override
    public void downloadFileTcp(final String fileId, final int nFileType, final boolean isCommon, final String msgType) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = YFileHelper.getPathByName(YFileUtils.getFileNameByFileType(nFileType, fileId, isCommon, msgType));
                // Type 1 with isCommon is checked and transferred as type 8; every other
                // combination keeps nFileType.
                if (nFileType == 1 && isCommon) {
                    if (!YueyunClient.getFTransManager().isDownloading(fileId, 8)) {
                        YueyunClient.getFTransManager().download(fileId, "2", 8,
                                    fileName, mFileDownloadObserver);
                    }
                } else {
                    if(!YueyunClient.getFTransManager().isDownloading(fileId,nFileType)) {
                        YueyunClient.getFTransManager().download(fileId, "2", nFileType, fileName, mFileDownloadObserver);
                    }
                }
            }
        });
    }

    /**
     * Forwards to the six-argument overload, whose parameter order is (destUserId, fileId,
     * msgType, nFileType, isCommon, infoType), with TYPE_CLASS_CIRCLE as the info type.
     */
    @Override
    public void downloadCircleFileTcp(String destUserId, String fileId, String msgType, int nFileType, boolean isCommon) {
        downloadFileTcp(destUserId, fileId, msgType, nFileType, isCommon, ClassInfoType.TYPE_CLASS_CIRCLE);
    }

    /**
     * Same type mapping as the four-argument version, but it records fileId with (destUserId,
     * infoType) in mapDownloadingTypeFile before starting, so mFileN2TDownLoadObserver can route
     * the result.
     */
    @Override
    public void downloadFileTcp(final String destUserId, final String fileId, final String msgType, final int nFileType, final boolean
            isCommon, final ClassInfoType infoType) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = YFileHelper.getPathByName(YFileUtils.getFileNameByFileType(nFileType, fileId, isCommon, msgType));
                int fileType = nFileType;
                // Example: nFileType 1 with isCommon true becomes fileType 8, used both for the
                // running check and for the download.
                if (nFileType == 1 && isCommon) {
                    fileType = 8;
                }

                // When a transfer for this id and type is already running, nothing is recorded and
                // the earlier map entry is kept.
                if(!YueyunClient.getFTransManager().isDownloading(fileId,fileType)) {
                    mapDownloadingTypeFile.put(fileId, new Pair<>(destUserId, infoType));
                    YueyunClient.getFTransManager().download(fileId, "2", fileType, fileName, mFileN2TDownLoadObserver);
                }
            }
        });
    }

    /**
     * 附件下载观察者
     */
    private FTransObserver mFileN2TDownLoadObserver = new FTransObserver() {
        // Needs the map entry for this file id: downloads using this observer are started by the
        // six-argument downloadFileTcp, which records it first. Without an entry,
        // messageIdTypePair is null and reading its first half throws.
        @Override
        public void onSuccess(FileTransferParam fileTransferParam, int responseCode) {
            Pair<String, ClassInfoType> messageIdTypePair = mapDownloadingTypeFile.remove(fileTransferParam.getFileId());

            // The first half is the destUserId value given to downloadFileTcp; here it is used as
            // the id of the circle or notice to update.
            String messageId = messageIdTypePair.first;
            ClassInfoType infoType = messageIdTypePair.second;

            // For circles, a type-7 text file is read and written into the stored circle content
            // before the circle is reloaded, so both notifications carry the updated record; other
            // file types just re-announce the stored circle.
            if(infoType == ClassInfoType.TYPE_CLASS_CIRCLE) {
                if(fileTransferParam.getFileType() ==  7) {
                    String content = YFileHelper.readToString(fileTransferParam.getFilePath());
                    DaoProvider.getClassCircleInteractionRepository().updateCircleContent(messageId,content);
                }
                ClassCircleEntity cicleEntity = DaoProvider.getClassCircleInteractionRepository().getClassCircle(messageId);
                if(cicleEntity != null){
                    ClassCircleChangeNotify notify = new ClassCircleChangeNotify(cicleEntity, ClassCircleChangeNotify.Type.CHANGE);
                    notifyUIObj(553648247, notify);
                    ClassInfoChangeNotify classInfoChangeNotify = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, cicleEntity);
                    notifyUIObj(553648245, classInfoChangeNotify);
                }
            } else if(infoType == ClassInfoType.TYPE_NOTIFY) {
                // For notices, type 4 files are only announced by path. A type-7 text is read and
                // passed with the id to removeAfficheFor before the class info is reloaded and
                // announced as UPDATE.
                if (fileTransferParam.getFileType() == 4) {
                    notifyUIObj(553648248, fileTransferParam.getFilePath());
                } else {
                    if (fileTransferParam.getFileType() ==  7) {
                        String content = YFileHelper.readToString(fileTransferParam.getFilePath());
                        DaoProvider.getClassAfficheRepository().removeAfficheFor(messageId,content);
                    }
                    ClassInfoEntity classInfoEntity = DaoProvider.getClassAfficheRepository().getClassInfo(messageId);
                    if(classInfoEntity != null){
                        ClassInfoChangeNotify notify = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, classInfoEntity);
                        notifyUIObj(553648245, notify);
                    }
                }
            } else if(infoType == ClassInfoType.TYPE_FILE) {
                // File and track-record downloads only announce the path; other info types fire
                // nothing.
                notifyUIObj(553648248, fileTransferParam.getFilePath());
            } else if(infoType == ClassInfoType.TYPE_TRACK_RECORD) {
                notifyUIObj(553648248, fileTransferParam.getFilePath());
            }

            // Runs for every info type, including those no branch above handles, after any
            // notifications have been sent.
            YueyunClient.getFTransManager().delelteOneSuccessTask(fileTransferParam.getFilePath());
        }

        // Progress, cancel, failure and other events are ignored, so nothing reaches the UI for
        // them.
        @Override
        public void onProgress(FileTransferParam fileTransferParam, long progress, long total) {
        }

        @Override
        public void onCancel(FileTransferParam fileTransferParam, int responseCode) {
        }

        @Override
        public void onFailure(FileTransferParam fileTransferParam, int responseCode) {

        }

        @Override
        public void onOtherEvent(FileTransferParam fileTransferParam, int responseCode) {
        }
    };

    /**
     * 附件下载观察者
     */
    private FTransObserver mFileDownloadObserver = new FTransObserver() {
        // Announces the path on 553648248, then removes the finished task from the transfer
        // manager.
        @Override
        public void onSuccess(FileTransferParam fileTransferParam, int responseCode) {
            notifyUIObj(553648248, fileTransferParam.getFilePath());
            YueyunClient.getFTransManager().delelteOneSuccessTask(fileTransferParam.getFilePath());
        }

        // The other transfer events are ignored by this observer.
        @Override
        public void onProgress(FileTransferParam fileTransferParam, long progress, long total) {
        }

        @Override
        public void onCancel(FileTransferParam fileTransferParam, int responseCode) {
        }

        @Override
        public void onFailure(FileTransferParam fileTransferParam, int responseCode) {
        }

        @Override
        public void onOtherEvent(FileTransferParam fileTransferParam, int responseCode) {
        }
    };


    ////////////////////////////////////private////////////////////////////////////////////////////
    // 本地分发与拉取
    private void loadHomeWorkList(int errorCode, int classId, long requestTime, INotifyCallBack<ClassHomeWorkListCallback> call) {
        // Runs on the executor. With error code 0 it re-reads stored homework from requestTime and
        // dispatches it, which may fetch details for entries missing a subject; any other code
        // delivers a null list with that code. requestTime ≤ 0 means TYPE_UP.
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ClassHomeWorkListCallback.RefreshType refreshType = requestTime <= 0 ? ClassHomeWorkListCallback.RefreshType.TYPE_UP : ClassHomeWorkListCallback.RefreshType.TYPE_DOWN;
                if(errorCode == 0){
                    List<HomeWorkEntity> homeWorkEntityList = DaoProvider.getHomeWorkRepository().listHomeWorks(classId, requestTime);
                    dispatchHomeWorks(classId, refreshType, requestTime, homeWorkEntityList, call);
                } else {
                    ClassHomeWorkListCallback callback = new ClassHomeWorkListCallback(null, classId, refreshType, errorCode);
                    runOnUIThreadObj(call, callback);
                }
            }
        });
    }

    /**
     * Same shape as loadHomeWorkList for circle posts, dispatching through dispatchCircles.
     */
    private void loadCircleList(int errorCode, final long requestTime, final int classId, INotifyCallBack<ClassCircleListCallback> call) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ClassCircleListCallback.RefreshType refreshType = requestTime <= 0 ? ClassCircleListCallback.RefreshType.TYPE_UP : ClassCircleListCallback.RefreshType.TYPE_DOWN;
                if(errorCode == 0){
                    List<ClassCircleEntity> lstCircle = DaoProvider.getClassCircleRepository().listClassCircles(classId, requestTime);
                    dispatchCircles(classId, refreshType, requestTime, lstCircle, call);
                } else {
                    ClassCircleListCallback callback = new ClassCircleListCallback(null, classId, refreshType, errorCode);
                    runOnUIThreadObj(call, callback);
                }
            }
        });
    }

    /**
     * Same shape as loadHomeWorkList for notices, dispatching through dispatchAffiches.
     */
    private void loadAfficheList(int errorCode, int classId, long requestTime, INotifyCallBack<ClassAfficheListCallback> call) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ClassAfficheListCallback.RefreshType refreshType = requestTime <= 0 ? ClassAfficheListCallback.RefreshType.TYPE_UP : ClassAfficheListCallback.RefreshType.TYPE_DOWN;
                if(errorCode == 0){
                    List<AfficheEntity> afficheEntityList = DaoProvider.getAfficheRepository().listAffiches(classId, requestTime);
                    dispatchAffiches(classId, refreshType, requestTime, afficheEntityList, call);
                } else {
                    ClassAfficheListCallback callback = new ClassAfficheListCallback(null, classId, refreshType, errorCode);
                    runOnUIThreadObj(call, callback);
                }
            }
        });
    }

    /**
     * The album id, class id and reqTime go into a sync bean that is passed as the extra value of
     * command 50 alongside the body.
     */
    private void sendAlbumPicsSync(final int classId, final String albumId,
                                  final long reqTime, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {

            @Override
            public void run() {
                String content = JsonRequestBuilder.buildAlbumPicsBody(albumId, reqTime);
                AlbumPicsSyncBean syncBean = new AlbumPicsSyncBean(classId, albumId, reqTime);
                commonSend(50, 0, classId, content, syncBean, callBack);
            }
        });
    }

    /**
     * itemId is the second body field; callers pass 2. The (classId, timeReq) pair goes along as
     * the extra value of command 47.
     */
    private void sendClassAlbumRequest(final int classId,
                                      final long timeReq, final int itemId, final INotifyCallBack callBack) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = JsonRequestBuilder.buildSyncAlbumBody(timeReq, itemId);
                Pair<Integer, Long> timePair = new Pair<>(classId, timeReq);
                commonSend(47, 0, classId, content, timePair, callBack);
            }
        });
    }

    /**
     * Unlike the other loaders, delivers the stored albums directly, with no detail fetch; a
     * non-zero code yields a null list.
     */
    private void loadAlbumListCallback(final int classId, final int errorCode,
                                      final long reqTime, final INotifyCallBack<ClassAlbumListCallback> call) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ClassAlbumListCallback.RefreshType refreshType = reqTime <= 0 ? ClassAlbumListCallback.RefreshType.TYPE_UP :
                        ClassAlbumListCallback.RefreshType.TYPE_DOWN;
                if (errorCode == 0) {
                    List<ClassAlbumEntity> albumEntityList = DaoProvider.getClassAlbumRepository().listClassAlbums(classId, reqTime);
                    ClassAlbumListCallback callback = new ClassAlbumListCallback(albumEntityList, classId, refreshType,
                            errorCode);
                    runOnUIThreadObj(call, callback);
                } else {
                    ClassAlbumListCallback callback = new ClassAlbumListCallback(null, classId, refreshType, errorCode);
                    runOnUIThreadObj(call, callback);
                }
            }
        });
    }

    /**
     * Delivers stored pictures from timestamp directly; a non-zero code yields a null list.
     * timestamp ≤ 0 means TYPE_UP.
     */
    private void loadAlbumPicList(final String albumId, final int errorCode,
                                  final long timestamp, final INotifyCallBack<AlbumPicListCallback> listener) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AlbumPicListCallback.RefreshType refreshType = timestamp <= 0 ? AlbumPicListCallback
                        .RefreshType.TYPE_UP : AlbumPicListCallback.RefreshType.TYPE_DOWN;
                if (errorCode == 0) {
                    List<AlbumPicEntity> dataList = DaoProvider.getAlbumPicRepository().listAlbumPics(albumId, timestamp);
                    AlbumPicListCallback callback = new AlbumPicListCallback(refreshType, albumId, dataList, errorCode);
                    runOnUIThreadObj(listener, callback);
                } else {
                    AlbumPicListCallback callback = new AlbumPicListCallback(refreshType, albumId, null, errorCode);
                    runOnUIThreadObj(listener, callback);
                }
            }
        });
    }

    /**
     * 文本内容写入文件做附件
     */
    private void fillTextContent(String content, ContentFieldSetter contentFieldSetter) {

        // Splits text by length with a 60-character head. Up to 60 characters: title only. 61 to
        // 300: title is the first 60, detail the rest. Over 300: title the first 60, detail
        // characters 60 to 300, the remainder written to a new txt file. Example: 500 characters
        // give title 60, detail 240, file 200. A null content throws at length().
        int MAX_HEAD_LEN = 60;
        int totalLen = content.length();
        YLog.d("trace", "mid=0x managerWordFile :" +totalLen);
        if (totalLen <= MAX_HEAD_LEN ) {
            contentFieldSetter.setTitle(content);
        } else if (totalLen > MAX_HEAD_LEN) {

            // Text beyond character 300 is not kept in the entity itself; it lives only in the txt
            // file that the upload helpers attach as type 7.
            if (totalLen > 300) {
                contentFieldSetter.setTitle(content.substring(0, MAX_HEAD_LEN));
                contentFieldSetter.setDetail(content.substring(MAX_HEAD_LEN, 300));
                contentFieldSetter.setHasDetail(true);
                //文本做附件
                File txtFile = YFileHelper.newFileByName(DateUtil.currentTime() + ".txt");
                // txtFileId is the file name without ".txt", for example "12345.txt" gives
                // "12345". It is set before writing, so it stays set even when the write fails and
                // only a stack trace is printed.
                String fileId = txtFile.getName();
                contentFieldSetter.setTxtFileId(fileId.substring(0, fileId.lastIndexOf(".")));
                FileWriter fw = null;
                try {
                    fw = new FileWriter(txtFile);
                    String fileTextContent = content.substring(300, totalLen);
                    fw.write(fileTextContent);
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } else {
                // 61 to 300 characters: no file is created, and the detail holds everything after
                // the first 60.
                contentFieldSetter.setTitle(content.substring(0, MAX_HEAD_LEN));
                contentFieldSetter.setDetail(content.substring(MAX_HEAD_LEN, totalLen));
                contentFieldSetter.setHasDetail(true);
            }
        }
    }

    /**
     * Registers active and pending keys, then publishes at once when there are no files or after
     * the uploader reports success; with ret false nothing is sent. Homework has no txt
     * attachment, so the file list is set back unchanged.
     */
    private void uploadHomeWorkThenPublish(final HomeWorkEntity homeWorkEntity, final INotifyCallBack callBack) {
        getServiceExecutor().addActiveKey(homeWorkEntity.getId());
        getServiceExecutor().addPendingKey(homeWorkEntity.getId());
        final List<FileParam> files = new ArrayList<>();
        files.addAll(homeWorkEntity.getFiles());
        if(files.isEmpty()) {
            publishHomeWork(homeWorkEntity, callBack);
        } else {
            PublishFileUploaderTcp.getInstance().uploadAttachs(files, new PublishFileUploaderTcp.TaskCallback() {
                @Override
                public void callback(String s, boolean ret) {
                    if (ret) {
                        homeWorkEntity.setFiles(files);
                        publishHomeWork(homeWorkEntity, callBack);
                    }
                }
            }, true);
        }
    }

    /**
     * Same flow as uploadCircleThenPublish: the notice text file is added as a type-7 entry,
     * uploaded, then moved from the attachment list into txtFileId before publishing.
     */
    private void uploadAfficheThenPublish(final AfficheEntity afficheEntity, final INotifyCallBack callBack) {
        getServiceExecutor().addActiveKey(afficheEntity.getId());
        getServiceExecutor().addPendingKey(afficheEntity.getId());
        final List<FileParam> files = new ArrayList<>();
        files.addAll(afficheEntity.getFiles());
        String txtFileId = afficheEntity.getTxtFileId();
        if(!TextUtils.isEmpty(txtFileId)) {
            files.add(new FileParam(txtFileId, txtFileId + ".txt", 7));
        }
        if(files.isEmpty()) {
            publishAffiche(afficheEntity, callBack);
        } else {
            PublishFileUploaderTcp.getInstance().uploadAttachs(files, new PublishFileUploaderTcp.TaskCallback() {
                @Override
                public void callback(String s, boolean ret) {
                    if (ret) {
                        // Picks the first type-7 entry, which may be a caller-supplied one rather
                        // than the generated text file; break stops the for-each right after
                        // remove.
                        for(FileParam param : files) {
                            if (param.getFileType() == 7) {
                                afficheEntity.setTxtFileId(param.getFileId());
                                files.remove(param);
                                break;
                            }
                        }
                        afficheEntity.setFiles(files);
                        publishAffiche(afficheEntity, callBack);
                    }
                }
            }, true);
        }
    }

    /**
     * Sends only when removeActiveKey(id) returns true; the body is built with
     * buildPubClassCircleBody from title, detail, txtFileId and files, command 40.
     */
    private void publishAffiche(AfficheEntity afficheEntity, INotifyCallBack callBack) {

        if(getServiceExecutor().removeActiveKey(afficheEntity.getId())) {
            String taskContent = JsonRequestBuilder.buildPubClassCircleBody(
                    afficheEntity.getTitle(),
                    afficheEntity.getDetail(),
                    afficheEntity.getTxtFileId(),
                    afficheEntity.getFiles());
            commonSend(40, 0, afficheEntity.getClassID(), taskContent, callBack);
        }
    }

    /**
     * Sends only when removeActiveKey(id) returns true; the whole entity is serialized by
     * buildHomeWorkBody into command 36.
     */
    private void publishHomeWork(HomeWorkEntity homeWorkEntity, INotifyCallBack callBack) {

        if(getServiceExecutor().removeActiveKey(homeWorkEntity.getId())) {

            String taskContent = JsonRequestBuilder.buildHomeWorkBody(homeWorkEntity);
            commonSend(36, 0, homeWorkEntity.getClassID(), taskContent, callBack);
        }
    }

    /**
     * Called after a homework detail request: with code 0 it re-reads the stored page so the
     * entries filled in by the reply are delivered; otherwise a null list with the server code.
     * The refresh type comes from the caller, not from requestTime.
     */
    private void returnHomeWorkList(final UIData data, final long requestTime, final int classId, final ClassHomeWorkListCallback
            .RefreshType refreshType, final INotifyCallBack<ClassHomeWorkListCallback> call) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(data.getErrorCode() == 0) {
                    List<HomeWorkEntity> homeWorkEntityList = DaoProvider.getHomeWorkRepository().listHomeWorks(classId, requestTime);
                    ClassHomeWorkListCallback callbackData = new ClassHomeWorkListCallback(homeWorkEntityList, classId, refreshType, 0);
                    runOnUIThreadObj(call, callbackData);
                } else {
                    ClassHomeWorkListCallback callbackData = new ClassHomeWorkListCallback(null, classId, refreshType, data.getErrorCode());
                    runOnUIThreadObj(call, callbackData);
                }
            }
        });
    }

    /**
     * Notice counterpart of returnHomeWorkList: re-reads the stored page on success, otherwise
     * delivers a null list with the code.
     */
    private void returnAfficheList(final UIData data, final long requestTime, final int classId, final ClassAfficheListCallback
            .RefreshType refreshType, final INotifyCallBack<ClassAfficheListCallback> call) {
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(data.getErrorCode() == 0) {
                    List<AfficheEntity> afficheEntityList = DaoProvider.getAfficheRepository().listAffiches(classId, requestTime);
                    ClassAfficheListCallback callbackData = new ClassAfficheListCallback(afficheEntityList, classId, refreshType, 0);
                    runOnUIThreadObj(call, callbackData);
                } else {
                    ClassAfficheListCallback callbackData = new ClassAfficheListCallback(null, classId, refreshType, data.getErrorCode());
                    runOnUIThreadObj(call, callbackData);
                }
            }
        });
    }

    /**
     * Circle counterpart of returnHomeWorkList.
     */
    private void returnCircleList(final UIData data, final long requestTime, final int classId, final ClassCircleListCallback
            .RefreshType refreshType, final INotifyCallBack<ClassCircleListCallback> call){
        getServiceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(data.getErrorCode() == 0) {
                    List<ClassCircleEntity> circleEntityList = DaoProvider.getClassCircleRepository().listClassCircles(classId, requestTime);
                    ClassCircleListCallback callbackData = new ClassCircleListCallback(circleEntityList, classId, refreshType, 0);
                    runOnUIThreadObj(call, callbackData);
                } else {
                    ClassCircleListCallback callbackData = new ClassCircleListCallback(null, classId, refreshType, data.getErrorCode());
                    runOnUIThreadObj(call, callbackData);
                }
            }
        });
    }

    /**
     * Entries with an empty subject count as incomplete. If none are incomplete the list is
     * delivered at once with code 0; otherwise only those entries are requested and the page is
     * re-read after the reply. A null or empty list is delivered as it is, so the callback can
     * receive null.
     */
    private void dispatchHomeWorks(final int classId, final ClassHomeWorkListCallback.RefreshType refreshType, final long requestTime,
                                   List<HomeWorkEntity> homeWorkEntityList, final INotifyCallBack<ClassHomeWorkListCallback>
            call) {
        if(homeWorkEntityList!=null&&!homeWorkEntityList.isEmpty()){
            final List<HomeWorkEntity> reqHomeWorkEntityList = new ArrayList<HomeWorkEntity>();
            for(HomeWorkEntity homeWorkEntity : homeWorkEntityList) {
                if(TextUtils.isEmpty(homeWorkEntity.getSubject())) {
                    reqHomeWorkEntityList.add(homeWorkEntity);
                }
            }
            if(reqHomeWorkEntityList.isEmpty()){
                runOnUIThreadObj(call, new ClassHomeWorkListCallback(homeWorkEntityList, classId, refreshType, 0));
            }else {
                reqGetHomeWorkList(classId, reqHomeWorkEntityList, new INotifyCallBack() {
                    public void onResult(UIData data) {
                        returnHomeWorkList(data, requestTime, classId, refreshType, call);
                    }

                    @Override
                    public void notifyCallBack(Object object) {
                        onResult((UIData) object);
                    }
                });
            }
        } else {
            runOnUIThreadObj(call, new ClassHomeWorkListCallback(homeWorkEntityList, classId, refreshType, 0));
        }
    }

    /**
     * Entries with no title and no files count as incomplete, the rest are complete; delivery
     * follows the same rules as dispatchHomeWorks.
     */
    private void dispatchAffiches(final int classId, final ClassAfficheListCallback.RefreshType refreshType, final long requestTime,
                                  List<AfficheEntity> afficheEntityList, final INotifyCallBack<ClassAfficheListCallback> call){
        if(afficheEntityList!=null&&!afficheEntityList.isEmpty()){
            final List<AfficheEntity> reqAfficheEntityList = new ArrayList<AfficheEntity>();
            for(AfficheEntity afficheEntity : afficheEntityList) {
                String title = afficheEntity.getTitle();
                List<FileParam> fileParamList = afficheEntity.getFiles();
                if(TextUtils.isEmpty(title) && (fileParamList == null || fileParamList.size() ==0)) {
                    reqAfficheEntityList.add(afficheEntity);
                }
            }
            if(reqAfficheEntityList.isEmpty()){
                runOnUIThreadObj(call, new ClassAfficheListCallback(afficheEntityList, classId, refreshType, 0));
            }else {
                reqGetAfficheDetailList(classId, reqAfficheEntityList, new INotifyCallBack() {
                    public void onResult(UIData data) {
                        returnAfficheList(data, requestTime, classId, refreshType, call);
                    }

                    @Override
                    public void notifyCallBack(Object object) {
                        onResult((UIData) object);
                    }
                });
            }
        } else {
            runOnUIThreadObj(call, new ClassAfficheListCallback(afficheEntityList, classId, refreshType, 0));
        }
    }

    /**
     * Entries with no title and isHasAttachs() false count as incomplete; the complete list or a
     * null or empty list is delivered directly, otherwise reqClassCircleBatch runs before the page
     * is re-read.
     */
    private void dispatchCircles(final int classId, final ClassCircleListCallback.RefreshType refreshType, final long requestTime,
                                  List<ClassCircleEntity> circleEntityList, final INotifyCallBack<ClassCircleListCallback> call){
        if(circleEntityList!=null&&!circleEntityList.isEmpty()){
            final List<ClassCircleEntity> reqCircleEntityList = new ArrayList<ClassCircleEntity>();
            for(ClassCircleEntity circleEntity : circleEntityList) {
                String title = circleEntity.getTitle();
                boolean hasAttachment = circleEntity.isHasAttachs();
                if(TextUtils.isEmpty(title) && !hasAttachment) {
                    reqCircleEntityList.add(circleEntity);
                }
            }
            if(reqCircleEntityList.isEmpty()){
                runOnUIThreadObj(call, new ClassCircleListCallback(circleEntityList, classId, refreshType, 0));
            }else {
                reqClassCircleBatch(classId, reqCircleEntityList, new INotifyCallBack() {
                    public void onResult(UIData data) {
                        returnCircleList(data, requestTime, classId, refreshType, call);
                    }

                    @Override
                    public void notifyCallBack(Object object) {
                        onResult((UIData) object);
                    }
                });
            }
        } else {
            runOnUIThreadObj(call, new ClassCircleListCallback(circleEntityList, classId, refreshType, 0));
        }
    }
}
