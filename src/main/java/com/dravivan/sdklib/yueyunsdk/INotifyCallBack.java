/*
 * Single-method callback that receives one value of type T; NotifyThread calls it with a message's
 * data.
 */
package com.dravivan.sdklib.yueyunsdk;

public interface INotifyCallBack<T>
{
    void notifyCallBack(T t);
}
