/*
 * Singleton step that routes each incoming message of the 0x70 module, carried in the inherited
 * sharedRspParam. Pushes go by cid to a ThPartServiceProcess handler. Replies are matched by msgId
 * to a ReqParam held in ThPartServiceShare, then passed to Services.netManager.notifyThirdParty.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.c.access.Services;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.thpart.constant.ThPartDefine;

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
		// Double-checked locking: the volatile field lets later callers skip the lock, and the
		// second check stops two racing threads from each building an instance.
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
		// A push answers no request of ours: the service process's push handler of its cid takes it.
		if (!isRsp()) {
			// A push with cid CID_TH_P2E, or any cid not listed, matches no case and reaches the
			// return with no handler called.
			switch (sharedRspParam.getCid()) {
				case ThPartDefine.CID_TH_P2P:
					getServiceProcess().handleP2pPush(sharedRspParam);
					break;
				case ThPartDefine.CID_TH_P2P_OFF:
					getServiceProcess().handleP2pWithOfflinePush(sharedRspParam);
					break;
				case ThPartDefine.CID_TH_E2P:
					getServiceProcess().handleE2pPush(sharedRspParam);
					break;
				case ThPartDefine.CID_TH_E2P_OFF:
					getServiceProcess().handleE2pWithOfflinePush(sharedRspParam);
					break;
			}
			return;
		}
		// A reply goes on to the third party's module with the mid and cid of its stored request.
		ReqParam reqParam = (ReqParam) getServiceProcess().getServiceShare().getParam(
				sharedRspParam.getMsgId());
		// The request with this msgId must be in the share; a null from getParam would throw
		// NullPointerException here. The two setters must run before notifyThirdParty, which reads
		// the mid and cid back from sharedRspParam.
		sharedRspParam.setThirdMid(reqParam.getThirdReqParam().getMid());
		sharedRspParam.setThirdCid(reqParam.getThirdReqParam().getCid());
		Services.netManager.notifyThirdParty(sharedRspParam.getThirdMid(),
				sharedRspParam.getThirdCid(), sharedRspParam.getMsgId(),
				sharedRspParam.getMsgIdFullBytes(),
				sharedRspParam.getTimestamp(), sharedRspParam.getErrcode(),
				sharedRspParam.getFiid(), sharedRspParam.getTiid(),
				sharedRspParam.getParam().getBytes(), sharedRspParam.getLen());
	}
}
