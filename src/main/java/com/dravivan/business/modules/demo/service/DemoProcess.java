/*
 * Routes each response received for this service to the handler of the same command id.
 * sharedRspParam, inherited from BaseProcess, holds the current response, and taskProcess reads
 * its cid to pick a method on the DemoServiceProcess singleton. Command ids with no matching case
 * are logged and ignored.
 */
package com.dravivan.business.modules.demo.service;

import com.dravivan.business.modules.demo.constants.DemoServiceDefine;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * @ClassName: DemoProcess
 * @Description: Demo业务进程类
 */
public class DemoProcess extends BaseProcess {

    // ==================================构造函数区=====================================
    private DemoProcess() {
        super();
    }
    // ==================================覆写父类区=====================================
    @Override
    protected DemoServiceProcess getServiceProcess() {
        // Every dispatch goes to the single DemoServiceProcess instance, so handlers share its
        // state.
        return DemoServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {
        YLog.d("cid:" + sharedRspParam.getCid());
        // CID_SEND_MSG (0x01) goes to the send handler and CID_MSG_PUSH (0x02) to the push
        // handler; any other cid falls through.
        switch (sharedRspParam.getCid()){
            case DemoServiceDefine.CID_SEND_MSG:    //消息发送
                getServiceProcess().handleSendMsg(sharedRspParam);
                break;
            case DemoServiceDefine.CID_MSG_PUSH:    //消息接收
                getServiceProcess().handleMsgPush(sharedRspParam);
                break;
        }
    }

}
