/*
 * Dispatches an incoming third-party response by its cid to the matching handler on the
 * ThPartDemoServiceProcess singleton, which getServiceProcess supplies.
 */
package com.dravivan.business.modules.thpartdemo.service;

import com.dravivan.business.modules.thpartdemo.constants.ThPartDemoServiceDefine;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseProcess;

public class ThPartDemoProcess extends ThPartBaseProcess {

    @Override
    protected void taskProcess() {
        // NetManager.notifyThirdParty hands the third party's cid on as the cid. Cids not listed
        // are dropped without notice.
        switch (sharedRspParam.getCid()) {
            case ThPartDemoServiceDefine.CID_SEND_MSG:
                getServiceProcess().handleSendMsg(sharedRspParam);
                break;
            case ThPartDemoServiceDefine.CID_MSG_PUSH:
                getServiceProcess().handleMsgPush(sharedRspParam);
                break;
        }
    }

    @Override
    protected ThPartDemoServiceProcess getServiceProcess() {
        // Returns the shared singleton, so every dispatch from every ThPartDemoProcess lands on
        // the same handler object.
        return ThPartDemoServiceProcess.getInstance();
    }

}
