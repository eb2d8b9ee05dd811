/*
 * Processes enterprise-module messages. Each incoming message first goes through the shared
 * enterprise handler, and only messages that are not replies then get an acknowledgement.
 */
package com.dravivan.sdklib.ent.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

/**
 * 企业模块的任务处理进程, mid 0x33
 */
public class EntProcess extends BaseProcess {

    private EntServiceProcess serviceProcess;

    private EntProcess() {
        serviceProcess = EntServiceProcess.getInstance();
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return EntServiceProcess.getInstance();
    }

    /**
     * Every reply goes back to its request's callback; pushes are acknowledged.
     */
    @Override
    protected void taskProcess() {
        // Handling runs before the ack, so callbacks and listeners see the message before the
        // acknowledgement is sent.
        serviceProcess.handleCommon(sharedRspParam);
        if (!isRsp()) {
            serviceProcess.ack(sharedRspParam);
        }
    }
}
