/*
 * Adds a start hook returning a boolean to RecordCallback.
 */
package com.dravivan.commonlibs.audio;

public interface RecordStatusCallback extends RecordCallback {
    boolean onRecordStart();
}
