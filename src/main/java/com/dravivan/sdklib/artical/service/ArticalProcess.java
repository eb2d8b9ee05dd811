/*
 * Routes a response already held in the inherited sharedRspParam to one ArticalService handler
 * chosen by its command id. BaseProcess supplies sharedRspParam and calls taskProcess;
 * getServiceProcess reports the ArticalService that the handlers belong to. Each handler receives
 * the same shared response object, so that object must be set before taskProcess runs.
 */
package com.dravivan.sdklib.artical.service;

import com.dravivan.sdklib.yueyunsdk.artical.constant.ArticalDefine;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class ArticalProcess extends BaseProcess implements ArticalDefine {

    /**
     * Taken from ArticalService.getInstance(), the same call that getServiceProcess makes, and
     * used for every dispatch below.
     */
    private ArticalService serviceProcess = ArticalService.getInstance();

    /**
     * The constructor is private, so only code inside this class can create an instance.
     */
    private ArticalProcess() {
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return ArticalService.getInstance();
    }

    @Override
    protected void taskProcess() {

        // Ids 16 through 38 map one-to-one to handlers except 28, which has no case; 28 and any id
        // outside the range fall to default and are dropped without a handler being called.
        switch (sharedRspParam.getCid()) {
            case 16:
                this.serviceProcess.handleArticalPub(this.sharedRspParam);
                break;
            case 17:
                this.serviceProcess.handleArticalList(this.sharedRspParam);
                break;
            case 18:
                this.serviceProcess.handleArticalSave(this.sharedRspParam);
                break;
            case 19:
                this.serviceProcess.handleArticalCommentPub(this.sharedRspParam);
                break;
            case 20:
                this.serviceProcess.handleGetCommentIds(this.sharedRspParam);
                break;
            case 21:
                this.serviceProcess.handleCommentList(this.sharedRspParam);
                break;
            case 22:
                this.serviceProcess.handleArticalSearch(this.sharedRspParam);
                break;
            case 23:
                this.serviceProcess.handleSimpleAck(this.sharedRspParam);
                break;
            case 24:
                this.serviceProcess.handleSimpleResult(this.sharedRspParam);
                break;
            case 25:
                this.serviceProcess.handleRemoveArtical(this.sharedRspParam);
                break;
            case 26:
                this.serviceProcess.handleLoadArticalIds(this.sharedRspParam);
                break;
            case 27:
                this.serviceProcess.handleUpdateDone(this.sharedRspParam);
                break;
            case 29:
                this.serviceProcess.handleLessonPair(this.sharedRspParam);
                break;
            case 30:
                this.serviceProcess.handleRemoveDone(this.sharedRspParam);
                break;
            case 31:
                this.serviceProcess.handleIntResult(this.sharedRspParam);
                break;
            case 32:
                this.serviceProcess.handleArticalPage(this.sharedRspParam);
                break;
            case 33:
                this.serviceProcess.handleLessonLeaves(this.sharedRspParam);
                break;
            case 34:
                this.serviceProcess.handleCurriculumList(this.sharedRspParam);
                break;
            case 35:
                this.serviceProcess.handleStringList(this.sharedRspParam);
                break;
            case 36:
                this.serviceProcess.handleRecommendList(this.sharedRspParam);
                break;
            case 37:
                this.serviceProcess.handleRecommendPair(this.sharedRspParam);
                break;
            case 38:
                this.serviceProcess.handleCurriculumSync(this.sharedRspParam);
                break;
            default:
                break;
        }

    }
}
