/*
 * Bundles the per-call choices for BaseServiceProcess.commonHandle: an optional function id and
 * error code that replace the response's own, whether pushes are broadcast, and the payload
 * builders onSuccess and onFailure.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

/**
 * Description： 封装处理回调的类<br>
 *
 */
public abstract class RspHandle {
	private boolean isPostUI = true;
	private Integer funcId;
	private Integer customErrorCode;

	public RspHandle() {
		this(null);
	}

	public RspHandle(Integer funcId) {
		this(funcId, null);
	}

	public RspHandle(Integer funcId, Integer customErrorCode) {
		this.customErrorCode = customErrorCode;
		this.funcId = funcId;
	}

	/**
	 * Leaves funcId and customErrorCode null, so commonHandle uses the response's defaults.
	 */
	public RspHandle(boolean isPostUI) {
		this.isPostUI = isPostUI;
	}

	public Integer getCustomErrorCode() {
		return customErrorCode;
	}

	public Integer getFuncId() {
		return funcId;
	}

	public boolean isPostUI() {
		return isPostUI;
	}

	public Object onFailure() {
		return null;
	}

	/**
	 * 服务器响应成功处理部分
	 */
	@Deprecated
	public abstract Object onSuccess();

	public Object onSuccess(RspParam param) {
		return null;
	}
}
