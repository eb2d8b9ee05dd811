/*
 * Callback with one no-argument onReady method that carries no data.
 */
package com.dravivan.sdklib.auth;

public interface ReadyListener {
    public void onReady();
}
