/*
 * Callback through which a transfer handler reports events and sizes to its manager.
 */
package com.dravivan.sdklib.filetransfer;

import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;

public interface  TransferListener {
    void onTransferEvent(FileTransferParam fileTransEntity, int event, long currentSize, long totalSize);
}
