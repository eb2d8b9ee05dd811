/*
 * Uploads a group of files one after another through YueyunClient's transfer manager and reports
 * one result per group. uploadFiles records each file in fileParams by id, stores the list under a
 * key joined from the ids, and starts the first upload. After each success the shared
 * transferObserver starts the next file whose status is not 17; the first failure ends the group.
 * The three maps are shared by uploadFiles and the observer, and a group's entries are removed
 * when it finishes.
 */
package com.dravivan.sdklib.fileupload;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadQueue {

    private static final String TAG = FileUploadQueue.class.getSimpleName();

    private static volatile FileUploadQueue instance;

    /**
     * Files in flight, keyed by the id they were uploaded with; each entry is removed when its
     * transfer reports success or failure.
     */
    private Map<String, FileParam> fileParams = new HashMap<>();
    /**
     * Group key to the caller's list; its FileParam objects are the ones held in fileParams, so a
     * status set through one map is seen through the other.
     */
    private Map<String, List<FileParam>> groupFiles = new HashMap<>();
    private Map<String, UploadCallback> groupCallbacks = new HashMap<>();

    private FileUploadQueue() {
    }

    public static FileUploadQueue getInstance() {
        if (null == instance) {
            synchronized (FileUploadQueue.class) {
                if (null == instance) {
                    instance = new FileUploadQueue();
                }
            }
        }
        return instance;
    }

    private FTransObserver transferObserver = new FTransObserver() {

        @Override
        public void onSuccess(FileTransferParam param, int requestType) {
            String key = param.getFileId();
            FileParam fileParam = fileParams.remove(key);

            // The local file, found by its stored name, is renamed to a name built from the
            // server-assigned id and file type, and the FileParam then carries that new id.
            String oldFileId = fileParam.getFileName();
            String newFileId = param.getRealUploadfileId();
            YFileHelper.renameFileByName(oldFileId, YFileHelper.makeFileName(newFileId, param.getFileType()));

            fileParam.setFileId(newFileId);
            // 17: 上传成功
            fileParam.setUpStatus(17);

            // The group key is still the join of the ids used at upload time, so it is looked up
            // with the old id; if no group matches, files stays empty, nothing more is uploaded
            // and no callback fires.
            String groupKey = findGroupKey(key);
            List<FileParam> files = new ArrayList<>();
            if(!TextUtils.isEmpty(groupKey)) {
                files = groupFiles.get(groupKey);
            }
            // The finished file was just set to 17, so this returns the next unfinished entry in
            // list order. Example: files a and b under key "ab"; success for a starts b, and
            // success for b finds none and calls back with b and true.
            FileParam pending = findNextPending(files);
            YueyunClient.getFTransManager().delelteOneSuccessTask(key);
            // With no pending file the group is complete, and the callback receives the id of the
            // last file that succeeded.
            if (pending == null) {
                groupFiles.remove(groupKey);
                UploadCallback callback = groupCallbacks.remove(groupKey);
                if (callback != null) {
                    callback.onUploadResult(key, true);
                }
            } else {
                // The next upload reuses this same observer and the same "2" argument as the first
                // upload in uploadFiles.
                YueyunClient.getFTransManager().upload(pending.getFileId(), "2", pending.getFileType(), pending.getPath(), transferObserver);
            }
        }

        @Override
        public void onFailure(FileTransferParam param, int requestType) {
            String key = param.getFileId();

            // 18: 上传失败
            fileParams.remove(key).setUpStatus(18);
            // One failure ends the group: later files are not uploaded and the callback gets the
            // failing id with false, while their fileParams entries remain.
            String groupKey = findGroupKey(key);
            groupFiles.remove(groupKey);

            UploadCallback callback = groupCallbacks.remove(groupKey);
            if (callback != null) {
                callback.onUploadResult(key, false);
            }
        }

        @Override
        public void onProgress(FileTransferParam param, long completedLength, long totalLength) {
        }

        @Override
        public void onCancel(FileTransferParam param, int requestType) {

        }

        @Override
        public void onOtherEvent(FileTransferParam param, int code) {

        }
    };

    /**
     * Returns the first file in list order whose status is not 17, or null for a null or empty
     * list.
     */
    private FileParam findNextPending(List<FileParam> files) {
        if (files == null || files.isEmpty()) {
            return null;
        }

        for (FileParam f : files) {
            if (f.getUpStatus() != 17) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the first group key, in HashMap iteration order, that contains the id as a
     * substring, or null when none does.
     */
    private String findGroupKey(String fileId) {
        for (String key : groupFiles.keySet()) {
            if (key.contains(fileId)) {
                return key;
            }
        }
        return null;
    }

    /**
     * @return groupKey 由fileParams中各fileId拼接而成 作为组唯一标识
     * 回调有两种情况
     * 1. 全部上传成功 expectId:最后上传成功的fileId result:true
     * 2. 上传失败 expectId:失败的fileId  result:false
     */
    public String uploadFiles(List<FileParam> fileParams, UploadCallback callback) {
        // A null or empty list returns "" and starts nothing, and the callback is never stored or
        // called.
        String groupKey = "";
        if (fileParams != null && !fileParams.isEmpty()) {
            for (FileParam p : fileParams) {
                groupKey += p.getFileId();
                // Each path is resolved from the file name before queueing; the first file's path
                // is the one the first upload uses.
                p.setPath(YFileHelper.getPathByName(p.getFileName()));
                this.fileParams.put(p.getFileId(), p);
            }
            groupFiles.put(groupKey, fileParams);
            groupCallbacks.put(groupKey, callback);

            // init upload
            FileParam firstParam = fileParams.get(0);
            // Only the first file starts here; the rest are started one at a time from onSuccess.
            YueyunClient.getFTransManager().upload(firstParam.getFileId(), "2",
                    firstParam.getFileType(), firstParam.getPath(), transferObserver);
        }
        return groupKey;
    }

    public interface UploadCallback {

        void onUploadResult(String expectId, boolean result);
    }
}
