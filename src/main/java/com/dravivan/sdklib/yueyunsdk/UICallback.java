/*
 * Lets subclasses implement callback(T); notifyCallBack passes each value straight to it.
 */
package com.dravivan.sdklib.yueyunsdk;

public abstract class UICallback<T> implements INotifyCallBack<T> {

    @Override
    public void notifyCallBack(T t) {
        this.callback(t);
    }

    public abstract void callback(T t);

}
