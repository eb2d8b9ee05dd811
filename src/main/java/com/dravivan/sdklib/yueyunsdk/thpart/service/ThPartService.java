/*
 * Singleton front of the 0x70 module. Each send method encodes its arguments with P2pCodec and
 * passes them to the inherited thirdSend with one cid, the target tId and tCid, and null last. It
 * returns thirdSend's long unchanged. getServiceId and getServiceShare tie it to MID_TH and to the
 * ThPartServiceShare instance that ThPartProcess also reads.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.module.p2p.protocol.P2pCodec;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.thpart.IThPartService;
import com.dravivan.sdklib.yueyunsdk.thpart.constant.ThPartDefine;

public class ThPartService extends BaseService implements IThPartService,
		ThPartDefine {

	/**
	 * 服务ID
	 */
	protected int thPartServiceId;

	/**
	 * 单例
	 */
	private static volatile ThPartService instance;

	/**
	 * This constructor is protected, unlike the private constructors of the other singletons here,
	 * so subclasses can call it, but getInstance only ever builds a plain ThPartService.
	 */
	protected ThPartService() {

	}

	/**
	 * 获取对象实例
	 * 
	 * @return ThPartService
	 */
	public static ThPartService getInstance() {
		if (instance == null) {
			synchronized (ThPartService.class) {
				if (instance == null) {
					instance = new ThPartService();
				}
			}
		}

		return instance;
	}

	@Override
	public int getServiceId() {

		// MID_TH is a byte widened to int, giving 0x70, which is 112.
		return MID_TH;
	}

	@Override
	public ThPartServiceShare getServiceShare() {
		return ThPartServiceShare.getInstance();

	}

	@Override
	public long sendP2p(int fMid, int fCid, String param, String appId,
			int tId, int tCid) {
		return thirdSend(CID_TH_P2P, tId, tCid,
				P2pCodec.encodeRequest(fMid, fCid, param, appId), null);
	}

	@Override
	public long sendP2e(String param, String appId, int tId, int tCid) {
		return thirdSend(CID_TH_P2E, tId, tCid,
				P2pCodec.encodeE2pRequest(param, appId), null);
	}

	/**
	 * Same encoding as sendP2p; the two calls differ only in the cid passed to thirdSend.
	 */
	@Override
	public long sendP2pWithOffline(int fMid, int fCid, String param,
			String appId, int tId, int tCid) {
		return thirdSend(CID_TH_P2P_OFF, tId, tCid,
				P2pCodec.encodeRequest(fMid, fCid, param, appId), null);
	}
}
