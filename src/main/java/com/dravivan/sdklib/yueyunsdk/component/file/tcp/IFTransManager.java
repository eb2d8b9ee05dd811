package com.dravivan.sdklib.yueyunsdk.component.file.tcp;

/**
 * 文件上传下载的接口
 */
public interface IFTransManager {
	
	/**
	 * Returns an int result, and the outcome is later reported to fTransObserver.
	 */
	public int upload(String filePath, String remoteIp, int port, String taskId,FTransObserver fTransObserver);
	
	/**
	 * The argument order differs from upload: the remote ip comes first, then pathId, then port.
	 */
	public int download(String remoteIp, String pathId,int port,String filePath, FTransObserver fTransObserver);
	
	/**
	 * 判断下载任务是否还在执行
	 * @param remoteIp
	 * @param pathId
	 * @return
	 */
	public boolean isDownloading(String remoteIp, int pathId);
	
	/**
	 * 获取下载进度
	 * @param remoteIp
	 * @param pathId
	 * @return
	 */
	public int getProgress(String remoteIp, int pathId);
	
	/**
	 * 判断下载任务是否出错
	 * @param remoteIp
	 * @param pathId
	 * @return
	 */
	public boolean isDownloadError(String remoteIp, int pathId);

	/**
	 * 判断上传任务是否还在执行
	 * @param pathId
	 * @return
	 */
	public boolean isUploading(String pathId);
	
	/**
	 * 依据请求id 的上传错误
	 * @param pathId
	 * @return
	 */
	public boolean isUploadError(String pathId);
	
	/**
	 * 删除成功的上传任务
	 * @param pathId
	 */
	public void delelteOneSuccessTask(String pathId);
	
	/**
	 * 根据文件类型删除所有任务队列中的任务
	 * @param fileCategoryId
	 */
	public void delelteTasksByFileCategory(String fileCategoryId);
}
