/*
 * Pairs a callback with the object to pass to it; NotifyThread reads both from a slot when
 * dispatching.
 */
package com.dravivan.sdklib.notify;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;

final class NotifyMessage
{
    public INotifyCallBack getCallback()
    {
        return callback;
    }

    public Object getData()
    {
        return data;
    }

    private INotifyCallBack callback = null;
    private Object data = null;
}
