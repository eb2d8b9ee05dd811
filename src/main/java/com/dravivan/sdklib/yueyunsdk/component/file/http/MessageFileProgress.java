/*
 * Holds a message ID with its file transfer progress, for which FILE_TRANS_COMPLETE and
 * FILE_TRANS_ERROR give marker values.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

public class MessageFileProgress {

    /**
     * 101 sits one above FHttpProgressor.COMPLETE_PROGRESS.
     */
    public static final int FILE_TRANS_COMPLETE = 101;
    public static final int FILE_TRANS_ERROR = -1;

    private String messageId;
    private int progress;

    public String getMessageId() {
        return messageId;
    }

    public int getProgress() {
        return progress;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "MessageFileProgress{" +
                "messageId='" + messageId + '\'' +
                ", progress=" + progress +
                '}';
    }
}
