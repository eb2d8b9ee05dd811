/*
 * Routes each incoming circle message to a handler on the CircleServiceProcess singleton, choosing
 * the handler by the cid of sharedRspParam, which is inherited from BaseProcess. Pushed messages
 * (cids 3, 5, 7, 13 and 17) are acknowledged with ack after their handler runs. Replies to the
 * client's own requests are only handled, never acked. A cid with no case reaches default and is
 * dropped without any log or reply.
 */
package com.dravivan.sdklib.circle.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class CircleProcess extends BaseProcess {

    /**
     * Set when the object is built. getServiceProcess calls getInstance again, which returns this
     * same object because the singleton is created only once.
     */
    private CircleServiceProcess service = CircleServiceProcess.getInstance();

    private CircleProcess() {
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return CircleServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {
        // This switch is the only dispatch point. A new cid needs both a case here and a handler
        // on CircleServiceProcess, or it is silently ignored.
        switch (sharedRspParam.getCid()) {
            case 1:
                service.handleShareRsp(sharedRspParam);
                break;

            case 2:
                service.handleCircleDel(sharedRspParam);
                break;

            case 3:
                service.handleNewCircleNotify(sharedRspParam);
                // ack runs after the handler returns, so it is sent only once the local effects
                // are applied. If the handler throws, no ack is sent.
                service.ack(sharedRspParam);
                break;

            case 4:
                service.handlePraiseRsp(sharedRspParam);
                break;

            case 5:
                service.handlePushPraise(sharedRspParam);
                service.ack(sharedRspParam);
                break;

            case 6:
                service.handleForwardRsp(sharedRspParam);
                break;

            case 7:
                service.handlePushCircleDel(sharedRspParam);
                service.ack(sharedRspParam);
                break;

            case 8:
                service.handleCollectRsp(sharedRspParam);
                break;

            case 9:
                service.handleDelCollectRsp(sharedRspParam);
                break;

            case 10:
                service.handleCircleContent(sharedRspParam);
                break;

            case 12:
                service.handleReqComment(sharedRspParam);
                break;

            case 13:
                service.handlePushComment(sharedRspParam);
                service.ack(sharedRspParam);
                break;

            case 14:
                service.handleReqCommentAddition(sharedRspParam);
                break;

            case 15:
                service.handleRefreshShareComment(sharedRspParam);
                break;

            case 16:
                service.handleDelComment(sharedRspParam);
                break;

            case 17:
                service.handlePushDelComment(sharedRspParam);
                service.ack(sharedRspParam);
                break;

            case 18:
                service.handleRefreshList(sharedRspParam);
                break;

            case 19:
                service.handleSimpleRsp(sharedRspParam);
                break;

            case 20:
                service.handleReqCollectList(sharedRspParam);
                break;

            case 21:
                service.handlePushCircleList(sharedRspParam);
                break;

            case 22:
                service.handleGetCommentList(sharedRspParam);
                break;

            default:
                break;

        }
    }
}
