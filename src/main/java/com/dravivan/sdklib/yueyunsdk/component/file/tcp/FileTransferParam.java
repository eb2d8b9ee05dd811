/*
 * Extends the core transfer task entity with the remote endpoint, request sequence, task id and
 * queue result that one TCP file transfer carries. It is the object that every FTransObserver
 * callback receives.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.tcp;

import com.dravivan.sdklib.core.filetransfer.entity.TransferTaskEntity;

public class FileTransferParam extends TransferTaskEntity {
	
	private int reqSequence;			//唯一标识
	private String remoteIp;			//远端ip
	private int port;					//远端端口
	/**
	 * Stays -1 until setAddToTaskQueueRet stores the result of adding the task to the queue.
	 */
	private int addToTaskQueueRet = -1; //添加到任务队列结果
	/**
	 * Plain string id, kept apart from the int reqSequence.
	 */
	private String taskId;
	
	public int getAddToTaskQueueRet() {
		return addToTaskQueueRet;
	}
	
	public int getPort() {
		return port;
	}
	
	public String getRemoteIp() {
		return remoteIp;
	}
	
	public int getReqSequence() {
		return reqSequence;
	}

	public String getTaskId() {
		return taskId;
	}
	
	public void setAddToTaskQueueRet(int addToTaskQueueRet) {
		this.addToTaskQueueRet = addToTaskQueueRet;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}
	
	public void setReqSequence(int reqSequence) {
		this.reqSequence = reqSequence;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	@Override
	public String toString() {
		// Puts the parent entity's text first, then these fields on a new line, so one log line
		// shows the whole task.
		return super.toString() + "\nFileTransferParam{" +
				"reqSequence=" + reqSequence +
				", remoteIp='" + remoteIp + '\'' +
				", port=" + port +
				", addToTaskQueueRet=" + addToTaskQueueRet +
				", taskId='" + taskId + '\'' +
				'}';
	}
}
