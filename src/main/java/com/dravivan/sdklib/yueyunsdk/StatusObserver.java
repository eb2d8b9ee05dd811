/*
 * Listener that is told the new status, as an int, whenever it changes.
 */
package com.dravivan.sdklib.yueyunsdk;

public interface StatusObserver
{

    public void onStatusChanged(int newStatus);
}
