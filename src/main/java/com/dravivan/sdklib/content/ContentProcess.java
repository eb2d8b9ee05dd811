/*
 * Routes a processed server response by its command id to the content service handler: 18 stores
 * home content, 22 acknowledges and then stores a pushed recommended article.
 */
package com.dravivan.sdklib.content;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ContentProcess extends BaseProcess {
    private static final String TAG = ContentProcess.class.getSimpleName();

    private ContentServiceProcess serviceProcess = ContentServiceProcess.getInstance();

    private ContentProcess() {

    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return ContentServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {
        YLog.d(TAG, "ContentProcess :taskProcess");

        // Command 18 is the same id that ContentService.reqHandContent sends with. For 22 the ack
        // is sent before the article is handled. Any other cid falls through and does nothing.
        switch (this.sharedRspParam.getCid()) {
            case 18:
                serviceProcess.handleHomeContent(sharedRspParam);
                break;
            case 22:
                serviceProcess.ack(sharedRspParam);
                serviceProcess.handleRecommendArtical(sharedRspParam);
                break;
            default:
                break;
        }
    }
}
