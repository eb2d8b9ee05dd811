/*
 * Describes one shared-file transfer, either an upload or a download, through plain fields that
 * are set and read by accessors. Status and type values come from the nested constant classes.
 * Callers move a transfer along with setStatus and setProgress, and nothing here checks the order
 * or range of those values. Equality and hashing rest on the file's identity fields rather than
 * its transfer state. clone yields a shallow copy of every field.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities.sharefile;

public class ShareFile implements Cloneable {

    /**
     * Status codes are plain ints rather than an enum, so setStatus accepts any int, including
     * values outside this set.
     */
    public static class ShareFileStatus {
        /** 初始化状态 */
        public static final int STATUS_INIT = 1;

        /** 完成状态 */
        public static final int STATUS_SUCCESS = 2;

        /** 失败状态 */
        public static final int STATUS_FAILURE = 3;

        /** 进行中状态 */
        public static final int STATUS_GOING = 4;

        /** 请求ID等待状态 */
        public static final int STATUS_WAITING = 5;

        /** 上传成功状态 */
        public static final int STATUS_UPLOAD_SUCCESS = 6;

        /** 获取是否存在的uploadid */
        public static final int STATUS_GET_UPLOAD_ID_SUCCESS = 7;
    }

    /**
     * The type field holds these values; fileType is a separate field with its own values.
     */
    public static class ShareFileType {
        /** 下载文件 */
        public static final int TYPE_DOWNLOAD = 1;
        /** 上传文件 */
        public static final int TYPE_UPLOAD = 2;
    }

    private String localPath; // 文件在本地的路径

    private String initFileId; // 文件的初始id

    private String realFileId; // 上传以后的文件的id

    private String name;
    private String key; // 请求id
    /**
     * Meant to hold a ShareFileType constant, but setType stores any int without checking it.
     */
    private int type; // 上传或下载

    private String dirId; // 文件所属dir id
    private long uploadTimeStamp; // 发送时间
    private int uploadUserId; // 发送用户

    private int fileType; // 文件类型
    /**
     * setProgress stores any int; no range such as 0 to 100 is enforced here.
     */
    private int progress; // 进度

    /**
     * 1 equals ShareFileStatus.STATUS_INIT, so every new instance starts in the initial state
     * until setStatus is called.
     */
    private int status = 1;
    private long fileSize;
    private String orgId;
    private String enterpriseId;

    /**
     * Uses Object.clone, a shallow field-by-field copy. Because the class implements Cloneable,
     * super.clone does not throw here, so the catch branch and its null result are not reached.
     */
    @Override
    public Object clone() {
        ShareFile afd = null;
        try {
            afd = (ShareFile) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return afd;
    }

    /**
     * Compares only initFileId, name, dirId, orgId and realFileId. Status, progress, key,
     * localPath, type and fileSize are ignored, so one file seen at 10 and at 90 percent progress
     * compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // A getClass check rather than instanceof means an instance of a subclass never equals a
        // plain ShareFile.
        if (o == null || getClass() != o.getClass())
            return false;

        ShareFile shareFile = (ShareFile) o;

        // Each field comparison counts two nulls as equal and a null against a non-null value as
        // unequal.
        if (initFileId != null ? !initFileId.equals(shareFile.initFileId)
                : shareFile.initFileId != null)
            return false;
        if (name != null ? !name.equals(shareFile.name) : shareFile.name != null)
            return false;
        if (dirId != null ? !dirId.equals(shareFile.dirId) : shareFile.dirId != null)
            return false;
        if (orgId != null ? !orgId.equals(shareFile.orgId) : shareFile.orgId != null)
            return false;
        return realFileId != null ? realFileId.equals(shareFile.realFileId)
                : shareFile.realFileId == null;

    }

    public String getDirId() {
        return dirId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public String getInitFileId() {
        return initFileId;
    }

    public String getKey() {
        return key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getProgress() {
        return progress;
    }

    public String getRealFileId() {
        return realFileId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUploadTimeStamp() {
        return uploadTimeStamp;
    }

    public int getUploadUserId() {
        return uploadUserId;
    }

    /**
     * Combines the same five fields as equals, in the same order, multiplying by 31 at each step
     * and using 0 for null, so it must change together with equals. Changing one of these fields
     * while the object is in a hash-based set or map leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        int result = initFileId != null ? initFileId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (dirId != null ? dirId.hashCode() : 0);
        result = 31 * result + (orgId != null ? orgId.hashCode() : 0);
        result = 31 * result + (realFileId != null ? realFileId.hashCode() : 0);
        return result;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setInitFileId(String initFileId) {
        this.initFileId = initFileId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRealFileId(String realFileId) {
        this.realFileId = realFileId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadTimeStamp(long uploadTimeStamp) {
        this.uploadTimeStamp = uploadTimeStamp;
    }

    public void setUploadUserId(int uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

}
