/*
 * Receives meeting notifications as MiddleCallbackBean and lets an ISendIMCallback be registered
 * or removed.
 */
package org.fenratia.immediatoe.dravivan.business;

import org.fenratia.immediatoe.dravivan.bean.MiddleCallbackBean;

public interface MemNotifyInteface {
    int memNotify(MiddleCallbackBean callbackBean) throws Exception;

    void registSendIMCallback(ISendIMCallback callback);

    void unregistSendIMCallback();
}
