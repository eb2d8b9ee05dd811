/*
 * Coordinates TCP file uploads and downloads. Public entry points build a FileTransferParam,
 * record it in the task database, register the caller's observer and hand a pooled
 * TransferTaskHandler to the Quota scheduler for that direction. Handlers report back through
 * onTransferEvent, which passes progress and results to the observers kept per task id and updates
 * the stored status. When a task finishes, is cancelled or its file is missing, it starts the next
 * waiting task of the same direction. The in-memory maps hold tasks already submitted, and the
 * database supplies waiting tasks when the maps have none. Download task ids are fileId:fileType,
 * and upload task ids are the initial file id.
 */
package com.dravivan.sdklib.filetransfer;

import android.text.TextUtils;

import com.app.core.Quota;
import com.dravivan.sdklib.core.filetransfer.entity.TransferTaskEntity;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.IFTransManager;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件传输管理：文件下载、文件上传
 */
public class FileTransferManager implements TransferListener, IFTransManager {

    /**
     * Upload tasks keyed by task id, which is the initial file id. An entry is added when a
     * handler is submitted and removed on success, cancel or missing file.
     */
    private volatile Map<String, FileTransferParam> uploadTasks;
    /**
     * Download tasks keyed by fileId:fileType, with the same lifetime as uploadTasks;
     * handleThumbTask can also drop entries.
     */
    private volatile Map<String, FileTransferParam> downloadTasks;
    /**
     * Observer lists per task id. Success and error notifications remove the whole list; progress
     * and other events leave it in place.
     */
    private volatile Map<String, List<FTransObserver>> observerMap;
    /**
     * Task ids whose file was reported missing (-1008). Download entry points refuse these ids
     * until reset clears the list.
     */
    private volatile List<String> missingTaskIds;
    /**
     * One scheduler per direction, and the code treats a 0 from submit as accepted. After reset
     * sets both to null, start calls return -1.
     */
    private Quota uploadScheduler;
    private Quota downloadScheduler;
    private TransferTaskManager database;
    public static final String TAG = FileTransferManager.class.getSimpleName();
    /**
     * onTransferEvent acts on events only while this reads false; reset sets it to false.
     */
    private volatile AtomicBoolean active = new AtomicBoolean(false);
    private static volatile FileTransferManager instance;

    private FileTransferManager() {
        observerMap = new ConcurrentHashMap<>();
        uploadTasks = new ConcurrentHashMap<>();
        downloadTasks = new ConcurrentHashMap<>();
        missingTaskIds = Collections.synchronizedList(new ArrayList<String>());
        uploadScheduler = Quota.create();
        downloadScheduler = Quota.create();
        database = TransferTaskManager.getInstance();
    }

    /**
     * Binds the param to the pooled handler for its task id and submits it. Returns -1008 without
     * queueing for an invalid path, -1 after reset, and otherwise the scheduler's result. On 0 the
     * status becomes 1048624, which download and downloadTask treat as already running. The param
     * goes into downloadTasks whatever submit returned.
     */
    private int startDownloadTcp(FileTransferParam param) {
        // Host and port must be set before bindParam, which copies them onto the handler.
        param.setRemoteIp(YueyunConfigs.FILE_SERVER_IP);
        param.setPort(Integer.parseInt(YueyunConfigs.FILE_TCP_UP_DOWN_PORT));

        TransferTaskHandler task = ObjectPool.acquire(param.getTaskId());
        task.bindParam(param);
        task.setListener(this);

        YLog.d(TAG, "doDownloadTcp() " + param.toString());
        int ret = 0;

        if (!YFileUtils.isValidPath(param.getFilePath())) {
            ret = -1008;
            YLog.e("doDownloadTcp filePath is invalid:" + param.getFilePath());
        } else if (downloadScheduler == null) {
            ret = -1;
        } else {
            ret = downloadScheduler.submit(task);
            if (ret == 0) {
                param.setTransferStatus(1048624);
                database.updateStatusByType(param);
            }
            param.setAddToTaskQueueRet(ret);
            if (!downloadTasks.containsKey(param.getTaskId())) {
                downloadTasks.put(param.getTaskId(), param);
            }
            YLog.d(TAG, "doDownloadTcp ret = " + ret + " taskId:" + param.getTaskId());
        }
        return ret;
    }

    /**
     * Double-checked locking; the volatile field publishes the built manager to other threads.
     * After reset nulls the field, the next call builds a new manager.
     */
    public static FileTransferManager getInstance() {
        if (instance == null) {
            synchronized (FileTransferManager.class) {
                if (instance == null) {
                    instance = new FileTransferManager();
                }
            }
        }
        return instance;
    }

    /**
     * Delivers a non-terminal event and keeps the observers registered; a missing list is only
     * logged.
     */
    private void notifyOtherEvent(FileTransferParam param, int errCode) {
        String taskId = param.getTaskId();

        List<FTransObserver> list = observerMap.get(taskId);
        if (list == null || list.isEmpty()) {
            YLog.e("oberverList is empty");
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onOtherEvent(param, errCode);
            }
        }
    }

    /**
     * Same delivery as notifyOtherEvent, for progress; startUploadTcp sends 0 of 1 before
     * submitting.
     */
    private void notifyProgress(FileTransferParam param, long currentSize, long totalSize) {
        String taskId = param.getTaskId();

        List<FTransObserver> list = observerMap.get(taskId);
        if (list == null || list.isEmpty()) {
            YLog.e("oberverList is empty, taskId:" + taskId);
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onProgress(param, currentSize, totalSize);
            }
        }
    }

    /**
     * Ignores null observers and empty task ids, and never adds an observer that is already in the
     * list, so repeated calls with the same observer give one callback each.
     */
    private void addObserver(String taskId, FTransObserver observer) {
        if (observer == null) {
            return;
        }

        if (!TextUtils.isEmpty(taskId)) {
            List<FTransObserver> list = observerMap.get(taskId);
            if (list == null) {
                list = new ArrayList<FTransObserver>();
                observerMap.put(taskId, list);
            }

            if (!list.contains(observer)) {
                list.add(observer);
                YLog.d("add taskId:" + taskId);
            }
        }
    }

    /**
     * Repeats while scheduleNextWaitingTask returns -1007, which it does after marking a database
     * task that is not in memory as failed. Any other result ends the loop, including -1005 for no
     * more tasks or a start result.
     */
    private void runNextWaitingTask(boolean isUploadTask) {
        while (true) {
            int ret = scheduleNextWaitingTask(isUploadTask);
            if (ret != -1007) {
                break;
            }
        }
    }

    /**
     * Types 1 and 2 are uploads (prepareUpload sets 2 when a real upload file id is stored); any
     * other type, such as 3, is handled as a download.
     */
    private static boolean isUploadType(int type) {
        return type == 1 || type == 2 ? true
                : false;
    }

    /**
     * Upload counterpart of startDownloadTcp. On a 0 submit result the status becomes 1072, which
     * prepareUpload treats as already uploading. Returns -1 after reset.
     */
    private int startUploadTcp(FileTransferParam param) {
        // Uploads key on the task id, which is the initial file id, so a later file id change does
        // not change the pool key.
        String taskId = param.getTaskId();
        TransferTaskHandler task = ObjectPool.acquire(taskId);
        param.setRemoteIp(YueyunConfigs.FILE_SERVER_IP);
        param.setPort(Integer.parseInt(YueyunConfigs.FILE_TCP_UP_DOWN_PORT));
        task.bindParam(param);
        task.setListener(this);

        notifyProgress(param, 0, 1);

        int ret = 0;
        if (uploadScheduler == null) {
            ret = -1;
        } else {
            YLog.d(TAG, "doUploadTcp() " + param.toString() + ",taskId:" + taskId);
            ret = uploadScheduler.submit(task);
            if (ret == 0) {
                param.setTransferStatus(1072);
                database.updateStatusById(param);
            }
            param.setAddToTaskQueueRet(ret);
            if (!uploadTasks.containsKey(taskId)) {
                uploadTasks.put(taskId, param);
            }
            YLog.d(TAG, "doUploadTcp ret = " + ret);
        }
        return ret;
    }

    /**
     * Looks for a waiting task in memory first (status 1056 for uploads, 1048608 for downloads),
     * then in the database. If neither has one, network listening stops and -1005 is returned. A
     * database task whose file is not in the in-memory map is marked failed (1136 or 1048688) and
     * -1007 is returned so the caller tries again. A task that is found is restarted with a null
     * observer.
     */
    private int scheduleNextWaitingTask(boolean isUploadTask) {
        int ret = -1007;
        YLog.d(TAG, "scheduleNextWatingTask()");

        TransferTaskEntity task = isUploadTask ? findNextWaitingUploadTask() : findNextWaitingDownloadTask();

        if (task == null) {
            YLog.d("memery find next waiting task is null");
            task = database.queryFirstByFlag(isUploadTask);
            if (task == null) {
                NetworkSignalMonitor.getInstance2().stopListening();
                YLog.d("no more task");
                return -1005;
            } else if (isUploadTask) {
                YLog.d("isUploadTask:true");
                if (!isUploading(task.getFileId())) {
                    task.setTransferStatus(1136);
                    database.updateStatusById(task);
                    return ret;
                }
            } else {
                YLog.d("isUploadTask:false");
                if (!isDownloading(task.getFileId(), task.getFileType())) {
                    task.setTransferStatus(1048688);
                    database.updateStatusByType(task);
                    return ret;
                }
            }
        }

        // An in-memory task is a FileTransferParam and keeps its fields. A plain database entity
        // is rebuilt through upload or download from its stored id, category, type and path.
        if (isUploadTask) {
            ret = task instanceof FileTransferParam ? startUploadTask((FileTransferParam) task, null) : upload(task.getFileId(), task.getFileCategory(), task.getFileType(), task.getFilePath(), null);
        } else {
            ret = task instanceof FileTransferParam ? downloadTask((FileTransferParam) task, null) : download(task.getFileId(), task.getFileCategory(), task.getFileType(), task.getFilePath(), null);
        }
        return ret;
    }


    /**
     * Terminal: the list is removed before onFailure is called, so later events for this task id
     * reach no observer until one is added again.
     */
    private void notifyError(FileTransferParam param, int errCode) {
        YLog.d("notifyError taskId:" + param.getTaskId());
        String taskId = param.getTaskId();

        List<FTransObserver> list = observerMap.remove(taskId);
        if (list == null || list.isEmpty()) {
            YLog.e("oberverList is empty, fileId:" + taskId);
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onFailure(param, errCode);
            }
        }
    }

    /**
     * False for a null observer or an empty task id.
     */
    private boolean hasObserver(String taskId, FTransObserver observer) {
        boolean ret = false;
        if (observer == null) {
            return ret;
        }

        if (!TextUtils.isEmpty(taskId)) {
            List<FTransObserver> list = observerMap.get(taskId);
            return list != null && list.contains(observer);
        }
        return ret;


    }

    /**
     * Takes a request sequence number, creates or refreshes the database row with status 1048608,
     * registers the observer and starts the transfer. Returns the sequence number (-2 without the
     * protocol layer), not the start result; a rejected submit shows only in getAddToTaskQueueRet.
     */
    private int prepareDownload(final FileTransferParam param, FTransObserver observer) {
        if (!YFileUtils.isStorageAvailable()) {
            YLog.d(TAG, "storage is not available");
            if (observer != null) {
                observer.onFailure(param, -1002);
            }
        }
        NetworkSignalMonitor.getInstance2().startListening();

        short handle = nextRequestSequence();
        param.setReqSequence(handle);

        TransferTaskEntity downloadTask = database.queryTaskByIdAndType(param.getFileId(), param.getFileType());

        if (downloadTask == null) {
            YLog.d("download task is null, insert One, taskId:" + param.getTaskId());
            param.setTransferType(3);
            param.setTransferStatus(1048608);
            database.insertTask(param);
        } else {
            YLog.d("task is not null, update Status to waiting, taskId:" + param.getTaskId());
            if (downloadTask.getTransferStatus() != 1048608) {
                downloadTask.setTransferStatus(1048608);
                param.setTransferStatus(1048608);
                database.updateStatusByType(param);
            }
            // Copies the stored thumb-returns-source flag onto the new param, and handleSuccess
            // reads it to decide on generating a thumbnail.
            param.setIsNeedThumbRename(downloadTask.isDownloadThumbReturnSrc());
        }
        addObserver(param.getTaskId(), observer);

        startDownloadTcp(param);
        return handle;
    }

    /*
     * 返回协议包的序列号   没有初始化协议栈就返回-2
     */
    private synchronized short nextRequestSequence() {
        return ProtocolManager.isProtocolInited() ? ProtocolManager.getInstance().nextSequence() : -2;
    }

    /**
     * Event 10010: flags both the tracked download and the event's param for renaming, and drops
     * any pending task with id fileId:1 together with its observers. It then stores the flag in
     * the database.
     */
    private void handleThumbTask(FileTransferParam param) {
        YLog.d("oldTaskId:" + param.getTaskId());
        FileTransferParam transferParam = downloadTasks.get(param.getTaskId());
        if (transferParam == null) {
            YLog.e("找不到该任务 " + param.getTaskId());
        } else {
            transferParam.setIsNeedThumbRename(true);//便于后面重命名
        }

        param.setIsNeedThumbRename(true);//便于后面重命名

        String srcPicTaskId = buildTaskId(param.getFileId(), 1);
        if (downloadTasks.containsKey(srcPicTaskId)) {
            YLog.e("remove task srcPicTaskId:" + srcPicTaskId);
            downloadTasks.remove(srcPicTaskId);
            observerMap.remove(srcPicTaskId);
        }

        database.updateThumbReturnFlag(param);
    }

    /**
     * Like notifyError but calls onSuccess; when no observers are found, it logs the task ids that
     * still have some.
     */
    private void notifySuccess(FileTransferParam param, int errCode) {
        YLog.d("notifySuccess taskId:" + param.getTaskId());
        String taskId = param.getTaskId();

        List<FTransObserver> list = observerMap.remove(taskId);
        if (list == null || list.isEmpty()) {
            YLog.e("oberverList is empty, taskId:" + taskId);

            Set<String> sets = observerMap.keySet();
            for (String key : sets) {
                YLog.d("key: " + key);
            }
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onSuccess(param, errCode);
            }
        }
    }


    /**
     * Rejects a task already submitted with status 1072, returning -1001 and sending -1001 to
     * observers as an other-event. Otherwise it follows prepareDownload: a new row starts as type
     * 1 with status 1056, and an existing row is set back to 1056, with its type updated when it
     * changes. Returns the request sequence number.
     */
    private int prepareUpload(final FileTransferParam param, FTransObserver observer) {
        String taskId = param.getFileId();
        if (uploadTasks.containsKey(taskId)) {
            FileTransferParam tmp = uploadTasks.get(param.getTaskId());
            if (tmp != null) {
                if (tmp.getTransferStatus() == 1072) {
                    YLog.d(param.getFileId() + " is in uploading, return");
                    notifyOtherEvent(param, -1001);
                    return -1001;
                }
            }
        }

        NetworkSignalMonitor.getInstance2().startListening();

        short handle = nextRequestSequence();
        param.setReqSequence(handle);

        TransferTaskEntity uploadTask = database.queryTaskById(param.getFileId());
        if (uploadTask == null) {
            YLog.d("upload task is null, insert One, taskId:" + param.getTaskId());
            param.setTransferType(1);
            param.setTransferStatus(1056);
            database.insertTask(param);
        } else {
            // 已有真实上传文件id时以其续传
            if (TextUtils.isEmpty(uploadTask.getRealUploadfileId())) {
                param.setTransferType(1);
            } else {
                // Only the file id switches to the real upload id; the task id stays the initial
                // id, so map and pool keys do not change.
                param.setFileId(uploadTask.getRealUploadfileId());
                param.setTransferType(2);
            }

            if (uploadTask.getTransferType() != param.getTransferType()) {
                database.updateTaskType(param);
            }

            if (uploadTask.getTransferStatus() != 1056) {
                param.setTransferStatus(1056);
                database.updateStatusById(param);
            }
        }
        addObserver(param.getTaskId(), observer);

        startUploadTcp(param);
        return handle;
    }

    /**
     * Returns the first download still at 1048608. ConcurrentHashMap iteration order is
     * unspecified, so this is not first-in-first-out.
     */
    private FileTransferParam findNextWaitingDownloadTask() {
        YLog.d("findNextWaitingDownloadTask");
        Set<Entry<String, FileTransferParam>> set = downloadTasks.entrySet();
        for (Entry<String, FileTransferParam> entry : set) {
            YLog.d(entry.getValue().toString());
            if (entry.getValue().getTransferStatus() == 1048608) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Releases the pooled handler and stores the final status (1088 for uploads, 1048640 for
     * downloads). It notifies success and then removes the in-memory entry. Downloads were written
     * to a .tmp path and are renamed here: "a/b.jpg.tmp" is cut at lastIndexOf(".tmp") to
     * "a/b.jpg", and the param is updated before observers see it.
     */
    private void handleSuccess(FileTransferParam param, int errCode) {
        ObjectPool.release(param.getTaskId());
        if (isUploadType(param.getTransferType())) {
            YLog.d("handleSuccess remove uploadTask: " + param.getFileId());

            param.setTransferStatus(1088);
            database.updateStatusById(param);
            notifySuccess(param, errCode);
            uploadTasks.remove(param.getTaskId());
        } else {
            YLog.d("handleSuccess remove downloadTask: " + param.getTaskId());
            param.setTransferStatus(1048640);
            database.updateStatusByType(param);

            String tmpFilePath = param.getFilePath();
            YLog.d("tmpFilePath:" + tmpFilePath);
            if (!tmpFilePath.endsWith(".tmp")) {
                YLog.e("download file not endwith .tmp " + param.toString());
            } else {
                String newFilePath = tmpFilePath.substring(0, tmpFilePath.lastIndexOf(".tmp"));
                param.setFilePath(newFilePath);

                YFileUtils.renameFileByRoute(tmpFilePath, newFilePath);
            }
            // For a task that returns the source in place of a thumbnail, a thumbnail is generated
            // from the renamed file when none exists yet.
            if (param.isDownloadThumbReturnSrc()) {
                if (!YFileHelper.isThumbExist(param.getFileId())) {
                    BitmapUtils.generateThumbByPath(param.getFilePath());
                }
                notifySuccess(param, errCode);
            } else {
                notifySuccess(param, errCode);
            }

            downloadTasks.remove(param.getTaskId());
        }
    }

    /**
     * Upload counterpart of findNextWaitingDownloadTask, matching status 1056.
     */
    private FileTransferParam findNextWaitingUploadTask() {
        YLog.d("findNextWaitingUploadTask");
        Set<Entry<String, FileTransferParam>> set = uploadTasks.entrySet();
        for (Entry<String, FileTransferParam> entry : set) {
            YLog.d(entry.getValue().toString());
            if (entry.getValue().getTransferStatus() == 1056) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Event -1008: records the task id so later download calls return -1008 at once, then drops
     * the task from memory. It deletes the database row, by task id for uploads and by file id and
     * type for downloads, then notifies failure.
     */
    private void handleMissingFile(FileTransferParam param, int errCode) {
        ObjectPool.release(param.getTaskId());
        missingTaskIds.add(param.getTaskId());

        if (isUploadType(param.getTransferType())) {
            uploadTasks.remove(param.getTaskId());
            database.deleteTask(param.getTaskId());
        }else {
            downloadTasks.remove(param.getTaskId());
            database.deleteTaskByType(param.getFileId(), param.getFileType());
        }

        notifyError(param, errCode);
    }

    /**
     * The database write runs on a pool thread while observers are told at once, so an observer
     * can run before the row holds the new real upload id.
     */
    private void handleRealFileIdChanged(final FileTransferParam param, int errCode) {
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                database.updateRealUploadFileId(param);
            }
        });
        notifyOtherEvent(param, errCode);
    }

    /**
     * Events -1000 and -1006: unlike a missing file, the row is kept and marked 1136 or 1048688.
     * These are the statuses isUploadError and isDownloadError test for.
     */
    private void handleCancel(FileTransferParam param, int errCode) {
        ObjectPool.release(param.getTaskId());
        if (isUploadType(param.getTransferType())) {
            uploadTasks.remove(param.getTaskId());
            param.setTransferStatus(1136);
            database.updateStatusById(param);
        } else {
            downloadTasks.remove(param.getTaskId());
            param.setTransferStatus(1048688);
            database.updateStatusByType(param);
        }

        notifyError(param, errCode);
    }


    /**
     * Starts a download from a caller-built param, overwriting its task id, type, status and user
     * id. Returns 10011 for an empty file id and 10012 when the file or its .tmp exists. Returns
     * -1001 when the task is at 1048624, -1008 for a known-missing file, and otherwise
     * prepareDownload's sequence number. An already running task does not get this observer added.
     */
    public synchronized int downloadTask(FileTransferParam param, FTransObserver observer) {
        YLog.dCaller("download() fileId:" + param.getFileId() + " fileCategory:" + param.getFileCategory() + " fileType:" + param.getFileType());

        int ret = 0;

        if (TextUtils.isEmpty(param.getFileId())) {
            ret = 10011;
        } else if (YFileUtils.isFileExist(param.getFilePath()) || YFileUtils.isFileExist(param.getFilePath() + ".tmp")) {
            YLog.d(param.getFileId() + " is local exist, not need download, return");
            ret = 10012;
        } else {
            String taskId = buildTaskId(param.getFileId(), param.getFileType());
            if (downloadTasks.containsKey(taskId)) {
                FileTransferParam tmp = downloadTasks.get(taskId);
                if (tmp != null) {
                    if (tmp.getTransferStatus() == 1048624) {
                        YLog.d(taskId + " is already downloading, return");
                        return -1001;
                    }
                }
            }

            if (missingTaskIds.contains(taskId)) {
                YLog.d(taskId + " download file is not exist");
                if (observer != null) {
                    observer.onFailure(param, -1008);
                }
                ret = -1008;
            } else {
                // Data is written to the .tmp path and renamed on success: "x.png" becomes
                // "x.png.tmp", and a path already ending in .tmp is kept.
                if (!param.getFilePath().endsWith(".tmp")) {
                    param.setFilePath(param.getFilePath() + ".tmp");
                } else {
                    param.setFilePath(param.getFilePath());
                }
                param.setIid(YueyunClient.getSelfId());
                param.setTaskId(taskId);
                param.setTransferType(3);
                param.setTransferStatus(1048608);
                ret = prepareDownload(param, observer);
            }
        }

        return ret;
    }

    /**
     * 构建下载任务id
     */
    public String buildTaskId(String fileId, int fileType) {
        // For example, file id "abc" with type 2 gives "abc:2".
        String taskId = fileId + ":" + fileType;
        return taskId;
    }

    /**
     * Runs on the calling handler's executor thread. Events 10006, 10010 and 10009 update or
     * notify only. The missing-file (-1008), cancel (-1000, -1006) and success (0) events end the
     * task, then start the next waiting task of the same direction.
     */
    @Override
    public void onTransferEvent(FileTransferParam param, int event, long currentSize, long totalSize) {
        if (!active.get()) {
            if (event == 10006) {
                handleRealFileIdChanged(param, event);
            } else if (event == 10010) {
                handleThumbTask(param);
            } else if (event == 10009) {//上传或下载进度
                YLog.d("setProgress " + currentSize + " " + totalSize + " " + (currentSize * 100 / totalSize));
                // Percentage in long arithmetic: 512 of 2048 gives 25. TransferTaskHandler passes
                // 1 in place of a zero total.
                param.setProgress((int) (currentSize * 100 / totalSize));
                notifyProgress(param, currentSize, totalSize);
            } else if (event == -1008) {
                handleMissingFile(param, event);
                runNextWaitingTask(isUploadType(param.getTransferType()));
            } else if (event == -1000 || event == -1006) {
                handleCancel(param, event);
                runNextWaitingTask(isUploadType(param.getTransferType()));
            } else if (event == 0) {
                handleSuccess(param, event);
                runNextWaitingTask(isUploadType(param.getTransferType()));
            }
        }
    }

    /**
     * 上传文件
     */
    public int startUploadTask(FileTransferParam param, FTransObserver observer) {
        return prepareUpload(param, observer);
    }


    /**
     * Clears in-memory state and nulls both schedulers and the singleton, leaving the database as
     * it is. A caller still holding this object gets -1 from further starts, and getInstance
     * builds a fresh manager.
     */
    public void reset() {
        active.set(false);
        uploadTasks.clear();
        downloadTasks.clear();
        observerMap.clear();
        missingTaskIds.clear();
        uploadScheduler = null;
        downloadScheduler = null;

        instance = null;
    }

    @Override
    @Deprecated
    public void delelteOneSuccessTask(String taskId) {
        // Passes the task id as the path to delete by.
        TransferTaskDao.getInstance().deleteByPath(taskId);
    }

    @Override
    public void delelteTasksByFileCategory(String fileCategory) {
        database.deleteByCategory(fileCategory);
    }

    /**
     * Same return codes as downloadTask, but it checks the missing list first and does not call
     * onFailure for a missing file. It also registers the observer on a task already in the map,
     * even when it then returns -1001.
     */
    @Override
    public synchronized int download(String fileId, String fileCategory, int fileType, String filePath, FTransObserver observer) {
        YLog.dCaller("download() fileId:" + fileId + " fileCategory:" + fileCategory + " fileType:" + fileType);

        int ret = 0;

        if (TextUtils.isEmpty(fileId)) {
            ret = 10011;
        } else if (YFileUtils.isFileExist(filePath) || YFileUtils.isFileExist(filePath + ".tmp")) {
            YLog.d(filePath + " is local exist, not need download, return");

            ret = 10012;
        } else {
            String taskId = buildTaskId(fileId, fileType);
            if (missingTaskIds.contains(taskId)) {
                YLog.d(taskId + " download file is not exist");
                ret = -1008;
            } else {
                if (downloadTasks.containsKey(taskId)) {
                    FileTransferParam tmp = downloadTasks.get(taskId);
                    if (!hasObserver(taskId, observer)) {
                        addObserver(taskId, observer);
                    }

                    if (tmp != null) {
                        if (tmp.getTransferStatus() == 1048624) {
                            YLog.d(taskId + " is already downloading, return");
                            return -1001;
                        }
                    }
                }

                FileTransferParam param = new FileTransferParam();
                param.setFileId(fileId);
                param.setFileCategory(fileCategory);
                param.setFileType(fileType);

                if (!filePath.endsWith(".tmp")) {
                    param.setFilePath(filePath + ".tmp");
                } else {
                    param.setFilePath(filePath);
                }
                param.setIid(YueyunClient.getSelfId());
                param.setTaskId(taskId);
                param.setTransferType(3);
                param.setTransferStatus(1048608);
                ret = prepareDownload(param, observer);
            }
        }
        return ret;
    }

    @Override
    public int getProgress(String filed, int fileType) {
        int ret = 101;

        if (uploadTasks.containsKey(filed)) {
            ret = uploadTasks.get(filed).getProgress();
        } else {
            String taskId = buildTaskId(filed, fileType);
            if (downloadTasks.containsKey(taskId)) {
                ret = downloadTasks.get(taskId).getProgress();
            }
        }

        return ret;
    }

    /**
     * Reads the stored status, so a cancelled download still reports true after its in-memory
     * entry is gone; false when no row exists.
     */
    @Override
    public boolean isDownloadError(String taskId, int fileType) {
        TransferTaskEntity taskEntity = database.queryTaskByIdAndType(taskId, fileType);
        if (taskEntity != null) {
            return taskEntity.getTransferStatus() == 1048688;
        }

        return false;
    }

    @Override
    public boolean isDownloading(String fileId, int fileType) {
        // True for any task in the map, whether waiting or running.
        boolean ret = downloadTasks.containsKey(buildTaskId(fileId, fileType));
        YLog.d("fileId:" + fileId + " fileTpye:" + fileType + " isDownloading:" + ret);
        return ret;
    }

    @Override
    public boolean isUploadError(String taskId) {
        TransferTaskEntity taskEntity = database.queryTaskById(taskId);
        if (taskEntity != null) {
            return taskEntity.getTransferStatus() == 1136;
        } else {
            return false;
        }
    }

    @Override
    public boolean isUploading(String fileId) {
        // Keyed by the initial file id, so a task resumed under its real upload id is still found
        // by the initial id.
        boolean ret = uploadTasks.containsKey(fileId);
        YLog.d("fileId:" + fileId + " isUploading:" + ret);
        return ret;
    }

    /**
     * Uses the initial file id as the task id and stores file type 1 as 8, then returns what
     * prepareUpload returns.
     */
    @Override
    public synchronized int upload(String initFileId, String fileCategory, int fileType, String filePath, FTransObserver observer) {
        YLog.d("initFileId:" + initFileId + " fileCategory:" + fileCategory + " fileType:" + fileType);

        FileTransferParam param = new FileTransferParam();
        param.setFileId(initFileId);
        param.setFileCategory(fileCategory);
        if (fileType == 1) {
            param.setFileType(8);
        } else {
            param.setFileType(fileType);
        }
        param.setFilePath(filePath);
        param.setIid(YueyunClient.getSelfId());
        param.setTaskId(initFileId);
        return prepareUpload(param, observer);
    }


}
