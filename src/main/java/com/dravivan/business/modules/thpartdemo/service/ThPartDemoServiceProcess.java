/*
 * Singleton handler for service id 1 responses: handleSendMsg and handleMsgPush each pass the
 * RspParam to the inherited commonHandle with an RspHandle whose onSuccess or onFailure supplies
 * the result. A successful send logs the response, calls notifyUI with id 1426063616 and returns
 * the raw param string. Failures use RspHandle's default. It shares the ThPartDemoServiceShare
 * instance with ThPartDemoService.
 */
package com.dravivan.business.modules.thpartdemo.service;

import com.dravivan.business.modules.thpartdemo.constants.ThPartDemoServiceDefine;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ThPartDemoServiceProcess extends ThPartBaseServiceProcess {

    private static volatile ThPartDemoServiceProcess instance;

    /**
     * Package-private, so only classes in this package, such as ThPartDemoProcess, can reach the
     * instance; it uses the same double-checked locking as the service singleton.
     */
    static ThPartDemoServiceProcess getInstance() {
        if (instance == null) {
            synchronized (ThPartDemoServiceProcess.class) {
                if (instance == null) {
                    instance = new ThPartDemoServiceProcess();
                }
            }
        }
        return instance;
    }

    private ThPartDemoServiceProcess() {

    }

    @Override
    public BaseServiceShare getServiceShare() {
        return ThPartDemoServiceShare.getInstance();
    }

    @Override
    public int getServiceId() {
        return ThPartDemoServiceDefine.TH_PART_SERVICE_ID;
    }

    @Override
    protected void syncModuleData() {

    }

    @Override
    public void onStatusChanged() {

    }

    /**
     * rspParam is read inside the anonymous RspHandle, which is why it is declared final.
     */
    public void handleSendMsg(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                YLog.d(rspParam.toString());

                parseParam(rspParam.getParam());
                notifyUI(1426063616);

                return rspParam.getParam();
            }

            @Override
            public Object onFailure() {
                // Delegating to super keeps RspHandle's default failure result.
                return super.onFailure();
            }
        });
    }

    private String parseParam(String param) {
        //todo 业务数据解析
        return "";
    }

    public void handleMsgPush(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return null;
            }

            @Override
            public Object onFailure() {
                return super.onFailure();
            }
        });
    }


}
