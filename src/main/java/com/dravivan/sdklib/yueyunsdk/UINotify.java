/*
 * Lets subclasses implement notify(T), an overload distinct from Object.notify(); notifyCallBack
 * forwards each value to it.
 */
package com.dravivan.sdklib.yueyunsdk;

public abstract class UINotify<T> implements INotifyCallBack<T>
{

    @Override
    public void notifyCallBack(T t)
    {
        this.notify(t);
    }

    public abstract void notify(T t);

}
