/*
 * Uploads attachment files one at a time through the transfer manager and reports once per task.
 * uploadAttach or uploadAttachs stores each file in uploadMap, the file list in taskMap and the
 * caller's callback in callbacks, all under one task ID, then starts the first upload with
 * uploadObserver. Each success renames the local file to the server-issued ID, marks it done and
 * starts the next pending file; the last success or any failure ends the task and fires its
 * callback.
 */
package com.dravivan.sdklib.yueyunsdk.component.file;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *发布文件上传管理引擎
 */
public class PublishFileUploaderTcp {

    private static final String TAG = PublishFileUploaderTcp.class.getSimpleName();

    private volatile static PublishFileUploaderTcp instance;

    /**
     * Files being uploaded, keyed by their ID when the upload starts; each entry is removed when
     * its transfer succeeds or fails.
     */
    private Map<String, FileParam> uploadMap;
    /**
     * File lists keyed by task ID, which is the single file ID or all file IDs joined in list
     * order.
     */
    private Map<String, List<? extends FileParam>> taskMap;
    /**
     * Caller callbacks keyed by the same task ID as taskMap; removed when the task ends.
     */
    private Map<String, TaskCallback> callbacks;

    public interface TaskCallback {

        void callback(String taskId, boolean success);
    }

    private PublishFileUploaderTcp() {
        uploadMap = new HashMap<>();
        taskMap = new HashMap<>();
        callbacks = new HashMap<>();
    }

    public static PublishFileUploaderTcp getInstance() {

        if (instance == null) {
            synchronized (PublishFileUploaderTcp.class) {
                if (instance == null) {
                    instance = new PublishFileUploaderTcp();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first file in list order whose status is not 17, so failed (18) or untried files
     * count as pending; returns null for a null or empty list or when every file is done.
     */
    private <T extends FileParam> FileParam getNextTask(List<T> params) {
        if (params != null && !params.isEmpty()) {
            for (T t : params) {
                // 17: 已上传成功
                if (t.getUpStatus() == 17) {
                    continue;
                }
                return t;
            }
            return null;

        } else {
            return null;
        }
    }

    /**
     * Finds a file's task by substring match, since a batch ID is its file IDs joined; returns the
     * first match in HashMap iteration order, or null.
     */
    private String getTaskId(String fileId) {

        for (String taskId : taskMap.keySet()) {
            if (taskId.contains(fileId)) {
                return taskId;
            }
        }
        return null;
    }

    private FTransObserver uploadObserver = new FTransObserver() {

        @Override
        public void onSuccess(FileTransferParam param, int errorCode) {

            String fileId = param.getFileId();
            String realUploadfileId = param.getRealUploadfileId();

            FileParam fileParam = uploadMap.remove(fileId);
            // 8: 带缩略图的图片，上传后还原为普通图片类型 1
            if (fileParam.getFileType() == 8) {
                fileParam.setFileType(1);
                YFileHelper.renameFileByName(YFileHelper.makeThumbName(fileId),
                        YFileHelper.makeThumbName(realUploadfileId));
            }

            // Runs after any type reset, so a thumbnailed image is renamed with type 1; its
            // thumbnail was renamed separately above.
            YFileHelper.renameFileByName(fileParam.getFileName(), YFileHelper.makeFileName(realUploadfileId, fileParam.getFileType()));

            fileParam.setFileId(realUploadfileId);

            // Marking the file done before getNextTask keeps it from being picked again.
            fileParam.setUpStatus(17);
            String taskId = getTaskId(fileId);
            // Defaults to an empty list when no task matches, so getNextTask returns null and the
            // else branch runs with a null task ID.
            List<FileParam> params = new ArrayList<>();
            if (!TextUtils.isEmpty(taskId)) {
                params = (List<FileParam>) taskMap.get(taskId);
            }
            FileParam task = getNextTask(params);
            // 增加删除已经完成的数据表的任务
            YueyunClient.getFTransManager().delelteOneSuccessTask(fileId);

            if (task != null) {
                //仍然有任务未完成
                YueyunClient.getFTransManager().upload(task.getFileId(),
                        FileCategory.FILE_CATEGORY_DATA, task.getFileType(),
                        task.getPath(), uploadObserver);// 上传下一个任务

            } else {
                //已经全部上传完成
                taskMap.remove(taskId);
                TaskCallback taskCallback = callbacks.remove(taskId);

                if (taskCallback != null) {
                    taskCallback.callback(taskId, true); //执行业务回调
                }
            }
        }

        @Override
        public void onOtherEvent(FileTransferParam param, int code) {

        }

        @Override
        public void onFailure(FileTransferParam param, int code) {

            String fileId = param.getFileId();

            FileParam fileParam = uploadMap.remove(fileId);

            // 18: 上传失败
            fileParam.setUpStatus(18);

            String taskId = getTaskId(fileId);

            // A failure ends the whole task: the remaining files are not sent, and the callback
            // receives the failing file ID with false.
            taskMap.remove(taskId);

            TaskCallback taskCallback = callbacks.remove(taskId);

            if (taskCallback != null) {
                taskCallback.callback(fileId, false);
            }

        }

        @Override
        public void onCancel(FileTransferParam fileTransferParam, int code) {

        }


        @Override
        public void onProgress(FileTransferParam fileTransferParam, long progress, long total) {

        }

    };

    /**
     * Uploads one file as its own task whose ID is the file ID; returns "" and does nothing for
     * null.
     */
    public String uploadAttach(FileParam param, TaskCallback callback, boolean isBig) {

        String taskId = "";
        if (param == null) {
            return taskId;
        }

        taskId = param.getFileId();

        param.setPath(YFileHelper.getPathByName(param.getFileName()));
        // With isBig, a plain image (type 1) gets a thumbnail made from its path and is sent as
        // type 8; onSuccess turns it back to 1.
        if (isBig && param.getFileType() == 1) {
            BitmapUtils.generateThumbByPath(param.getPath());
            param.setFileType(8);
        }
        uploadMap.put(param.getFileId(), param);
        List<FileParam> tempParams = new ArrayList<>();
        tempParams.add(param);
        taskMap.put(taskId, tempParams);

        callbacks.put(taskId, callback);
        FileParam tempParam = tempParams.get(0);
        YueyunClient.getFTransManager().upload(tempParam.getFileId(),
                FileCategory.FILE_CATEGORY_DATA, tempParam.getFileType(),
                tempParam.getPath(), uploadObserver);// 启动上传任务，上传第一个任务

        return taskId;
    }

    /**
     * Batch form of uploadAttach: every file is prepared the same way, the task ID joins all file
     * IDs in order (e.g. "a1" and "b2" give "a1b2"), and only the first file is sent now.
     */
    public <T extends FileParam> String uploadAttachs(List<T> params, TaskCallback callback, boolean isBig) {

        String taskId = "";
        if (params == null || params.isEmpty()) {
            return taskId;
        }

        StringBuffer sb = new StringBuffer();
        for (T param : params) {
            sb.append(param.getFileId());
            param.setPath(YFileHelper.getPathByName(param.getFileName()));
            if (isBig && param.getFileType() == 1) {
                BitmapUtils.generateThumbByPath(param.getPath());
                param.setFileType(8);
            }

            uploadMap.put(param.getFileId(), param);
        }
        taskId = sb.toString();
        // The caller's own list is stored, and uploadMap holds the same objects, so status changes
        // in onSuccess are seen by getNextTask.
        taskMap.put(taskId, params);
        callbacks.put(taskId, callback);

        FileParam param = params.get(0);
        YueyunClient.getFTransManager().upload(param.getFileId(),
                FileCategory.FILE_CATEGORY_DATA, param.getFileType(),
                param.getPath(), uploadObserver);// 启动上传任务，上传第一个任务

        return taskId;

    }

}
