package com.dravivan.business.modules.demo.constants;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

/**
 * @ClassName: DemoServiceDefine
 */
public interface DemoServiceDefine extends SdkDefine {
    byte SERVICE_ID = 0x55;

    /*Request Rsp Cid*/
    byte CID_SEND_MSG = 0x01;

    /*Notify Cid*/
    byte CID_MSG_PUSH = 0x02;

    /*Custom Cid*/
    byte CUSTOM_CID_FRIEND_INFO_CHANGE = 0x01;

    /*Func Id*/
    int FUNC_ID_BASE = 0x55000000;
    /**
     * Function ids put the service id in the top byte and the cid in the low byte: 0x55000000 |
     * 0x01 = 0x55000001.
     */
    int FUNC_ID_SEND_MSG = FUNC_ID_BASE | CID_SEND_MSG;

    /*notify Id*/
    int NOTIFY_ID_FRIEND_INFO_CHANGE = 0x55000100;

    /*Msg*/
    int FUNC_ID_MSG_PUSH = FUNC_ID_BASE | CID_MSG_PUSH;

}
