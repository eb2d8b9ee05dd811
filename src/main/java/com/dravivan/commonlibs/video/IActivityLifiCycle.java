/*
 * Declares start and stop callbacks for objects that follow an activity's visible lifecycle.
 */
package com.dravivan.commonlibs.video;

public interface IActivityLifiCycle {
    public void onStart();
    public void onStop();
}
