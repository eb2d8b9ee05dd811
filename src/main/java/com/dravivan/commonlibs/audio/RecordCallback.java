/*
 * Reports a finished recording's file name and recorded time.
 */
package com.dravivan.commonlibs.audio;

public interface RecordCallback {
    void handleRecordEnd(String fileName, long recordTime);
}
