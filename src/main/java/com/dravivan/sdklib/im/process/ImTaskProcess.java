/*
 * Receives a decoded packet in the shared response parameter and routes it by its cid to the
 * matching ImServiceProcess handler. For most message cids the same value is used both for
 * responses and for pushed messages, so isRsp() decides between a response handler and
 * handleImMessage. Construction is limited to one instance.
 */
package com.dravivan.sdklib.im.process;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.im.constant.ImDefine;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * im任务处理进程
 */
public class ImTaskProcess extends BaseProcess implements ImDefine// 此进程只能有一个实例，继承基本进程业务类
{
    private ImTaskProcess() {
        // The shared counter is raised before the check, so a second construction throws
        // IllegalStateException and leaves the count raised.
        if (instanceCount.addAndGet(1) > 1) {
            throw new IllegalStateException(ImTaskProcess.class.getName()
                    + " instance count is out of limit!");
        }
    }
     /**
     * 服务层实例
     */
    protected ImServiceProcess getService() {
        return ImServiceProcess.getInstance();
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return getService();
    }

    @Override
    protected void taskProcess() {
        YLog.protocolLog(sharedRspParam.toString());
        int cid=sharedRspParam.getCid();

        // Cids without a case, such as 10, 18 or 44, reach default and are dropped after being
        // logged.
        switch (cid) {
            case 1:
                getService().wakeImWaiter(sharedRspParam);
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
                // A response goes to handleImMessageRsp; anything else is treated as an incoming
                // message. For example, cid 7 with isRsp() false calls handleImMessage.
                if( isRsp()){
                    getService().handleImMessageRsp(sharedRspParam);
                }else{
                    getService().handleImMessage(sharedRspParam);
                }
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
                // Unlike the group above, responses for these cids go to handleSendResponse rather
                // than handleImMessageRsp.
                if(isRsp()){
                    getService().handleSendResponse(sharedRspParam);
                }else{
                    getService().handleImMessage(sharedRspParam);
                }
                break;
            case 22:
                getService().handleAckRsp(sharedRspParam);
                break;

            case 23:
                getService().handleAckNotifyRsp(sharedRspParam);
                break;

            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                if(isRsp()){
                    getService().handleImMessageRsp(sharedRspParam);
                }else{
                    getService().handleImMessage(sharedRspParam);
                }
                break;
            case 40:
            case 41:
            case 42:
            case 43:
            case 45:
            case 46:
            case 47:
                if(isRsp()){
                    getService().handleSendResponse(sharedRspParam);
                }else{
                    getService().handleImMessage(sharedRspParam);
                }
                break;
            case 48:
                getService().handleOtherSideReceipt(sharedRspParam);
                break;
            case 49:
                // Among the cids that check isRsp(), 49 is the only one whose non-response branch
                // goes somewhere other than handleImMessage, namely handleOtherSideRead.
                if( isRsp() ) {
                    getService().handleReadMsgRsp(sharedRspParam);
                } else {
                      getService().handleOtherSideRead(sharedRspParam);
                }
                break;
            default:
                break;
        }
    }

}
