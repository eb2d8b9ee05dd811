/*
 * Abstract callback receiving playback volume and fractional progress from Player.
 */
package com.dravivan.commonlibs.audio;

public abstract class PlayVolumeCallBack {
    public abstract void onVolumeChange(double volume, float progress);
}
