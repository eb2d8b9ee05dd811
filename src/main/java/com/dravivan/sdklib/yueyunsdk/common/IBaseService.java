/*
 * Defines the common contract of the business services. It covers registering and removing notify
 * callbacks by notify id, adding and removing connect and data-sync status observers, firing
 * notifyUI with or without a tag, dropping a pending request by id, and clearing callbacks.
 */
package com.dravivan.sdklib.yueyunsdk.common;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;

/**
 * 各业务服务接口的公共部分，由BaseService实现
 */
public interface IBaseService {

    void clearCallbacks();

    void notifyUI(int notifyId);

    void notifyUI(int notifyId, Object tag);

    void registConnectObserver(StatusObserver statusObserver);

    void registDataSyncObserver(StatusObserver statusObserver);

    void registNotifier(int notifyId, INotifyCallBack callBack);

    /**
     * The varargs form binds one callback to several notify ids in one call.
     */
    void registNotifiers(INotifyCallBack notifyCallBack, int... notifyIds);

    void removeReq(long reqId);

    void unRegistConnectObserver(StatusObserver statusObserver);

    void unRegistDataSyncObserver(StatusObserver statusObserver);

    void unRegistNotifier(int notifyId, INotifyCallBack callBack);

    void unRegistNotifiers(INotifyCallBack notifyCallBack, int... notifyIds);
}
