package com.dravivan.sdklib.ent.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;

final class EntServiceProcess extends BaseServiceProcess {

    /**
     * volatile makes the double-checked locking in getInstance hand out a fully built instance.
     */
    private static volatile EntServiceProcess instance;

    private EntServiceProcess() {
    }

    public static EntServiceProcess getInstance() {
        if (instance == null) {
            synchronized (EntServiceProcess.class) {
                if (instance == null) {
                    instance = new EntServiceProcess();
                }
            }
        }
        return instance;
    }

    @Override
    public int getServiceId() {
        // 51 is 0x33, the mid given on EntProcess.
        return 51;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return EntServiceShare.getInstance();
    }

    /**
     * The callback gets the object its request was sent with (for example the LeaveMessage of a
     * reply), on success and on failure; a push is told to the listeners of its func id.
     */
    public void handleCommon(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Success and failure both return the request object stored under this msgId.
                return getParam(param.getMsgId());
            }

            @Override
            public Object onFailure() {
                return getParam(param.getMsgId());
            }
        });
    }

    @Override
    protected void syncModuleData() {
    }

    @Override
    public void onStatusChanged() {
    }
}
