/*
 * Callbacks for one file transfer: each method receives that transfer's FileTransferParam plus a
 * result code or the bytes done and total.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.tcp;

public interface FTransObserver {

	public void onSuccess(FileTransferParam param, int code);
	
	public void onCancel(FileTransferParam param, int code);
	
	public void onFailure(FileTransferParam param, int code);
	
	public void onProgress(FileTransferParam param, long current, long length);
	
    public void onOtherEvent(FileTransferParam param, int code);
}
