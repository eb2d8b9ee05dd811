package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.c.access.Services;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;

/**
 * Forwards a third-party response to the net manager, tagged with the module and command of the
 * request that caused it.
 */
public class ThPartProcess extends BaseProcess {

	/**
	 * 私有实例
	 */
	private static volatile ThPartProcess instance;

	private ThPartProcess() {
	}

	/**
	 * 获取本类单例
	 * 
	 * @return ThPartProcess
	 */
	public static ThPartProcess getInstance() {
		// Double-checked locking; the volatile field keeps another thread from seeing a half-built
		// instance.
		if (instance == null) {
			synchronized (ThPartProcess.class) {
				if (instance == null) {
					instance = new ThPartProcess();
				}
			}
		}

		return instance;
	}

	@Override
	protected ThPartServiceProcess getServiceProcess() {

		return ThPartServiceProcess.getInstance();
	}

	@Override
	protected void taskProcess() {
		// The stored request is looked up by message ID; if none was saved under that ID, reqParam
		// is null and the next line throws.
		ReqParam reqParam = (ReqParam) getServiceProcess().getServiceShare().getParam(
				sharedRspParam.getMsgId());
		sharedRspParam.setThirdMid(reqParam.getThirdReqParam().getMid());
		sharedRspParam.setThirdCid(reqParam.getThirdReqParam().getCid());
		// Module and command must be set on the shared response before this call, since they are
		// read back from it here.
		Services.netManager.notifyThirdParty(sharedRspParam.getThirdMid(),
				sharedRspParam.getThirdCid(), sharedRspParam.getMsgId(),
				sharedRspParam.getMsgIdFullBytes(),
				sharedRspParam.getTimestamp(), sharedRspParam.getErrcode(),
				sharedRspParam.getFiid(), sharedRspParam.getTiid(),
				sharedRspParam.getParam().getBytes(), sharedRspParam.getLen());
	}
}
