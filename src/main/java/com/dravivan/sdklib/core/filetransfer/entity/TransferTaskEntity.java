/*
 * Mutable record for one file transfer task. It holds the owner iid, file category and numeric
 * type, local path, server file ids, transfer type and status, progress, and whether a thumbnail
 * download returns the source file. Apart from getFilePurpose, each accessor reads or writes its
 * own field directly, with no validation.
 */
package com.dravivan.sdklib.core.filetransfer.entity;

public class TransferTaskEntity {

	/**
	 * 获取缩略图的时候,下载返回类型, 返回缩略图
	 */
	public static final int DOWNLOAD_THUMB_RETURN_THUMB = 0;
	/**
	 * 获取缩略图的时候,下载返回类型, 返回原图
	 */
	public static final int DOWNLOAD_THUMB_RETURN_SRC = 1;

	protected int iid;

	protected String fileCategory;

	protected int fileType;

	protected String filePath;

	protected int transferType;

	protected int transferStatus;

	protected String fileId;

	protected boolean isDownloadThumbReturnSrc;

	/**
	 * Stored exactly as given; no range is enforced.
	 */
	protected int progress;

	protected String realUploadfileId;

	public String getRealUploadfileId() {
		return realUploadfileId;
	}

	public void setRealUploadfileId(String realUploadfileId) {
		this.realUploadfileId = realUploadfileId;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}

	public String getFileCategory() {
		return fileCategory;
	}

	public void setFileCategory(String fileCategory) {
		this.fileCategory = fileCategory;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * Joins category and type as strings; for example, category "img" with type 2 gives "img2",
	 * and a null category gives "null2".
	 */
	public String getFilePurpose() {
		return fileCategory + fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public boolean isDownloadThumbReturnSrc() {
		return isDownloadThumbReturnSrc;
	}

	/**
	 * Writes isDownloadThumbReturnSrc, which isDownloadThumbReturnSrc() reads back; no other
	 * method sets that field.
	 */
	public void setIsNeedThumbRename(boolean needThumbRename) {
		this.isDownloadThumbReturnSrc = needThumbRename;
	}

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	/**
	 * Labels the output FTransTaskEntity rather than using the class name, so searches in the logs
	 * should use that tag.
	 */
	@Override public String toString() {
		return "FTransTaskEntity{" +
				"iid=" + iid +
				", fileCategory='" + fileCategory + '\'' +
				", fileType=" + fileType +
				", filePath='" + filePath + '\'' +
				", transferType=" + transferType +
				", transferStatus=" + transferStatus +
				", fileId='" + fileId + '\'' +
				", isDownloadThumbReturnSrc=" + isDownloadThumbReturnSrc +
				", progress=" + progress +
				", realUploadfileId=" + realUploadfileId +
				'}';
	}
}
