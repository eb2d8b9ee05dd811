/*
 * Dispatches each property-module reply or push, by its cid, to one handler on
 * PropertyServiceProcess, passing the inherited sharedRspParam. Cids 20 and 29 are acknowledged.
 * For 20 the ack is sent before the account push is handled, so the acknowledgement goes out even
 * if handling throws; 29 is acknowledged without any handler. 22 and 26 share the result-only
 * handler. The switch has no default, so any other cid is ignored.
 */
package com.dravivan.sdklib.property.impl;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class PropertyProcess extends BaseProcess {
    private static final String TAG = PropertyProcess.class.getSimpleName();
    private PropertyServiceProcess serviceProcess;

    /**
     * Caches the processor once; getServiceProcess below fetches it afresh through getInstance.
     */
    private PropertyProcess() {
        serviceProcess = PropertyServiceProcess.getInstance();
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return PropertyServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {

        int cid = sharedRspParam.getCid();

        // Cases are not in numeric order; the handled cids are 16 to 24, 26 to 29, 31 to 33 and 35
        // to 37, leaving 25, 30 and 34 unhandled.
        switch (cid){

            case 16 :
                serviceProcess.handleMyProperty(sharedRspParam);
                break;

            case 23 :
                serviceProcess.handlePayList(sharedRspParam);
                break;

            case 18 :
                serviceProcess.handleAlipayPay(sharedRspParam);
                break;

            case 19 :
                serviceProcess.handleWeChatPay(sharedRspParam);
                break;

            case 24 :
                serviceProcess.handleWeChatPayResult(sharedRspParam);
                break;

            // Ack precedes the handler here, the reverse of the order used for the organization
            // pushes.
            case 20 :
                serviceProcess.ack(sharedRspParam);
                serviceProcess.handleAccountPush(sharedRspParam);
                break;

            case 17 :
                serviceProcess.handleDredgeWallet(sharedRspParam);
                break;

            case 21:
                serviceProcess.handleWalletText(sharedRspParam);
                break;

            case 27 :
                serviceProcess.handleBannerList(sharedRspParam);
                break;

            case 28 :
                serviceProcess.handlePresentResult(sharedRspParam);
                break;

            case 32 :
                serviceProcess.handleAlipayBuy(sharedRspParam);
                break;

            case 31:
                serviceProcess.handleWeChatBuy(sharedRspParam);
                break;

            case 33 :
                serviceProcess.handleUCoinPayGroup(sharedRspParam);
                break;

            case 35 :
                serviceProcess.handleGroupPayList(sharedRspParam);
                break;

            case 36 :
                serviceProcess.handleRewardUCoin(sharedRspParam);
                break;

            case 37 :
                serviceProcess.handleRewardResult(sharedRspParam);
                break;

            case 22 :
            case 26 :
                serviceProcess.handleSimpleResult(sharedRspParam);
                break;

            // 29 is only acknowledged; no handler reads its message body.
            case 29:
                serviceProcess.ack(sharedRspParam);
                break;
        }
    }
}
