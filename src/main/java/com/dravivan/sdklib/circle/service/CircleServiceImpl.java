/*
 * Implements ICircleService as one shared instance. Public calls usually move onto the share
 * service's executor, build a request body with RequestBodyBuilder and send it through commonSend,
 * passing a context object that travels with the request. List loads read pages from local DAOs
 * and go to the server only when a throttle, the red point or a short local page calls for it; the
 * server reply then triggers a fresh database read. Publishing a share stores it locally, uploads
 * pending attachments and any long-text file, and sends the share only after the last upload
 * succeeds. The pending-text set and the content-request set in CircleServiceShare coordinate that
 * step.
 */
package com.dravivan.sdklib.circle.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.cache.ConfigPrefs;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.circle.cache.DaoFactory;
import com.dravivan.sdklib.circle.json.RequestBodyBuilder;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.ICircleService;
import com.dravivan.sdklib.yueyunsdk.circle.constant.CircleDefine;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleIdsReqBean;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.circle.entities.UserCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Also implements CircleDefine. Instances come only from getInstance, since the constructor is
 * private.
 */
final class CircleServiceImpl extends BaseService implements ICircleService,
        CircleDefine {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CircleServiceImpl instance = null;

    // Shares whose long-text file is still uploading.
    private final Set<String> pendingTextShares = Collections.synchronizedSet(new HashSet<String>());

    private CircleServiceImpl() {

    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static CircleServiceImpl getInstance() {
        if (instance == null) {
            synchronized (CircleServiceImpl.class) {
                if (instance == null) {
                    instance = new CircleServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Upload observer handed to every upload that uploadAttachment starts. Its success path is
     * where a waiting share finally gets sent, so it must run once per finished attachment.
     */
    private FTransObserver fileTransObserver = new FTransObserver() {
        @Override
        public void onCancel(FileTransferParam fileParam, int fileType) {

        }

        @Override
        public void onFailure(FileTransferParam fileParam, int fileType) {
            // Status 18 marks the upload as failed, and publishShare and autoSendFailedShare both
            // treat 18 as a status to upload again.
            String fileId = fileParam.getFileId();
            DaoFactory.getFileParamDao().updateFileType(fileId, 18);

            // The share is looked up through the attachment's file id, and its sync request is
            // dropped so the share no longer counts as in flight.
            String shareId = DaoFactory.getFileParamDao().getFileIdByContent(fileId);
            getShareService().removeSyncRequest(shareId);
        }

        @Override
        public void onOtherEvent(FileTransferParam fileParam, int fileType) {

        }

        @Override
        public void onProgress(FileTransferParam fileParam, long currentPos, long fileSize) {

        }

        @Override
        public void onSuccess(FileTransferParam fileParam, int code) {
            String fileId = fileParam.getFileId();
            String realUploadfileId = fileParam.getRealUploadfileId();

            // The long-text file of a share is handled apart from media attachments: no local file
            // is copied, and the share's record takes the server-side id.
            if (fileParam.getFileType() == 7) {
                DaoFactory.getCircleEntityDao().updateContentTitle(fileId, realUploadfileId);//与服务器约定的文字附件id
                // This lookup uses the server id, so it relies on updateContentTitle above having
                // stored that id first.
                String shareId = DaoFactory.getCircleEntityDao().getCircleContentId(realUploadfileId);
                // The share leaves the pending set before the check below, so a text file that
                // finishes last can send the share itself.
                pendingTextShares.remove(shareId);
                CircleEntity circleEntity = DaoFactory.getCircleEntityDao().findCircleEntity(shareId);
                // If any media attachment has not yet reached status 17, nothing is sent here, and
                // that attachment's own onSuccess sends the share when it completes.
                if (allAttachmentsUploaded(circleEntity.getAttaths())) {
                    sendShare(circleEntity);
                }
                // The finished task is removed and the method returns, so the media-only copying
                // below never runs for text files.
                YueyunClient.getFTransManager().delelteOneSuccessTask(fileParam.getFilePath());
                return;
            }

            //本地附件名字
            String attachmentName = DaoFactory.getFileParamDao().findFileParam(fileId).getFileName();
            int fileType = fileParam.getFileType();
            //拷贝文件
            if(fileType == 8){
                if(YFileHelper.isThumbExist(fileId)) {
                    String newFileName = YFileHelper.makeFileName(realUploadfileId, fileType);
                    String oldFileName = YFileHelper.makeFileName(fileId, fileType);
                    YFileHelper.copyFileByName(oldFileName, newFileName);
                }
                fileType = 1;
            }
            // Gives the local file a second copy named after the server id, so later lookups that
            // build names from server ids find it.
            String newFileName = YFileHelper.makeFileName(realUploadfileId,
                    fileType);
            YFileHelper.copyFileByName(attachmentName, newFileName);
            // Moves the record to the server id and new name, then sets status 17, the only value
            // allAttachmentsUploaded counts as done.
            DaoFactory.getFileParamDao().updateFileId(realUploadfileId, newFileName,attachmentName);
            DaoFactory.getFileParamDao().updateFileType(realUploadfileId,17);

            // The share id is looked up by the server id, which only works because updateFileId
            // ran above.
            String shareId = DaoFactory.getFileParamDao().getFileIdByContent(realUploadfileId);
            //文本附件id更新
            if(fileParam.getFileType() == 7){
                DaoFactory.getCircleEntityDao().updateContentTitle(shareId,realUploadfileId);
            }

            CircleEntity circleEntity = queryShareByIdDB(shareId);
            // The share is sent only once every attachment reads 17 and any text file has finished
            // uploading, so the last upload to finish triggers the send. sendShare also guards
            // against sending twice through removeContentRequest.
            if (!pendingTextShares.contains(shareId) && allAttachmentsUploaded(circleEntity.getAttaths())) {
                sendShare(circleEntity);
            }
            YueyunClient.getFTransManager().delelteOneSuccessTask(fileParam.getFilePath());
        }
    };

    /**
     * Download observer used by downloadFileTcp. On success it tells listeners that the share
     * showing the downloaded file can redraw.
     */
    private FTransObserver downloadObserver = new FTransObserver() {
        @Override
        public void onCancel(FileTransferParam fileParam, int fileType) {

        }

        @Override
        public void onFailure(FileTransferParam fileParam, int fileType) {

        }

        @Override
        public void onOtherEvent(FileTransferParam fileParam, int fileType) {

        }

        @Override
        public void onProgress(FileTransferParam fileParam, long currentPos, long fileSize) {

        }

        @Override
        public void onSuccess(FileTransferParam fileParam, int fileType) {
            String shareId;
            // Text files are tied to a share through its content id, and other files through the
            // file-param table, so each type needs its own lookup.
            if (fileParam.getFileType() == 7) {//文本
                shareId = DaoFactory.getCircleEntityDao().getCircleContentId(fileParam.getFileId());
            }else{
                shareId = DaoFactory.getFileParamDao().getFileIdByContent(fileParam.getFileId());
            }

            CircleEntity circleEntity = DaoFactory.getCircleEntityDao().findCircleEntity(shareId);

            //通知UI
            CircleEntity myCircleEntity = findCircleById(shareId);
            if (myCircleEntity != null) {
                MyCircleUpdateNotify myCircleNot = new MyCircleUpdateNotify(myCircleEntity);
                notifyUIObj(335569920, myCircleNot);
            }
            // The user-table lookup needs the publisher id, which only the stored entity can give,
            // so it is skipped when no entity was found.
            if(circleEntity!=null) {
                CircleEntity userCircleEntity = findUserCircle(circleEntity.getPubUserId(),shareId);
                if (userCircleEntity != null) {
                    UserCircleUpdateNotify userCircleNot = new UserCircleUpdateNotify(userCircleEntity, circleEntity.getPubUserId());
                    notifyUIObj(335570176, userCircleNot);
                }
            }
            // The finished task is removed on success only. Failure, cancel and progress are
            // ignored.
            YueyunClient.getFTransManager().delelteOneSuccessTask(fileParam.getFilePath());
        }
    };

    //////////////////////内部方法接口//////////////////

    private void sendCircleIds(int userId, int type, long timestamp,
                               int size, INotifyCallBack notify) {
        // Sends request 18 for a page of share ids. Every caller here passes size 2, type 1 for
        // the own feed or type 2 for one user, and a timestamp of 0 or less for the newest page.
        // The request bean rides along as context for the response handling.
        String body = RequestBodyBuilder.buildTypedFileBody(type, timestamp, size);
        CircleIdsReqBean reqBean = new CircleIdsReqBean(type, userId,
                timestamp);
        commonSend(18, YueyunClient.getSelfId(),
                userId, body, reqBean, notify);
    }

    /**
     * Delivers a page of shares to the caller. Shares with no title, no attachments and no link
     * are treated as not yet having their details, which are fetched from the server before the
     * page is delivered.
     */
    private void dispatchCircleList(int userId, int type, CircleListCallback.RefreshType refreshType,
                                    long timestamp, List<CircleEntity> entitys,
                                    INotifyCallBack<CircleListCallback> notify) {

        //判断有没有详细内容
        if (entitys == null || entitys.isEmpty()) {
            CircleListCallback callback = new CircleListCallback
                    (entitys, userId, type, refreshType, 0);
            runOnUIThreadObj(notify, callback);
            return;
        }

        List<CircleEntity> entities = new ArrayList<>();
        for (CircleEntity entity : entitys) {
            String title = entity.getCircleTitle();
            String linkUrl = entity.getLinkUrl();
            boolean hasAttachs = entity.isHasAttachs();
            // Example: an entity with an empty title, hasAttachs false and an empty link is
            // collected. One with only a link is not.
            if (TextUtils.isEmpty(title) && !hasAttachs && TextUtils.isEmpty(linkUrl)) {
                entities.add(entity);
            }
        }
        // When every share already has content, the original page goes out directly, without a
        // server round trip.
        if (entities.isEmpty()) {
            CircleListCallback callback = new CircleListCallback
                    (entitys, userId, type, refreshType, 0);
            runOnUIThreadObj(notify, callback);
        } else {
            // Only the incomplete entities are queried. handleCircleListResponse then reloads the
            // whole page from the database so the fetched details show up.
            requestCircleStatus(entities, new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object obj) {
                    final UIData rspData = (UIData) obj;
                    handleCircleListResponse(rspData, type, timestamp, userId, refreshType, notify);
                }
            });
        }
    }

    /**
     * Runs after a type 1 id request. On success it rereads the own-feed page since the timestamp
     * and dispatches it, and on failure it reports the error code with a null list.
     */
    private void loadCircleListFromDb(final int ercode, final long timestamp, final int type,
                                      final INotifyCallBack<CircleListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                // A timestamp of 0 or less means the newest page (TYPE_UP). Any positive timestamp
                // means an older page (TYPE_DOWN).
                CircleListCallback.RefreshType refreshType = (timestamp <= 0) ?
                        CircleListCallback.RefreshType.TYPE_UP : CircleListCallback.RefreshType.TYPE_DOWN;
                if (ercode == 0) {
                    List<CircleEntity> entitys = DaoFactory.getCircleDao().findCirclesSince(timestamp);
                    // User id 0 marks the own feed rather than a single user's list.
                    dispatchCircleList(0, type, refreshType, timestamp, entitys, notify);
                } else {
                    CircleListCallback cb = new CircleListCallback
                            (null, 0, type, refreshType, ercode);
                    runOnUIThreadObj(notify, cb);
                }
            }
        });

    }

    /**
     * Delivers a collection page after the server replies, rereading it from the database on
     * success so the stored rows reflect the reply.
     */
    private void deliverCollectionList(final long timestamp, final UIData rspData,
                                       final INotifyCallBack<CollectionListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                CollectionListCallback.RefreshType refreshType =
                        (timestamp <= 0) ?
                                CollectionListCallback.RefreshType.TYPE_UP :
                                CollectionListCallback.RefreshType.TYPE_DOWN;
                if (rspData.isRspSuccess()) {
                    List<CollectionEntity> entitys = DaoFactory.getCollectionDao().findCollectionsSince(timestamp);
                    CollectionListCallback cb = new CollectionListCallback
                            (0, refreshType, entitys);
                    runOnUIThreadObj(notify, cb);
                } else {
                    CollectionListCallback cb = new CollectionListCallback
                            (rspData.getErrorCode(), refreshType, null);
                    runOnUIThreadObj(notify, cb);
                }
            }
        });

    }

    /**
     * The timestamp is also passed as request context. A value of 0 with up set asks for the
     * newest page.
     */
    private void requestCollectionList(long timestamp, boolean up, INotifyCallBack notify) {
        String body = RequestBodyBuilder.buildFileTimeBody(timestamp, up ? 1 : 2);//up像下拉刷新，down像上拉加载
        commonSend(20, body, timestamp, notify);
    }

    /**
     * Runs after the detail query from dispatchCircleList and reloads the page from the table that
     * matches the list type.
     */
    private void handleCircleListResponse(final UIData data, final int type, final long timestamp,
                                          final int userId, final CircleListCallback.RefreshType refreshType,
                                          final INotifyCallBack<CircleListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                if (data.getErrorCode() == 0) {
                    List<CircleEntity> entities = null;
                    // Type 1 reads the own feed and type 2 reads the given user's list. Any other
                    // type delivers a null list with error code 0.
                    if(type == 1) {
                        entities = DaoFactory.getCircleDao().findCirclesSince(timestamp);
                    }else if( type == 2){
                        entities = DaoFactory.getCircleBaseDao().findCirclesByTypeSince(userId, timestamp);
                    }

                    CircleListCallback cb = new CircleListCallback(entities, userId, type,
                            refreshType, 0);
                    runOnUIThreadObj(notify, cb);
                } else {
                    CircleListCallback cb = new CircleListCallback(null, userId, type,
                            refreshType, data.getErrorCode());
                    runOnUIThreadObj(notify, cb);
                }
            }
        });
    }

    /**
     * Runs after comment details arrive and reloads the same page from the database, so comments
     * whose content was empty now carry it.
     */
    private void handleCommentListResponse(final UIData rspData, final String shareId, final long timestamp,
                                           final CommentListCallback.RefreshType refreshType,
                                           final INotifyCallBack<CommentListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                if (rspData.isRspSuccess()) {
                    //刷新评论列表
                    List<ShareComment> comments = DaoFactory.getCircleCommentIdDao().findCommentsSince(shareId, timestamp);
                    CommentListCallback listcb = new CommentListCallback(
                            shareId, 0, refreshType, comments);
                    runOnUIThreadObj(notify, listcb);
                } else {
                    CommentListCallback listcb = new CommentListCallback(
                            shareId, rspData.getErrorCode(), refreshType, null);
                    runOnUIThreadObj(notify, listcb);
                }
            }
        });

    }

    /**
     * Sends request 1 with the title, detail text, text-file id and attachments. It goes ahead
     * only when removeContentRequest returns true, and publishShare and autoSendFailedShare
     * register the share id with addContentRequest beforehand.
     */
    private void sendShare(final CircleEntity entity) {
        if (getShareService().removeContentRequest(entity.getCircleId())) {
            String shareContent = RequestBodyBuilder.buildShareReqBody(entity.getCircleTitle(),
                    entity.getDetailContent(), entity.getFileContentId(), entity.getAttaths());
            // The entity itself is the context, and no callback is given, so the outcome reaches
            // the UI only through whatever the response handling does.
            commonSend(1, shareContent, entity, null);
        }
    }

    /**
     * Starts one attachment upload. The path is resolved from the file's local name, and the file
     * id keys both the upload and the later callbacks.
     */
    private void uploadAttachment(FileParam fileParam) {
        String fileId = fileParam.getFileId();
        int fileType = fileParam.getFileType();
        String fileName = YFileHelper.getPathByName(fileParam.getFileName());
        // 图片附件按类型 8 上传
        if (fileType == 1)
            fileType = 8;
        // Status 13 is written before the upload starts, so a share retried while this is running
        // will not upload the file again, because retries pick only status 10 or 18.
        DaoFactory.getFileParamDao().updateFileType(fileId, 13);
        YueyunClient.getFTransManager().upload(fileId,
                "2", fileType, fileName, fileTransObserver);
    }

    /**
     * Delivers a comment page, first fetching details for any comment whose content is empty. The
     * comments list must not be null, and every caller checks this first.
     */
    private void fillCommentDetails(final String shareId, final long timestamp,
                                    final INotifyCallBack<CommentListCallback> notify, List<ShareComment> comments) {
        final CommentListCallback.RefreshType refreshType =
                (timestamp <= 0) ? CommentListCallback.RefreshType.REFRESH_UP : CommentListCallback.RefreshType.REFRESH_DOWN;

        // Example: of three comments, one with empty content is collected, and only that one is
        // sent in the detail request.
        List<ShareComment> ets = new ArrayList<>();
        for(ShareComment et : comments){
            if(TextUtils.isEmpty(et.getContent())) {
                ets.add(et);
            }
        }
        if (ets.isEmpty()) {
            CommentListCallback listcb = new CommentListCallback(
                    shareId, 0, refreshType, comments);
            runOnUIThreadObj(notify, listcb);
        } else {
            // After the detail reply, handleCommentListResponse reloads the page from the database
            // instead of reusing this list.
            reqCircleCommentDetail(shareId, ets, new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object obj) {
                    final UIData rspData = (UIData) obj;
                    handleCommentListResponse(rspData, shareId, timestamp, refreshType, notify);
                }
            });

        }

    }

    /**
     * Handles the reply to a comment-list request. On success it reads the page from the database
     * and fills details as needed, and on failure it reports the error with a null list.
     */
    private void handleCommentPage(final String shareId, final long timestamp,
                                   final UIData rspData, final INotifyCallBack<CommentListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                final CommentListCallback.RefreshType refreshType =
                        (timestamp <= 0) ? CommentListCallback.RefreshType.REFRESH_UP :
                                CommentListCallback.RefreshType.REFRESH_DOWN;
                if (rspData.isRspSuccess()) {
                    //刷新评论列表
                    List<ShareComment> comments = DaoFactory.getCircleCommentIdDao().findCommentsSince(shareId, timestamp);
                    if (comments == null || comments.isEmpty()) {
                        CommentListCallback listcb = new CommentListCallback(
                                shareId, 0, refreshType, comments);
                        runOnUIThreadObj(notify, listcb);
                    } else {
                        fillCommentDetails(shareId, timestamp, notify, comments);
                    }
                } else {
                    CommentListCallback listcb = new CommentListCallback(
                            shareId, rspData.getErrorCode(), refreshType, null);
                    runOnUIThreadObj(notify, listcb);
                }
            }
        });

    }

    /**
     * The pair of timestamp and share id goes along as request context for request 15.
     */
    private void requestCommentList(String shareId, long timestamp, boolean up, INotifyCallBack notify) {
        String body = RequestBodyBuilder.buildRefreshCommentBody(shareId, timestamp, up);
        Pair<Long, String> pair = new Pair<Long, String>(timestamp, shareId);
        commonSend(15, body, pair, notify);
    }

    /**
     * Splits share text by length. Up to 60 characters it becomes the whole title. Longer text
     * yields a 61-character title (indexes 0 to 60), and the rest goes into the detail text or a
     * file.
     */
    private void setShareContent(String content, CircleEntity cm) {//文本分发
        if (content.length() <= 60) {
            cm.setCircleTitle(content);
            return;
        }
        // Example: 100 characters gives a title of characters 0 to 60 and 39 characters of detail,
        // and hasContent is set to true.
        if (content.length() > 60 &&
                content.length() <= 300) {
            cm.setCircleTitle(content.substring(0, 61));
            cm.setDetailContent(content.substring(61, content.length()));
            cm.setHasContent(true);
            return;
        }
        // Above 300 characters, the rest of the text is written to a .txt file named after the
        // current time, and the file name without its extension becomes fileContentId.
        // publishShare later uploads this file as type 7.
        cm.setCircleTitle(content.substring(0, 61));
        File newFile = YFileHelper.newFileByName(DateUtil.currentTime() + ".txt");
        String fileName = newFile.getName();
        // Taking the text before the last dot turns a name such as a timestamp followed by .txt
        // into the bare id, which publishShare appends .txt to again.
        cm.setFileContentId(fileName.substring(0, fileName.lastIndexOf(".")));
        FileWriter fw = null;
        try {
            fw = new FileWriter(newFile);
            fw.write(content.substring(61, content.length()));
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends request 21 to fetch details for the given shares. The caller's callback receives the
     * reply.
     */
    private void requestCircleStatus(List<CircleEntity> cm, INotifyCallBack notify) {
        String body = RequestBodyBuilder.buildCircleQueryBody(cm);
        commonSend(21, body, notify);
    }

    /**
     * Returns true only when every parameter has status 17, so an empty list returns true.
     */
    private boolean allAttachmentsUploaded(List<FileParam> fileParams) {
        for (FileParam param : fileParams) {
            if (param.getUpStatus() != 17) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the local file name for a download. Type 1 picks a thumbnail or picture name by
     * isThumb, types 2, 3 and 7 have their own builders, and any other type gives null.
     */
    private static String makeAttachmentFileName(int atc_type, String atc_name, boolean isThumb) {
        String fileName = null;
        switch (atc_type) {
            case 1:
                fileName = isThumb ? YFileHelper.makeThumbName(atc_name) : YFileHelper.makePicName(atc_name);
                break;
            case 2:
                fileName = YFileHelper.makeAudioName(atc_name);
                break;
            case 3:
                fileName = YFileHelper.makeVideoName(atc_name);
                break;
            case 7:
                fileName = YFileHelper.makeTxtName(atc_name);
                break;
            default:
                break;
        }
        return fileName;
    }

    /**
     * Order matters here. The share is registered as a pending content and sync request, announced
     * to the UI, and stored before any upload starts, so the upload observer can find it by id and
     * sendShare's removeContentRequest check can pass once.
     */
    private void publishShare(CircleEntity entity) {

        getShareService().addContentRequest(entity.getCircleId());
        getShareService().addSyncRequest(entity.getCircleId());

        List<FileParam> fileParams = new ArrayList<>();
        // The attachments are copied so that the text file added below stays out of the entity's
        // own attachment list.
        fileParams.addAll(entity.getAttaths());
        if (fileParams.size() > 0) {
            entity.setHasAttachs(true);
        }

        String fileContentId = entity.getFileContentId();//文本附件
        // A long-text file is placed first in the upload list and the share is marked pending, so
        // media uploads that finish first will not send the share before the text id is known.
        if (!TextUtils.isEmpty(fileContentId)) {
            FileParam param = new FileParam(fileContentId, fileContentId
                    + ".txt", 7);
            fileParams.add(0, param);
            pendingTextShares.add(entity.getCircleId());
        }

        // The UI is told about the new share before it is stored or sent.
        CircleChangeNotify change = new CircleChangeNotify
                (entity, CircleChangeNotify.Type.ADD);
        notifyUIObj(335569152, change);

        DaoFactory.getCircleEntityDao().insertCircleEntity(entity);

        // With nothing to upload, or every file already at status 17, the share is sent at once.
        // Otherwise only files at status 10 or 18 start uploading, and the observer sends the
        // share later.
        if (fileParams.isEmpty() || allAttachmentsUploaded(fileParams)) {
            sendShare(entity);
        } else {
            for (int i = 0; i < fileParams.size(); i++) {
                FileParam param = fileParams.get(i);
                int status = param.getUpStatus();
                if (status == 10 || status == 18) {
                    uploadAttachment(param);
                }
            }
        }
    }

    /**
     * Reads one share from the per-user table by publisher id and share id.
     */
    public CircleEntity findUserCircle(int uid, String shareId) {
        return DaoFactory.getCircleBaseDao().findCircleByType(uid, shareId);
    }

    /**
     * Reads one share from the own-feed table by share id.
     */
    public CircleEntity findCircleById(String shareId) {
        return DaoFactory.getCircleDao().findCircle(shareId);
    }

    /**
     * Retries every locally stored share. Each is registered again as pending and then sent at
     * once or has its unfinished uploads restarted, the same way as in publishShare.
     */
    @Override
    public void autoSendFailedShare() {
        List<CircleEntity> list = DaoFactory.getCircleEntityDao().findAllCircleEntities();
        if (!list.isEmpty()) {
            for (CircleEntity entity : list) {
                getShareService().addContentRequest(entity.getCircleId());
                getShareService().addSyncRequest(entity.getCircleId());
                List<FileParam> fileParams = entity.getAttaths();
                if (fileParams.isEmpty() || allAttachmentsUploaded(fileParams)) {
                    sendShare(entity);
                } else {
                    // A copy of the list is iterated while uploadAttachment updates the file
                    // records.
                    List<FileParam> tParams = new ArrayList<>();
                    tParams.addAll(fileParams);
                    for (FileParam param : tParams) {
                        int status = param.getUpStatus();
                        if (status == 10 || status == 18) {
                            uploadAttachment(param);
                        }
                    }
                }
            }

        }

    }

    /**
     * Returns the shared helper that owns the executor and the sets of in-flight request ids used
     * throughout this class.
     */
    public CircleServiceShare getShareService() {
        return CircleServiceShare.getInstance();
    }

    /**
     * Sets the push flag to false and the stored user id to -1, which hasCircleRedPoint and
     * getCircleRedPointIid read back.
     */
    void clearCircleRedPoint(){
        ConfigPrefs.getInstance().setCirclePushAndUserId(SdkManager.getAppContext(), false, -1);
    }

    /**
     * Runs on the executor. It builds the local target name with makeAttachmentFileName and starts
     * a download reported to downloadObserver.
     */
    @Override
    public void downloadFileTcp(final String fileId, final int fileType, final boolean isThumb) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                String fileName = YFileHelper.getPathByName(makeAttachmentFileName(fileType, fileId, isThumb));
                int btrans_type;
                // A thumbnail of a type 1 image is transferred as type 8, and every other case
                // uses the file type as given.
                if(fileType == 1 && isThumb){
                    btrans_type = 8;
                }else{
                    btrans_type = fileType;
                }
                // Skips the request if the same file and transfer type is already downloading, so
                // repeated taps start only one transfer.
                if (!YueyunClient.getFTransManager().isDownloading(fileId, btrans_type)) {
                    YueyunClient.getFTransManager().download(fileId,
                            "2", btrans_type, fileName, downloadObserver);
                }

            }
        });

    }

    @Override
    public int getCircleRedPointIid() {
        return ConfigPrefs.getInstance().getNewestUserId(SdkManager.getAppContext());
    }

    @Override
    public int getServiceId() {
        return 20;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return getShareService();
    }

    @Override
    public boolean hasCircleRedPoint() {
        return ConfigPrefs.getInstance().isCirclePushEnabled(SdkManager.getAppContext());
    }

    /**
     * Loads a page of comments. For the newest page the throttle decides between the server and
     * the local table. For an older page the server is asked only when fewer than 10 comments are
     * stored locally.
     */
    @Override
    public void loadCircleCommentListDown(final String shareId, final long timestamp,
                                          final INotifyCallBack<CommentListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                if (timestamp <= 0) {
                    // The throttle is keyed by request id and share id, so each share's comments
                    // are throttled separately.
                    if (RequestThrottle.getInstance().
                            needRequest(335544335, shareId)) {
                        requestCommentList(shareId, 0, true, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object obj) {
                                final UIData rspData = (UIData) obj;
                                handleCommentPage(shareId, timestamp, rspData, notify);
                            }
                        });
                    } else {
                        // Here timestamp is always 0 or less, so refreshType is always REFRESH_UP.
                        final CommentListCallback.RefreshType refreshType =
                                (timestamp <= 0) ? CommentListCallback.RefreshType.REFRESH_UP :
                                        CommentListCallback.RefreshType.REFRESH_DOWN;
                        List<ShareComment> comments = DaoFactory.getCircleCommentIdDao().findCommentsSince(shareId, timestamp);
                        if (comments == null || comments.isEmpty()) {
                            CommentListCallback listcb = new CommentListCallback(
                                    shareId, 0, refreshType, comments);
                            runOnUIThreadObj(notify, listcb);
                        } else {
                            fillCommentDetails(shareId, timestamp, notify, comments);
                        }
                    }

                } else {
                    List<ShareComment> comments = DaoFactory.getCircleCommentIdDao().findCommentsSince(shareId, timestamp);
                    // Example: with 7 stored comments older than the timestamp, the server is
                    // asked for more. With 10 or more, the local page is used.
                    if (comments == null || comments.size() < 10) {
                        requestCommentList(shareId, timestamp, false, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object obj) {
                                final UIData rspData = (UIData) obj;
                                handleCommentPage(shareId, timestamp, rspData, notify);

                            }
                        });
                    } else {
                        fillCommentDetails(shareId, timestamp, notify, comments);
                    }
                }
            }
        });

    }

    /**
     * The newest page is simply the down load with timestamp 0.
     */
    @Override
    public void loadCircleCommentListUp(String shareId, final INotifyCallBack<CommentListCallback> notify) {
        loadCircleCommentListDown(shareId, 0, notify);
    }

    /**
     * Same paging rules as comments: throttle for the newest page, and a server request only when
     * fewer than 10 collections are stored past the timestamp.
     */
    @Override
    public void loadMyCollectionDown(final long timestamp, final INotifyCallBack<CollectionListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                if (timestamp <= 0) {
                    if (RequestThrottle.getInstance().
                            needRequest(335544340, "")) {
                        requestCollectionList(0, true, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object obj) {
                                final UIData rspData = (UIData) obj;
                                deliverCollectionList(timestamp, rspData, notify);
                            }
                        });
                    } else {
                        // The throttle declined the request, so the cached list is served as the
                        // newest page with error code 0.
                        List<CollectionEntity> entitys = DaoFactory.getCollectionDao().findCollectionsSince(timestamp);
                        CollectionListCallback cb = new CollectionListCallback
                                (0, CollectionListCallback.RefreshType.TYPE_UP, entitys);
                        runOnUIThreadObj(notify, cb);
                    }

                } else {
                    List<CollectionEntity> entitys = DaoFactory.getCollectionDao().findCollectionsSince(timestamp);
                    if (entitys == null || entitys.size() < 10) {
                        requestCollectionList(timestamp, false, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object obj) {
                                final UIData rspData = (UIData) obj;
                                deliverCollectionList(timestamp, rspData, notify);

                            }
                        });
                    } else {
                        CollectionListCallback cb = new CollectionListCallback
                                (0, CollectionListCallback.RefreshType.TYPE_DOWN, entitys);
                        runOnUIThreadObj(notify, cb);
                    }
                }
            }
        });

    }

    @Override
    public void loadMyCollectionUp(INotifyCallBack<CollectionListCallback> notify) {
        loadMyCollectionDown(0, notify);
    }

    /**
     * Loads the own feed. The newest page goes to the server when the red point is set or the
     * throttle allows it. Older pages go to the server only when fewer than 10 are stored locally.
     */
    @Override
    public void loadShareListDownTime(final long timestamp, final INotifyCallBack<CircleListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                if (timestamp <= 0) {
                    // A set red point forces a server request and bypasses the throttle, so new
                    // posts are fetched at once.
                    if (hasCircleRedPoint()) {
                        sendCircleIds(YueyunClient.getSelfId(), 1, timestamp, 2, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object obj) {
                                final UIData rspData = (UIData) obj;
                                loadCircleListFromDb(rspData.getErrorCode(), timestamp,
                                        1, notify);
                            }
                        });
                    } else {
                        // The empty key gives the own feed one throttle entry. The user list below
                        // uses the same request id keyed by user id.
                        if (RequestThrottle.getInstance().
                                needRequest(335544338, "")) {
                            sendCircleIds(YueyunClient.getSelfId(), 1, timestamp, 2, new INotifyCallBack() {
                                @Override
                                public void notifyCallBack(Object obj) {
                                    final UIData rspData = (UIData) obj;
                                    loadCircleListFromDb(rspData.getErrorCode(), timestamp,
                                            1, notify);
                                }
                            });
                        } else {
                            // No server request is made, so the cached newest page goes straight
                            // to dispatchCircleList, which may still fetch details.
                            List<CircleEntity> entities = DaoFactory.getCircleDao().findCirclesSince(timestamp);
                            dispatchCircleList(0, 1, CircleListCallback.RefreshType.TYPE_UP, timestamp, entities, notify);
                        }

                    }
                } else {
                    // Example: a timestamp with only 4 older shares stored triggers a server
                    // request, then loadCircleListFromDb rereads the page.
                    List<CircleEntity> entities = DaoFactory.getCircleDao().findCirclesSince(timestamp);
                    if (entities == null || entities.size() < 10) {
                        sendCircleIds(YueyunClient.getSelfId(), 1, timestamp, 2, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object obj) {
                                final UIData rspData = (UIData) obj;
                                loadCircleListFromDb(rspData.getErrorCode(), timestamp,
                                        1, notify);
                            }
                        });
                    } else {
                        dispatchCircleList(0, 1, CircleListCallback.RefreshType.TYPE_DOWN, timestamp, entities, notify);
                    }
                }
            }
        });

    }

    /**
     * The newest page is simply the down load with timestamp 0.
     */
    @Override
    public void loadShareListUpTime(INotifyCallBack<CircleListCallback> notify) {

        loadShareListDownTime(0, notify);
    }

    /**
     * Loads one user's shares from the per-user table with the same paging rules as the own feed,
     * asking the server with type 2 and handling the reply inline rather than through
     * loadCircleListFromDb.
     */
    @Override
    public void loadUserShareListTimeDown(final int userId, final long timestamp, final INotifyCallBack<CircleListCallback> notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                if (timestamp <= 0) {
                    // The throttle key is the user id as a string, so each user's list is
                    // throttled separately.
                    if (RequestThrottle.getInstance().
                            needRequest(335544338, userId + "")) {
                        sendCircleIds(userId, 2, 0, 2, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object obj) {
                                final UIData rspData = (UIData) obj;
                                if (rspData.getErrorCode() == 0) {
                                    List<CircleEntity> entitys = DaoFactory.getCircleBaseDao().findCirclesByTypeSince(userId, 0);
                                    dispatchCircleList(userId, 2,
                                            CircleListCallback.RefreshType.TYPE_UP, 0, entitys, notify);
                                } else {
                                    CircleListCallback listcb = new CircleListCallback(null,
                                            userId, 2,
                                            CircleListCallback.RefreshType.TYPE_UP, rspData.getErrorCode());
                                    runOnUIThreadObj(notify, listcb);
                                }
                            }
                        });

                    } else {
                        List<CircleEntity> entitys = DaoFactory.getCircleBaseDao().findCirclesByTypeSince(userId, 0);
                        dispatchCircleList(userId, 2, CircleListCallback.RefreshType.TYPE_UP,
                                0, entitys, notify);
                    }
                } else {
                    List<CircleEntity> entitys = DaoFactory.getCircleBaseDao().findCirclesByTypeSince(userId, timestamp);
                    if (entitys == null || entitys.size() < 10) {
                        sendCircleIds(userId, 2, timestamp, 2, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object obj) {
                                final UIData rspData = (UIData) obj;
                                if (rspData.isRspSuccess()) {
                                    List<CircleEntity> entitys = DaoFactory.getCircleBaseDao().findCirclesByTypeSince(userId, timestamp);
                                    dispatchCircleList(userId, 2,
                                            CircleListCallback.RefreshType.TYPE_DOWN, timestamp, entitys, notify);
                                } else {
                                    CircleListCallback listcb = new CircleListCallback(null,
                                            userId, 2,
                                            CircleListCallback.RefreshType.TYPE_DOWN, rspData.getErrorCode());
                                    runOnUIThreadObj(notify, listcb);
                                }
                            }
                        });

                    } else {
                        dispatchCircleList(userId, 2,
                                CircleListCallback.RefreshType.TYPE_DOWN, timestamp, entitys, notify);
                    }
                }
            }
        });

    }

    @Override
    public void loadUserShareListTimeUp(final int userId, final INotifyCallBack<CircleListCallback> notify) {
        loadUserShareListTimeDown(userId, 0, notify);
    }

    /**
     * Stores the given file parameters through insertFileParams.
     */
    @Override
    public void queryAllAttachs(List<FileParam> fileParams) {
        DaoFactory.getFileParamDao().insertFileParams(fileParams);
    }

    @Override
    public String queryCollectIdByUrl(String url) {
        return DaoFactory.getCollectionDao().getCollectTitle(url);
    }

    /**
     * Returns every locally stored share in the reverse of the DAO's order.
     */
    @Override
    public List<CircleEntity> queryLocalFailedTasks() {
        List<CircleEntity> lst = DaoFactory.getCircleEntityDao().findAllCircleEntities();
        Collections.reverse(lst);
        return lst;
    }

    @Override
    public CircleEntity queryShareByIdDB(String shareId) {
        return DaoFactory.getCircleEntityDao().findCircleEntity(shareId);
    }

    @Override
    public List<FileParam> queryUserShareAtts(int userId) {
        return DaoFactory.getCircleBaseDao().findFileParams(userId);
    }

    /**
     * Each regist and unRegist pair uses one notifier id. This one is also the id publishShare and
     * reqForwardShare post ADD changes to.
     */
    @Override
    public void registCircleChangeNotify(INotifyCallBack<CircleChangeNotify> notify) {
        registNotifier(335569152, notify);
    }

    @Override
    public void registCollectionChangeNotify(INotifyCallBack<CollectionChangeNotify> notify) {
        registNotifier(335570432, notify);
    }

    @Override
    public void registCommentChangeNotify(INotifyCallBack<CommentChangeNotify> notify) {
        registNotifier(335569408, notify);
    }

    @Override
    public void registMyCircleUpdateNotify(INotifyCallBack<MyCircleUpdateNotify> notify) {
        // downloadObserver posts to this id when a share in the own feed can be redrawn.
        registNotifier(335569920, notify);
    }

    @Override
    public void registNewCircleNotify(INotifyCallBack<CircleNewNotify> notify) {
        registNotifier(335569664, notify);
    }

    @Override
    public void registUserCircleUpdateNotify(INotifyCallBack<UserCircleUpdateNotify> notify) {
        // downloadObserver posts to this id when a share in a user's list can be redrawn.
        registNotifier(335570176, notify);
    }

    @Override
    @Deprecated
    public void reqCancelPraise(String shareId, int beAtUser, INotifyCallBack notify) {
        if (getShareService().addCommentRequest(shareId)) {
            if (!DaoFactory.getCircleDao().isCircleStored(shareId)) {//过滤无效请求
                getShareService().removeCommentRequest(shareId);
                return;
            }
            String present = RequestBodyBuilder.buildPariseBody(shareId);
            commonSend(-1, present, shareId, notify);
        }
    }

    @Override
    public void reqCircleCommentDetail(String shareId, List<ShareComment> comments, INotifyCallBack notify) {
        String body = RequestBodyBuilder.buildCommentQueryBody(comments);
        commonSend(22, body, shareId, notify);
    }

    @Override
    public void reqCircleContent(final String fileId, final INotifyCallBack notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                String circleReq = RequestBodyBuilder.buildShareIdBody(fileId);
                commonSend(10, circleReq, fileId, notify);
            }
        });
    }

    /**
     * The method is synchronized, and addForwardRequest returns false for an id already in flight,
     * so a second tap while a request is running does nothing. A collection already stored
     * releases the id and returns without sending.
     */
    @Override
    public synchronized void reqCollectShare(final String title, final String colPic, final String colUrl, final String colOrg,
                                final String colId, final INotifyCallBack notify) {
        if (getShareService().addForwardRequest(colId)) {
            if (DaoFactory.getCollectionDao().isCollectionStored(colId)) {//过滤无效请求
                getShareService().removeForwardRequest(colId);
                return;
            }
            getShareService().execute(new Runnable() {

                @Override
                public void run() {
                    String colReq = RequestBodyBuilder.buildMultiFieldBody(
                            title, colPic, colUrl, colOrg, colId);
                    // The entity built from the arguments is the request context, presumably for
                    // storing the collection once the server accepts it.
                    CollectionEntity entity = new CollectionEntity();
                    entity.setLogo(colPic);
                    entity.setUrl(colUrl);
                    entity.setTitle(title);
                    entity.setOrgId(colOrg);
                    entity.setArticleId(colId);

                    commonSend(8, colReq, entity, notify);
                }
            });

        }
    }

    /**
     * Synchronized and gated on addDeleteRequest like reqCollectShare. An article not found by
     * isCollectionPinned releases the id and returns without a request.
     */
    @Override
    public synchronized void reqDelCollection(final String articleId, final INotifyCallBack notify) {
        if (getShareService().addDeleteRequest(articleId)) {
            if (!DaoFactory.getCollectionDao().isCollectionPinned(articleId)) {//过滤无效请求
                getShareService().removeDeleteRequest(articleId);
                return;
            }
            getShareService().execute(new Runnable() {

                @Override
                public void run() {
                    String delReq = RequestBodyBuilder.buildAccountBody(articleId);
                    commonSend(9, delReq, articleId, notify);
                }
            });
        }
    }

    /**
     * The context pair is ordered comment id first, then share id, the reverse of the order passed
     * to buildMessageBody.
     */
    @Override
    public void reqDelComment(final String shareId, final String commentId, final INotifyCallBack notify) {
        getShareService().execute(new Runnable() {
            @Override
            public void run() {
                String delReq = RequestBodyBuilder.buildMessageBody(shareId,
                        commentId);
                Pair<String, String> pair = new Pair<String, String>
                        (commentId, shareId);
                commonSend(16, delReq, pair, notify);
            }
        });
    }

    @Override
    public void reqDelShare(final String shareId, final INotifyCallBack notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                String delReq = RequestBodyBuilder.buildFileIdBody(shareId);
                commonSend(2, delReq, shareId, notify);
            }
        });
    }

    /**
     * Forwards content as a new share. The local entity is stored and announced before request 6
     * is sent, so the UI shows it right away.
     */
    @Override
    public void reqForwardShare(final String title, final String contentTitle, final String picLogo, final String url,
                                final String contentId, final INotifyCallBack notify) {

        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                String forwardReq = RequestBodyBuilder.buildForwardBody(
                        title, contentTitle, picLogo, url, contentId);
                CircleEntity entity = new CircleEntity();
                // One random UUID serves as both the circle id and the temporary id until the
                // server assigns its own.
                String about = UUID.randomUUID().toString();
                entity.setCircleId(about);
                entity.setTmpCircleId(about);
                entity.setCircleTitle(title);
                entity.setContentTitle(contentTitle);
                entity.setContentId(contentId);
                entity.setPicLogo(picLogo);
                entity.setLinkUrl(url);
                entity.setPubTime(DateUtil.currentTime());
                entity.setPubUserId(YueyunClient.getSelfId());

                DaoFactory.getCircleEntityDao().insertCircleEntity(entity);
                CircleChangeNotify change = new CircleChangeNotify
                        (entity, CircleChangeNotify.Type.ADD);
                notifyUIObj(335569152, change);

                commonSend(6, forwardReq, entity, notify);

            }
        });

    }

    @Override
    public void reqGetCommentAddtion(final String shareId, final INotifyCallBack notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                String addReq = RequestBodyBuilder.buildCommentAddtionBody(shareId);
                commonSend(14,
                        addReq, shareId, notify);
            }
        });
    }

    @Override
    public synchronized void reqPraise(final String shareId, final int beAtUser, final INotifyCallBack notify) {
        if (getShareService().addPraiseRequest(shareId)) {
            if (DaoFactory.getCircleDao().isCircleStored(shareId)) {//过滤无效请求
                getShareService().removePraiseRequest(shareId);
                return;
            }
            getShareService().execute(new Runnable() {

                @Override
                public void run() {
                    String present = RequestBodyBuilder.buildPariseBody(shareId);
                    commonSend(4, 0,
                            beAtUser, present, shareId, notify);
                }
            });

        }
    }

    @Override
    @Deprecated
    public void reqReport(INotifyCallBack notify) {
        String reportReq = "";
        commonSend(11, reportReq, notify);
    }

    @Override
    public void reqReportShare(final String shareId, final INotifyCallBack notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                String reportReq = RequestBodyBuilder.buildReportBody(shareId);
                commonSend(19, reportReq, shareId, notify);
            }
        });
    }

    /**
     * The comment is built locally as request context. hasDetail is true only when addition is
     * non-empty.
     */
    @Override
    public void reqSendComment(final String shareId, final String content, final String addition,
                               final int beatUser, final INotifyCallBack notify) {
        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                String forwardReq = RequestBodyBuilder.buildCommentReqBody(shareId, content, addition, beatUser);
                ShareComment sc = new ShareComment();
                sc.setContent(content);
                sc.setAddtion(addition);
                sc.setShareId(shareId);
                sc.setToUser(beatUser);
                sc.setHasDetail(!TextUtils.isEmpty(addition));

                commonSend(12, forwardReq, sc, notify);
            }
        });
    }

    /**
     * Builds a new share on the executor and hands it to publishShare. The caller's list is
     * copied, but its FileParam objects are shared and their file ids are rewritten below.
     */
    @Override
    public void reqSendShare(final String content, final List<FileParam> fileParams) {

        getShareService().execute(new Runnable() {

            @Override
            public void run() {
                CircleEntity entity = new CircleEntity();
                setShareContent(content, entity);
                List<FileParam> params = new ArrayList<FileParam>();
                params.addAll(fileParams);
                entity.setAttaths(params);
                // A random UUID serves as both the circle id and the temporary id, and it keys the
                // pending sets and the stored row until the server replies.
                String about = UUID.randomUUID().toString();
                entity.setTmpCircleId(about);
                entity.setCircleId(about);
                entity.setPubUserId(YueyunClient.getSelfId());
                entity.setPubTime(DateUtil.currentTime());

                List<FileParam> fileParams = entity.getAttaths();
                for (int i = 0; i < fileParams.size(); i++) {
                    FileParam param = fileParams.get(i);
                    // Each attachment's id comes from its local file name, which the upload
                    // observer later uses to find the stored record.
                    param.setFileId(YFileHelper.getFileIdByName(param.getFileName()));
                    // A type 7 attachment's id becomes the share's fileContentId, replacing any id
                    // that setShareContent set for text over 300 characters.
                    if (param.getFileType() == 7) {
                        entity.setFileContentId(param.getFileId());
                    }
                }
                publishShare(entity);
            }
        });

    }

    /**
     * Removes a listener added by registCircleChangeNotify, using the same id.
     */
    @Override
    public void unRegistCircleChangeNotify(INotifyCallBack<CircleChangeNotify> notify) {
        unRegistNotifier(335569152, notify);
    }

    @Override
    public void unRegistCollectionChangeNotify(INotifyCallBack<CollectionChangeNotify> notify) {
        unRegistNotifier(335570432, notify);
    }

    @Override
    public void unRegistCommentChangeNotify(INotifyCallBack<CommentChangeNotify> notify) {
        unRegistNotifier(335569408, notify);
    }

    @Override
    public void unRegistMyCircleUpdateNotify(INotifyCallBack<MyCircleUpdateNotify> notify) {
        unRegistNotifier(335569920, notify);
    }

    @Override
    public void unRegistNewCircleNotify(INotifyCallBack<CircleNewNotify> notify) {
        unRegistNotifier(335569664, notify);
    }

    @Override
    public void unRegistUserCircleUpdateNotify(INotifyCallBack<UserCircleUpdateNotify> notify) {
        unRegistNotifier(335570176, notify);
    }


}
