/*
 * Constants of the module whose mid is 0x70: five command ids, and the 32-bit function and notify
 * ids built from them with the mid in the top byte and the cid in the low byte.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface ThPartDefine extends SdkDefine {

	byte MID_TH = 0x70;
	
	byte CID_TH_P2P = 0x01;
	byte CID_TH_P2E = 0x02;
	byte CID_TH_E2P = 0x03;
	byte CID_TH_P2P_OFF = 0x04;
	byte CID_TH_E2P_OFF = 0x05;

	/**
	 * 0x70 << 24 is 0x70000000, which stays positive because 0x70 is below 0x80; OR with cid 0x01
	 * gives 0x70000001.
	 */
	int FUNC_ID_BASE = MID_TH << 24;

	int FUNC_ID_TH_P2P = FUNC_ID_BASE | CID_TH_P2P;
	int FUNC_ID_TH_P2E = FUNC_ID_BASE | CID_TH_P2E;
	int FUNC_ID_TH_P2P_OFF = FUNC_ID_BASE | CID_TH_P2P_OFF;
	
	/**
	 * The three sent commands reuse their function ids as notify ids, while E2P and E2P_OFF have
	 * notify ids only.
	 */
	int NOTIFY_ID_TH_P2P = FUNC_ID_TH_P2P;
	int NOTIFY_ID_TH_P2E = FUNC_ID_TH_P2E;
	int NOTIFY_ID_TH_E2P = FUNC_ID_BASE | CID_TH_E2P;
	int NOTIFY_ID_TH_P2P_OFF = FUNC_ID_TH_P2P_OFF;
	int NOTIFY_ID_TH_E2P_OFF = FUNC_ID_BASE | CID_TH_E2P_OFF;
	
}
