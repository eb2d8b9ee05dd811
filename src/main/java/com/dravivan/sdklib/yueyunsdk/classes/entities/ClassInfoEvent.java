/*
 * Wraps a single boolean flag so it can be passed around as an event object.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class ClassInfoEvent {
    private boolean mMsg;

    public ClassInfoEvent(boolean msg){
        mMsg = msg;
    }

    public boolean getMsg(){
        return mMsg;
    }
}
