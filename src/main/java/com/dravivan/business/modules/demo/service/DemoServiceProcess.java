/*
 * Handles incoming responses for service id 0x55 as a package-private singleton that DemoProcess
 * calls. Each handler passes the response to the inherited commonHandle with a RspHandle whose
 * onSuccess result is what the request yields. A successful send logs the response, parses it,
 * notifies the UI with NOTIFY_ID_FRIEND_INFO_CHANGE and returns the raw param string, while a push
 * succeeds with null. Both failure paths use RspHandle's default. The login sync and status-change
 * hooks only log.
 */
package com.dravivan.business.modules.demo.service;

import com.google.gson.Gson;
import com.dravivan.business.modules.demo.constants.DemoServiceDefine;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * @ClassName: DemoServiceProcess
 * @Description: Demo内部进程业务逻辑类
 */
final class DemoServiceProcess extends BaseServiceProcess {

    private static volatile DemoServiceProcess instance = null;

    /**
     * Package-private, so only classes in this package such as DemoProcess reach the instance; it
     * is created with double-checked locking on a volatile field.
     */
    static DemoServiceProcess getInstance() {
        if (instance == null) {
            synchronized (DemoServiceProcess.class) {
                if (instance == null) {
                    instance = new DemoServiceProcess();
                }
            }
        }
        return instance;
    }

    private Gson gson;

    private DemoServiceProcess() {
        gson = new Gson();
    }

    @Override
    public DemoServiceShare getServiceShare() {
        return DemoServiceShare.getInstance();
    }

    @Override
    public int getServiceId() {
        return DemoServiceDefine.SERVICE_ID;
    }

    //登录后同步模块数据
    @Override
    protected void syncModuleData() {
        YLog.d("outer DemoProcess syncModuleData");
    }

    @Override
    public void onStatusChanged() {
        YLog.d("outer DemoProcess onStatusChanged");
    }

    /**
     * The RspHandle captures the final rspParam, so onSuccess reads the response it was given.
     */
    public void handleSendMsg(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                YLog.d(rspParam.toString());
                // parse protocol param
                parseParam(rspParam.getParam());

                // notify ui
                notifyUI(DemoServiceDefine.NOTIFY_ID_FRIEND_INFO_CHANGE);
                // Listeners receive the unparsed param string as the success result.
                return rspParam.getParam();
            }

            @Override
            public Object onFailure() {
                // Failure handling is left to the RspHandle default.
                return super.onFailure();
            }
        });
    }

    private String parseParam(String param) {
        return "";
    }

    public void handleMsgPush(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // A successful push produces a null result.
                return null;
            }

            @Override
            public Object onFailure() {
                return super.onFailure();
            }
        });
    }
}
