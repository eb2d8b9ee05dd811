/*
 * Builds int function ids from the byte service id and command ids, with the service id in the top
 * byte and a custom cid in the second-lowest byte.
 */
package com.dravivan.business.modules.thpartdemo.constants;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface ThPartDemoServiceDefine extends SdkDefine {

    byte TH_PART_SERVICE_ID = 1;
    byte CID_SEND_MSG = 0x01;
    byte CID_MSG_PUSH = 0x02;

    /**
     * 自定义的cid
     */
    byte CUSTOM_CID_FRIEND_INFO_CHANGE = 0x01;

    int FUNC_ID_BASE = TH_PART_SERVICE_ID << 24;
    int FUNC_ID_SEND_MSG = FUNC_ID_BASE + CID_SEND_MSG;
    int FUNC_ID_MSG_PUSH = FUNC_ID_BASE + CID_MSG_PUSH;

    /**
     * Worked through: FUNC_ID_BASE is 1 << 24 = 16777216, so send is 16777217, push is 16777218,
     * and this id is 16777216 + 256 = 16777472.
     */
    int NOTIFY_ID_FRIEND_INFO_CHANGE = FUNC_ID_BASE + (CUSTOM_CID_FRIEND_INFO_CHANGE << 8);
}
