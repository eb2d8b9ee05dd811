/*
 * Declares how a MemNotifyInteface callback is registered, unregistered and read back.
 */
package org.fenratia.immediatoe.dravivan.business;

public interface DravivanInteface {

    public void regiestCallback(MemNotifyInteface notify);

    public void unregiestCallback(MemNotifyInteface notify);

    public MemNotifyInteface getCallback();
}
