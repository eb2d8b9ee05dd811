/*
 * Base handler for third-party packets: each packet is stored in the shared response parameter,
 * its payload is decoded according to its cid, and then taskProcess runs.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.base;

import com.dravivan.sdklib.module.p2p.protocol.P2pCodec;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;

public abstract class ThPartBaseProcess extends BaseProcess {

	@Override
	public void dataProcess(int mid, int cid, int fromId, int len, long reqId,
			byte[] content, long seq, int pType,int isEnd,byte[] encrypt) {
		setSharedRspParam(mid, cid, fromId, len, reqId, content, seq, pType,isEnd,encrypt);
		// Cids 1 and 4 are decoded only when isRsp() is false, cid 3 is always decoded, cid 5 is
		// decoded and then acknowledged, and any other cid goes straight to taskProcess undecoded.
		switch (sharedRspParam.getCid()) {
		case 1:	
			if(!isRsp()){
				P2pCodec.parseP2pParam(sharedRspParam);
			}
			break;
		case 3: 
			 P2pCodec.parseE2pParam(sharedRspParam);
			 break;
		case 4:
			if(!isRsp()){
				P2pCodec.parseP2pParam(sharedRspParam);
			}
			break;
		case 5:
			P2pCodec.parseE2pParam(sharedRspParam);
			getServiceProcess().ack(sharedRspParam);
			break;
			
		default:
			break;
		}
		taskProcess();
	}
}
