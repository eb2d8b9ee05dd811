/*
 * Implements the article service. Each public request either builds a JSON payload with
 * ArticalJsonBuilder and sends it through the inherited commonSend under a numeric command, or
 * reads and writes the local cache through DaoProvider. Most requests are queued on the
 * ArticalShare executor, so payload building, uploads and cache access happen off the caller's
 * thread. Results reach callers through INotifyCallBack, either from commonSend or from
 * runOnUIThreadObj. Publishing is the longest path: files go through FileUploadQueue first, and
 * the content request is sent only after that succeeds. Comment paging mixes cache and network:
 * cached comments are served when enough exist, otherwise a list request is sent, and comments
 * without a publisher id trigger a second request before the cache is read again and delivered.
 */
package com.dravivan.sdklib.artical.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.fileupload.FileUploadQueue;
import com.dravivan.sdklib.artical.cache.DaoProvider;
import com.dravivan.sdklib.artical.json.ArticalJsonBuilder;
import com.dravivan.sdklib.artical.json.ArticalParser;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.IArticalService;
import com.dravivan.sdklib.yueyunsdk.artical.constant.ArticalDefine;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleSearchCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯service实现
 */
class ArticalServiceImpl extends
        BaseService implements ArticalDefine, IArticalService {

    /**
     * Private, so the only instance is the one handed out by getInstance.
     */
    private ArticalServiceImpl(){
    }

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in getInstance's first, unlocked null check.
     */
    private volatile static ArticalServiceImpl instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the singleton exists, and
     * the inner test stops two threads that both saw null from each creating an instance.
     */
    public static ArticalServiceImpl getInstance(){
        if(instance == null){
            synchronized (ArticalServiceImpl.class){
                if(instance == null)
                    instance = new ArticalServiceImpl();
            }
        }

        return instance;
    }

    @Override
    public int getServiceId() {
        // Service id 24; reqContentPraise and reqBuyLession also pass it explicitly to the
        // commonSend overload that takes a service id.
        return 24;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        // Returns the same ArticalShare singleton as getExecutor, so the base class and this class
        // share one executor.
        return getExecutor();
    }

    public ArticalShare getExecutor() {
        return ArticalShare.getInstance();
    }

    @Override
    public void reqPubArticle(final int contentType, final String title,
                              final FileParam logoForm,
                              final List<FileParam> fileParams,
                              final int option, final String remark,
                              final String source, final String category,
                              final INotifyCallBack callBack) {

        // The whole publish flow runs on the executor, so the caller returns at once and learns
        // the outcome only through callBack.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 上传规则
                // 1.首先上传logo,文档,图集,音频. 2.然后生成文件列表,文件列表上传文件列表json.
                // 3.上传内容请求 ; 如果第一步有上传失败的情况
                // ，则直接返回失败，不上传内容,如果成功3上传内容

                // 步骤1
                List<FileParam> uploadFiles = new ArrayList<>();
                // The logo is always the first entry of the upload batch, and logoForm is read
                // again later for its file id, so it must not be null.
                uploadFiles.add(logoForm); // 1.logo
                // Every element of fileParams must be an OrgPublishFileParam, because each one is
                // cast to that type; a different element type throws ClassCastException on the
                // executor thread.
                for (int i = 0; i < fileParams.size(); i++) {
                    // 2.文档,图集,音频
                    OrgPublishFileParam fileParam = (OrgPublishFileParam) fileParams.get(i);
                    // 类型7、9的文件不在此处上传
                    if (7 != fileParam.getFileType()
                            && 9 != fileParam.getFileType()) {
                        // 3.设置文件ID
                        String fileId = YFileHelper.getFileIdByName(fileParam.getFileName());
                        // The id is written onto the caller's own objects, so the file list
                        // payload built after the upload sees the ids assigned here.
                        fileParam.setFileId(fileId);
                        fileParam.setUpStatus(10);
                        uploadFiles.add(fileParam);
                    }

                    // 5.上传视频时设置封面
                    if (3 == fileParam.getFileType()) {
                        // A type 3 entry passes the 7/9 filter and is queued itself, then its
                        // thumbnail is queued as well. For inputs of types 1, 3 and 9, the batch
                        // is the logo, the type 1 file, the type 3 file and its thumbnail, and the
                        // type 9 entry stays out.
                        uploadFiles.add(fileParam.getVideoThumbFileParam());
                    }
                }

                // 步骤2
                FileUploadQueue.getInstance().uploadFiles(uploadFiles, new FileUploadQueue.UploadCallback() {
                    @Override
                    public void onUploadResult(String id, boolean isSuccess) {
                        // On success the file list is built from fileParams, the caller's list,
                        // rather than from uploadFiles, so the logo and thumbnails are not added
                        // to it by this method.
                        if (isSuccess) {
                            // 1.判断资讯大小
                            String fileList = ArticalJsonBuilder.buildFileListPayload(fileParams);
                            // Size switch: a file list of 1000 or more characters is written to a
                            // local file and uploaded separately, and shorter ones are embedded in
                            // the content request. For example, 1200 characters take the file
                            // path, while 600 characters, or an empty list, go inline.
                            if (!TextUtils.isEmpty(fileList) && fileList.length() >= 1000) {
                                // 2.资讯大于1K则上传文件
                                // 1.保存详情文件 组成文件对象
                                final OrgPublishFileParam initFileParam = new OrgPublishFileParam();
                                // Prefixing the current time keeps this temporary file's name
                                // apart from those written by earlier publishes.
                                String fileName = DateUtil.currentTime() + "init.txt";
                                YFileHelper.createWriteFileContent(fileName, fileList.getBytes());
                                initFileParam.setFileName(fileName);
                                String fileId = YFileHelper.getFileIdByName(fileName);
                                initFileParam.setFileId(fileId);
                                // Type 7 is one of the types left out of the batch above, so this
                                // detail file travels only through this direct upload and not
                                // through FileUploadQueue.
                                initFileParam.setFileType(7);
                                // 2.设置为详情文件,资讯提交时详情文件设置为特殊的真实文件id
                                YueyunClient.getFTransManager().upload(initFileParam.getFileId(),
                                        "2",
                                        initFileParam.getFileType(),
                                        YFileHelper.getFileByName(fileName)
                                                .getAbsolutePath(),
                                        new FTransObserver() {
                                            // Progress, cancel and other events do nothing here;
                                            // only onSuccess and onFailure move the publish
                                            // forward.
                                            @Override
                                            public void onProgress(
                                                    FileTransferParam fileTransferParam, long progress,
                                                    long total) {

                                            }

                                            @Override
                                            public void onSuccess(
                                                    FileTransferParam fileTransferParam, int value) {
                                                // The payload refers to the detail file by the id
                                                // that the transfer reports on success, not by the
                                                // id derived from the file name before the upload.
                                                String fileList = ArticalJsonBuilder.buildFilePayload(
                                                        contentType, title, logoForm.getFileId(),
                                                        fileTransferParam.getRealUploadfileId(), option,
                                                        remark, source, category);
                                                // The Artical passed to commonSend with the payload
                                                // carries only the content type, logo id, publisher
                                                // id and title.
                                                Artical artical = new Artical();
                                                artical.setContentType(contentType);
                                                artical.setLogo(logoForm.getFileId());
                                                artical.setPublisherId(YueyunClient.getSelfId());
                                                artical.setTitle(title);
                                                commonSend(16, fileList, artical, callBack);
                                            }

                                            // A failed detail upload reports the same code pair as
                                            // a failed batch upload, so the caller cannot tell
                                            // which of the two uploads failed.
                                            @Override
                                            public void onFailure(
                                                    FileTransferParam fileTransferParam, int value) {
                                                //发送失败
                                                callbackUICustom(402653200, 10002, callBack);
                                            }

                                            @Override
                                            public void onCancel(FileTransferParam fileTransferParam, int value) {

                                            }

                                            @Override
                                            public void onOtherEvent(
                                                    FileTransferParam fileTransferParam,
                                                    int value) {

                                            }
                                        });

                            } else {
                                // 3.推送内容
                                String contentPayload = ArticalJsonBuilder.buildFilePayload(
                                        contentType, title, logoForm.getFileId(), fileParams, option, remark,
                                        source, category);
                                // The inline branch mirrors the detail-file branch, but hands the
                                // whole fileParams list to buildFilePayload instead of an uploaded
                                // file id.
                                Artical artical = new Artical();
                                artical.setContentType(contentType);
                                artical.setLogo(logoForm.getFileId());
                                artical.setPublisherId(YueyunClient.getSelfId());
                                artical.setTitle(title);
                                commonSend(16, contentPayload, artical, callBack);
                            }
                        } else {
                            //文件上传失败
                            callbackUICustom(402653200, 10002, callBack);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void reqArticleList(final List<Artical> articals, final INotifyCallBack callBack) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // If the builder returns an empty payload, nothing is sent: a caller with a
                // callback gets code -2, and a null callback means a silent return.
                String fileListJson = ArticalJsonBuilder.buildArticalListPayload(articals);
                if (TextUtils.isEmpty(fileListJson)) {
                    // 参数为空
                    if (callBack != null) {
                        callbackUICustom(402653201, -2,
                                callBack);
                    }
                    return;
                }
                // Command 17 carries the article list payload; no extra tag object is passed in
                // this overload.
                commonSend(17, fileListJson, callBack);
            }
        };
        getExecutor().execute(reqRunnable);
    }

    @Override
    public void reqArticleOne(final String id, final long time, final INotifyCallBack callBack) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // Only an empty id or a time of exactly zero is rejected here; a negative time
                // goes on to the payload.
                if (TextUtils.isEmpty(id) || time == 0) {
                    if (callBack != null) {
                        // ID 和时间戳错误
                        callbackUICustom(402653202, -2,
                                callBack);
                        return;
                    }
                }
                String param = ArticalJsonBuilder.buildIdTimePayload(id, time);
                commonSend(18, param, callBack);
            }
        };
        getExecutor().execute(reqRunnable);
    }

    @Override
    public void reqArticleReport(String id, INotifyCallBack callBack) {
        // Unlike most requests, this runs synchronously on the caller's thread and passes the id
        // as the extra argument to commonSend.
        commonSend(23, ArticalJsonBuilder.buildDataOnlyPayload(id), id,
                callBack);
    }

    @Override
    public void reqPubComment(final String dataId,
                              final String dataType,
                              final String comment,
                              final String pubUserNick,
                              final String replyUserName,
                              final INotifyCallBack callBack) {

        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // A local record of the new comment as published by the signed-in user; it is
                // passed to commonSend alongside the JSON payload.
                final ArticalComment pub = new ArticalComment();
                pub.setArticalId(dataId);
                pub.setCommentData(dataType);
                // The nickname and user id are read when the task runs on the executor, not when
                // reqPubComment is called.
                String nick = YueyunClient.getAuthService().getSelfName();
                long userId = YueyunClient.getSelfId();
                pub.setPubUserId(userId);
                pub.setPubUserNick(nick);
                //转发评论
                pub.setTargetCommentId(comment);
                //转发的评论内容
                pub.setTargetCommentData(pubUserNick);
                // 回复的用户名
                pub.setReplyUserName(replyUserName);
                // The payload is built directly from the arguments and the nickname, not from the
                // pub object, so the setters above do not change what is sent.
                String param = ArticalJsonBuilder.buildSharePayload(dataId, dataType, nick, comment, pubUserNick);
                commonSend(19, param, pub, callBack);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqArticleDelete(final String dataId, final String dataType, final INotifyCallBack callBack) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // Same guard as reqArticleList: an empty payload yields code -2 with no network
                // request.
                String param = ArticalJsonBuilder.buildDataNamePayload(dataId, dataType);
                if (TextUtils.isEmpty(param)) {
                    if (callBack != null) {
                        // 参数异常
                        callbackUICustom(402653201, -2,
                                callBack);
                    }
                    return;
                }
                commonSend(24, param, callBack);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void deleteComment(String commentId) {
        //删除评论
        DaoProvider.getArticalCommentDao().markCommentRead(commentId);
    }

    @Override
    public void reqSearchCurriculum(final String keyword, final int page, final INotifyCallBack callBack) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                String param = ArticalJsonBuilder.buildPagePayload(keyword, page);
                commonSend(38, param, callBack);
            }
        };
        getExecutor().execute(reqRunnable);
    }

    @Override
    public void reqHomeRecommend(final long sid, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // sid is both encoded into the payload and passed as the extra argument to
                // commonSend.
                String param = ArticalJsonBuilder.buildTimePayload(sid);
                commonSend(37, param, sid, callBk);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqHomeTeacher(final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // Command 36 is sent with a null payload, because this request takes no
                // parameters.
                commonSend(36, null, callBk);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqCurriculumHour(final String id, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // The id goes into the payload through the name-only builder, for command 35.
                String param = ArticalJsonBuilder.buildNameOnlyPayload(id);
                commonSend(35, param, callBk);
            }
        };
        getExecutor().execute(reqRunnable);

    }


    @Override
    public void reqAllLessonLeave(final String id, final long time, final int flag, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // flag fills the type slot of the data/time/type payload for command 33;
                // reqLeaveCurriculumList reuses this builder with a count.
                String param = ArticalJsonBuilder.buildDataTimeTypePayload(id, time, flag);
                commonSend(33, param, callBk);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqContentPraise(final String id, final INotifyCallBack callBack) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses the overload with an explicit service id, command 25 and zero flag bytes,
                // with the id as the extra argument.
                String param = ArticalJsonBuilder.buildContentPraisePayload(id);
                commonSend(getServiceId(), 25, 0x00, 0x00, param, id, callBack);
            }
        };
        getExecutor().execute(reqRunnable);
    }

    @Override
    public void reqLeavePraise(final String id, final INotifyCallBack callBack) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // Command 30, with the id wrapped by the leave-praise builder.
                String param = ArticalJsonBuilder.buildLeavePraisePayload(id);
                commonSend(30, param, callBack);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqPublishLessonList(final long userId, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // The payload uses -1 in the type slot, where reqPurchasedLessonList passes a
                // state, and the send passes the signed-in user's id rather than userId.
                String param = ArticalJsonBuilder.buildOptionalTypePayload(userId, -1);
                commonSend(34, YueyunClient.getSelfId(), 0, param, callBk);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqPurchasedLessonList(final long userId, final int state, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // Same builder as reqPublishLessonList, but the caller's state fills the type
                // slot, and userId is the extra argument to commonSend.
                String param = ArticalJsonBuilder.buildOptionalTypePayload(userId, state);
                commonSend(32, param, userId, callBk);
            }
        };
        getExecutor().execute(reqRunnable);
    }

    @Override
    public void reqLeaveCurriculum(final String sourceId, final String remark, final String reason, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // The signed-in user's name is read from getSelfInfo when the task runs and is
                // added to the payload.
                String param = ArticalJsonBuilder.buildTypedPayload(sourceId, remark, reason, YueyunClient.getSelfInfo().getUserName());
                commonSend(27, param, callBk);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqLeaveCurriculumList(final String masterId, final long time, final int count, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // count fills the type slot of the payload, and time is reused as the extra
                // argument to commonSend.
                String param = ArticalJsonBuilder.buildDataTimeTypePayload(masterId, time, count);
                commonSend(29, param, time, callBk);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqCurricilumList(final long categoryId, final int page, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // page fills the type slot, and categoryId is both encoded and passed as the extra
                // argument.
                String param = ArticalJsonBuilder.buildIdTypePayload(categoryId, page);
                commonSend(26, param, categoryId, callBk);
            }
        };
        getExecutor().execute(reqRunnable);
    }

    @Override
    public void reqBuyLession(final String contentId, final int payType, final String courseNumber, final int price, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // Explicit service id with command 31 and zero flags; payType is passed as the
                // extra argument besides being in the payload.
                String param = ArticalJsonBuilder.buildDetailPayload(contentId, payType, courseNumber, price);
                commonSend(getServiceId(), 31, 0, 0, param, payType, callBk);
            }
        };
        getExecutor().execute(reqRunnable);

    }

    @Override
    public void reqArticleSearchLocal(final String keyword, final long time, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // Local search only: no request is sent, and the result always carries code 0 and
                // is delivered through runOnUIThreadObj.
                List<Artical> articalList = DaoProvider.getArticalStore().searchArticals(keyword, time);
                ArticleSearchCallback articleSearchCallback = new ArticleSearchCallback(articalList, 0);
                runOnUIThreadObj(callBk, articleSearchCallback);
            }
        };
        getExecutor().execute(reqRunnable);
    }

    @Override
    public void reqArticleSearchGlobal(final String keyword, final long time, final int page, final INotifyCallBack callBk) {
        Runnable reqRunnable = new Runnable() {
            @Override
            public void run() {
                // page fills the type slot of the id/time/type payload for command 22.
                String param = ArticalJsonBuilder.buildIdTimeTypePayload(keyword, time, page);
                commonSend(22, param, callBk);
            }
        };
        getExecutor().execute(reqRunnable);
    }

    @Override
    public List<CommentBase> getHomeLogo(final String json) {
        // A synchronous parse on the caller's thread, with no executor and no network.
        List<CommentBase> dataIds = ArticalParser.parseDataCommentList(json);
        return dataIds;
    }

    @Override
    public Artical queryArticleById(String id) {
        // A synchronous cache lookup on the caller's thread, unlike setArticleReaded, which goes
        // through the executor.
        return DaoProvider.getArticalStore().findArtical(id);
    }

    @Override
    public void registArticalCommentNewNotify(INotifyCallBack<ArticleCommentNewNotify> callback) {
        // Register and unregister use the same key, so unregistering with the same callback undoes
        // this registration.
        registNotifier(402678784, callback);
    }

    @Override
    public void unRegistArticalCommentNewNotify(INotifyCallBack<ArticleCommentNewNotify> callback) {
        unRegistNotifier(402678784, callback);
    }

    @Override
    public void getCommentsDown(final String articalId, final long time, final INotifyCallBack<ArticleCommentListCallback> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A time of zero or less asks for the newest page: the server is always queried
                // from time 0, and the cache is not checked first.
                if (time <= 0) {
                    // 获取头部的
                    sendCommentListRequest(articalId, 0, new INotifyCallBack() {
                        @Override
                        public void notifyCallBack(Object o) {
                            // The object given to a commonSend callback is cast to UIData, so the
                            // response must arrive in that form.
                            UIData uiData = (UIData) o;
                            handleCommentListResponse(articalId, time, uiData, callback);
                        }
                    });
                } else {
                    // 获取尾部的
                    List<ArticalComment> list = DaoProvider.getArticalCommentDao().listComments(articalId, time);
                    // For older pages the cache is tried first. A null list or fewer than 10
                    // comments sends a request for this time; for example, 7 cached comments
                    // trigger a request, while 10 or more are served from the cache.
                    if (list == null || list.size() < 10) {
                        sendCommentListRequest(articalId, time, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object o) {
                                UIData uiData = (UIData) o;
                                handleCommentListResponse(articalId, time, uiData, callback);
                            }
                        });
                    } else {
                        resolveCommentUsers(articalId, callback, time, list);
                    }
                }
            }
        });
    }

    /**
     * Moves back onto the executor, then on success reads the cache again for the same article and
     * time instead of using the response body. An empty result and a failed response both deliver
     * a null list with the response's error code.
     */
    private void handleCommentListResponse(final String articalId, final long time, final UIData uiData, final INotifyCallBack<ArticleCommentListCallback> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (uiData.isRspSuccess()) {
                    List<ArticalComment> list = DaoProvider.getArticalCommentDao().listComments(articalId, time);
                    if (list == null || list.isEmpty()) {
                        ArticleCommentListCallback callbackData = new ArticleCommentListCallback(articalId, uiData.getErrorCode(), null);
                        runOnUIThreadObj(callback, callbackData);
                    } else {
                        resolveCommentUsers(articalId, callback, time, list);
                    }
                } else {
                    ArticleCommentListCallback errorcallback = new ArticleCommentListCallback(articalId, uiData.getErrorCode(), null);
                    runOnUIThreadObj(callback, errorcallback);
                }
            }
        });
    }

    /**
     * Comments whose publisher id is 0 are collected. If there are none, the list goes out at once
     * with code 0. Otherwise, for example 2 such comments out of 5, a request is made for those 2
     * only, and deliverCachedComments then reloads the whole page.
     */
    private void resolveCommentUsers(final String articalId, final INotifyCallBack<ArticleCommentListCallback> callback, final long time, List<ArticalComment> list) {
        // 获取发布者ID为0的评论
        List<ArticalComment> noUserNickComments = new ArrayList<>();
        for (ArticalComment comment : list) {
            if (comment.getPubUserId() == 0) {
                noUserNickComments.add(comment);
            }
        }

        if (noUserNickComments.isEmpty()) {
            ArticleCommentListCallback callbackData = new ArticleCommentListCallback(articalId, 0, list);
            runOnUIThreadObj(callback, callbackData);
        } else {
            requestCommentUsers(noUserNickComments, new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object o) {
                    UIData uiData = (UIData) o;
                    deliverCachedComments(uiData, articalId, time, callback);
                }
            });
        }
    }

    private void requestCommentUsers(List<ArticalComment> noUserNickComments, INotifyCallBack callback) {
        // Command 21, with a payload built from the comments that still have a publisher id of 0.
        commonSend(21, ArticalJsonBuilder.buildCommentIdsPayload(noUserNickComments), callback);
    }

    /**
     * On success it delivers a fresh cache read for the article and time, not the list that
     * resolveCommentUsers scanned. On failure it delivers a null list with the response's error
     * code.
     */
    private void deliverCachedComments(final UIData uiData, final String articalId, final long time, final INotifyCallBack<ArticleCommentListCallback> callback) {

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (uiData.isRspSuccess()) {
                    List<ArticalComment> list = DaoProvider.getArticalCommentDao().listComments(articalId, time);
                    ArticleCommentListCallback callbackData = new ArticleCommentListCallback(articalId, uiData.getErrorCode(), list);
                    runOnUIThreadObj(callback, callbackData);
                } else {
                    ArticleCommentListCallback errorcallback = new ArticleCommentListCallback(articalId, uiData.getErrorCode(), null);
                    runOnUIThreadObj(callback, errorcallback);
                }
            }
        });
    }

    private void sendCommentListRequest(final String articalId, final long time, final INotifyCallBack callback) {
        // Command 20; the Pair of article id and time is passed to commonSend as the extra
        // argument alongside the payload.
        commonSend(20, ArticalJsonBuilder.buildDataTimePayload(articalId, time), new Pair(articalId, time), callback);
    }

    @Override
    public List<LessonEntity> getLessonList(String json) {
        // A synchronous parse on the caller's thread; no request is made.
        return ArticalParser.parseLessonList(json);
    }

    @Override
    public List<ContentArtical> getLessionBanner(String json) {
        // A synchronous parse on the caller's thread, returning the ContentArtical list parsed
        // from the JSON.
        return ArticalParser.parseContentArticalList(json);
    }

    @Override
    public void setArticleReaded(final String articalId) {
        // The cache update runs on the executor with no callback, so the caller is not told when
        // the article has been marked.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DaoProvider.getArticalStore().markRead(articalId);
            }
        });
    }
}
