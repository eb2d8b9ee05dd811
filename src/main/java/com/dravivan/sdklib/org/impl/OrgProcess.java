package com.dravivan.sdklib.org.impl;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class OrgProcess extends BaseProcess {

    private static final String TAG = OrgProcess.class.getSimpleName();

    /**
     * Cached in the constructor, while getServiceProcess looks the singleton up again; both refer
     * to the same OrgServiceProcess instance.
     */
    private OrgServiceProcess serviceProcess;

    private OrgProcess() {
        serviceProcess = OrgServiceProcess.getInstance();
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return OrgServiceProcess.getInstance();
    }

    /**
     * Routes each response by its command id to the matching handler; ids with no case fall
     * through to default and are dropped silently.
     */
    @Override
    protected void taskProcess() {
        int cid = sharedRspParam.getCid();
        // some messages are acknowledged to the server after handling
        switch (cid){
            case -6:
                serviceProcess.handleCidMinus6(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case -5:
                serviceProcess.handleCidMinus5(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            // Ids -4 and -3 share one handler, so any change there affects both.
            case -4:
            case -3:
                serviceProcess.handleCidMinus4OrMinus3(sharedRspParam);
                break;

            case -2:
                serviceProcess.handleCidMinus2(sharedRspParam);
                break;

            case -1:
                serviceProcess.handleCidMinus1(sharedRspParam);
                break;

            case 5:
                serviceProcess.handleCid5(sharedRspParam);
                break;

            case 6:
                serviceProcess.handleCid6(sharedRspParam);
                break;

            case 7:
                serviceProcess.handleCid7(sharedRspParam);
                break;

            case 8:
                serviceProcess.handleCid8(sharedRspParam);
                break;

            case 9:
                serviceProcess.handleCid9(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 10:
                serviceProcess.handleCid10(sharedRspParam);
                break;

            case 14:
                serviceProcess.handleCid14(sharedRspParam);
                break;

            case 15:
                serviceProcess.handleCid15(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 16:
                serviceProcess.handleCid16(sharedRspParam);
                break;

            case 17:
                serviceProcess.handleCid17(sharedRspParam);
                break;

            case 18:
                serviceProcess.handleCid18(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 19:
                serviceProcess.handleCid19(sharedRspParam);
                break;

            case 20:
                serviceProcess.handleCid20(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 21:
                serviceProcess.handleCid21(sharedRspParam);
                break;

            case 22:
                serviceProcess.handleCid22(sharedRspParam);
                break;

            case 23:
                serviceProcess.handleCid23(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 24:
                serviceProcess.handleCid24(sharedRspParam);
                break;

            case 25:
                serviceProcess.handleCid25(sharedRspParam);
                break;

            case 26:
                serviceProcess.handleCid26(sharedRspParam);
                break;

            case 27:
                serviceProcess.handleCid27(sharedRspParam);
                break;

            case 28:
                serviceProcess.handleCid28(sharedRspParam);
                break;

            case 29:
                serviceProcess.handleCid29(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 31:
                serviceProcess.handleCid31(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 32:
                serviceProcess.handleCid32(sharedRspParam);
                break;

            case 33:
                serviceProcess.handleCid33(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 35:
                serviceProcess.handleCid35(sharedRspParam);
                break;

            case 36:
                serviceProcess.handleCid36(sharedRspParam);
                break;

            case 37:
                serviceProcess.handleCid37(sharedRspParam);
                break;

            case 38:
                serviceProcess.handleCid38(sharedRspParam);
                break;

            case 39:
                serviceProcess.handleCid39(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 40:
                serviceProcess.handleCid40(sharedRspParam);
                break;

            case 41:
                serviceProcess.handleCid41(sharedRspParam);
                break;

            case 42:
                serviceProcess.handleCid42(sharedRspParam);
                break;

            case 43:
                serviceProcess.handleCid43(sharedRspParam);
                break;

            case 44:
                serviceProcess.handleCid44(sharedRspParam);
                break;

            // Ids 45 and 46 share one handler, so any change there affects both.
            case 45:
            case 46:
                serviceProcess.handleCid45Or46(sharedRspParam);
                break;

            case 47:
                serviceProcess.handleCid47(sharedRspParam);
                break;

            case 48:
                serviceProcess.handleCid48(sharedRspParam);
                break;

            case 49:
                serviceProcess.handleCid49(sharedRspParam);
                break;

            case 58:
                serviceProcess.handleCid58(sharedRspParam);
                break;

            case 59:
                serviceProcess.handleCid59(sharedRspParam);
                break;

            case 60:
                serviceProcess.handleCid60(sharedRspParam);
                break;

            case 63:
                serviceProcess.handleCid63(sharedRspParam);
                break;

            case 64:
                serviceProcess.handleCid64(sharedRspParam);
                break;

            case 65:
                serviceProcess.handleCid65(sharedRspParam);
                break;

            case 67:
                serviceProcess.handleCid67(sharedRspParam);
                break;

            case 69:
                serviceProcess.handleCid69(sharedRspParam);
                break;

            case 70:
                serviceProcess.handleCid70(sharedRspParam);
                break;

            case 72:
                serviceProcess.handleCid72(sharedRspParam);
                break;

            case 89:
                serviceProcess.handleCid89(sharedRspParam);
                break;

            case 95:
                serviceProcess.handleCid95(sharedRspParam);
                break;

            case 97:
                serviceProcess.handleCid97(sharedRspParam);
                break;

            case 98:
                serviceProcess.handleCid98(sharedRspParam);
                break;

            case 99:
                serviceProcess.handleCid99(sharedRspParam);
                break;

            case 100:
                serviceProcess.handleCid100(sharedRspParam);
                break;

            case 101:
                serviceProcess.handleCid101(sharedRspParam);
                break;

            case 102:
                serviceProcess.handleCid102(sharedRspParam);
                break;

            case 103:
                serviceProcess.handleCid103(sharedRspParam);
                break;

            case 104:
                serviceProcess.handleCid104(sharedRspParam);
                break;

            case 105:
                serviceProcess.handleCid105(sharedRspParam);
                break;

            default:
                break;
        }
    }



}
