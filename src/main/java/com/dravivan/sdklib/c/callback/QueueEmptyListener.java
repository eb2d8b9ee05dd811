/*
 * Callback the login notification thread runs after its queue drains.
 */
package com.dravivan.sdklib.c.callback;

public interface QueueEmptyListener {
    void onQueueEmpty();
}
