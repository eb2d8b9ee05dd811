/*
 * Gives callers one shared facade over TransferTaskDao. Each method unpacks a TransferTaskEntity
 * or FileTransferParam into the DAO's plain arguments and returns its result unchanged. Boolean
 * flags become 1 or 0 on the way in. The DAO's silent failures and null results pass straight
 * through.
 */
package com.dravivan.sdklib.filetransfer;

import com.dravivan.sdklib.core.filetransfer.entity.TransferTaskEntity;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;

public class TransferTaskManager {



    private TransferTaskDao taskDao;

    private static TransferTaskManager instance;

    private TransferTaskManager() {
        this.taskDao = TransferTaskDao.getInstance();
    }

    /**
     * The first caller builds the instance, and with it fetches the DAO singleton.
     */
    public static TransferTaskManager getInstance() {

        if (instance == null) {
            synchronized (TransferTaskManager.class) {
                if (instance == null) {
                    instance = new TransferTaskManager();
                }

                return instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * Passes the entity's fields in the DAO's parameter order, with isDownloadThumbReturnSrc
     * stored as 1 or 0.
     */
    public void insertTask(TransferTaskEntity task) {
        taskDao.insertTask(task.getFileId() ,
                           task.getIid() ,
                           task.getFilePath(),
                           task.getFileCategory() ,
                           task.getFileType() ,
                           task.getTransferType() ,
                           task.getTransferStatus() ,
                           task.isDownloadThumbReturnSrc() ? 1 : 0 ,
                           task.getProgress(),task.getRealUploadfileId());
    }

    public void deleteTask(String fileId) {
        taskDao.deleteById(fileId);
    }

    /**
     * The DAO compares transferType against the FILE_TYPE column, so callers pass a file type
     * here.
     */
    public void deleteTaskByType(String fileId ,int transferType) {
        taskDao.deleteByIdAndType(fileId ,transferType);
    }

    public void updateStatusById(TransferTaskEntity entity){
        taskDao.updateStatusById(entity.getFileId() ,entity.getTransferStatus());
    }

    /**
     * Uses the entity's file type so only that id-and-type row changes, whereas updateStatusById
     * changes every row with the id.
     */
    public void updateStatusByType(TransferTaskEntity entity){
        taskDao.updateStatusByType(entity.getFileId() ,entity.getFileType() ,entity.getTransferStatus());
    }


    public TransferTaskEntity queryTaskById(String fileId){
        return taskDao.queryTaskById(fileId);
    }

    public void deleteByCategory(String fileCategory){
        taskDao.deleteByCategory(fileCategory);
    }

    public void updateRealUploadFileId(FileTransferParam param){
        taskDao.updateRealUploadFileId(param.getFileId(),param.getRealUploadfileId());
    }

    public void updateTaskType(TransferTaskEntity entity){
        taskDao.updateTaskType(entity.getFileId() ,entity.getTransferType());
    }

    public TransferTaskEntity queryFirstByFlag(boolean isControl){
        return taskDao.queryFirstByFlag(isControl);
    }

    public TransferTaskEntity queryTaskByIdAndType(String fileId ,int fileType){
        return taskDao.queryTaskByIdAndType(fileId ,fileType);
    }

    /**
     * The DAO matches on file id alone, so the flag is set on every row with this id whatever the
     * file type passed.
     */
    public void updateThumbReturnFlag(FileTransferParam param){
        taskDao.updateThumbReturnFlag(param.getFileId() ,param.getFileType() ,(param.isDownloadThumbReturnSrc()) ? 1 : 0);
    }
}
