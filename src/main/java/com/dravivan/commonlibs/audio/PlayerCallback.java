/*
 * Receives frame-based progress after each frame Player plays.
 */
package com.dravivan.commonlibs.audio;

public interface PlayerCallback {
    void onProgressCallback(int curFrame, int totalFrame);
}
