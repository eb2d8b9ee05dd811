/*
 * Singleton holding the 0x70 module's reply and push handlers. Four of them (handleP2pPush,
 * handleP2pRsp, handleP2pWithOfflineRsp, handleP2eRsp) pass the RspParam's fields unchanged to
 * Services.netManager.notifyThirdParty. The other three give commonHandle an RspHandle whose
 * onSuccess decodes the payload with P2pCodec and returns it. Of those three, the two offline
 * pushes also ack the message.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.module.p2p.protocol.P2pCodec;
import com.dravivan.sdklib.c.access.Services;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.thpart.constant.ThPartDefine;

public class ThPartServiceProcess extends BaseServiceProcess implements
		ThPartDefine, IThPartServiceProcess {

	/**
	 * 单例
	 */
	private static volatile ThPartServiceProcess instance;

	private ThPartServiceProcess() {

	}

	/**
	 * 获取本类实例
	 * 
	 * @return ThPartServiceProcess
	 */
	public static ThPartServiceProcess getInstance() {
		// Same double-checked locking as the other singletons; volatile makes the instance visible
		// to other threads only once it is fully built.
		if (instance == null) {
			synchronized (ThPartServiceProcess.class) {
				if (instance == null) {
					instance = new ThPartServiceProcess();
				}
			}
		}

		return instance;
	}

	@Override
	public int getServiceId() {

		return MID_TH;
	}

	/**
	 * Both hooks are empty, so a data sync or a status change does nothing for this module.
	 */
	@Override
	protected void syncModuleData() {

	}

	@Override
	public void onStatusChanged() {

	}

	@Override
	public ThPartServiceShare getServiceShare() {
		return ThPartServiceShare.getInstance();
	}

	/**
	 * thirdMid and thirdCid are read from the push as it came; unlike a reply in ThPartProcess,
	 * they are not copied from a stored request.
	 */
	@Override
	public void handleP2pPush(RspParam param) {
		Services.netManager.notifyThirdParty(param.getThirdMid(),
				param.getThirdCid(), param.getMsgId(),
				param.getMsgIdFullBytes(), param.getTimestamp(),
				param.getErrcode(), param.getFiid(), param.getTiid(),
				param.getParam().getBytes(), param.getLen());
	}

	@Override
	public void handleP2pRsp(RspParam param) {
		Services.netManager.notifyThirdParty(param.getThirdMid(),
				param.getThirdCid(), param.getMsgId(),
				param.getMsgIdFullBytes(), param.getTimestamp(),
				param.getErrcode(), param.getFiid(), param.getTiid(),
				param.getParam().getBytes(), param.getLen());
	}

	@Override
	public void handleP2pWithOfflinePush(final RspParam param) {
		commonHandle(param, new RspHandle() {

			@Override
			public Object onSuccess() {
				// Parsing runs before the ack, so if parseP2pMessage throws, the message is not
				// acked.
				Object msg = P2pCodec.parseP2pMessage(param.getParam());
				// The qualified this calls the outer instance's ack from inside the anonymous
				// RspHandle.
				ThPartServiceProcess.this.ack(param);
				return msg;
			}
		});
	}

	@Override
	public void handleP2pWithOfflineRsp(RspParam param) {
		Services.netManager.notifyThirdParty(param.getThirdMid(),
				param.getThirdCid(), param.getMsgId(),
				param.getMsgIdFullBytes(), param.getTimestamp(),
				param.getErrcode(), param.getFiid(), param.getTiid(),
				param.getParam().getBytes(), param.getLen());
	}

	@Override
	public void handleE2pPush(final RspParam param) {
		commonHandle(param, new RspHandle() {

			@Override
			public Object onSuccess() {
				// The extracted string is the handler's whole result.
				return P2pCodec.extractE2pParam(param.getParam());
			}
		});
	}

	@Override
	public void handleE2pWithOfflinePush(final RspParam param) {
		commonHandle(param, new RspHandle() {

			@Override
			public Object onSuccess() {
				// Extraction comes first, so a failure here skips the ack below.
				String e2p = P2pCodec.extractE2pParam(param.getParam());
				// The offline pushes are acked; the other handlers send no ack.
				ThPartServiceProcess.this.ack(param);
				return e2p;
			}
		});
	}

	@Override
	public void handleP2eRsp(RspParam param) {
		Services.netManager.notifyThirdParty(param.getThirdMid(),
				param.getThirdCid(), param.getMsgId(),
				param.getMsgIdFullBytes(), param.getTimestamp(),
				param.getErrcode(), param.getFiid(), param.getTiid(),
				param.getParam().getBytes(), param.getLen());
	}
}
