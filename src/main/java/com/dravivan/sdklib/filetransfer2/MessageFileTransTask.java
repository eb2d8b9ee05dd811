/*
 * Adds the id of the chat message that a transfer belongs to onto the inherited file transfer
 * parameters, and places it before the parent's fields in toString.
 */
package com.dravivan.sdklib.filetransfer2;

import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;

public class MessageFileTransTask extends FileTransferParam {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "MessageFileTransTask{" +
                "messageId='" + messageId + '\'' +
                "} " + super.toString();
    }
}
