package com.dravivan.sdklib.parser;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public abstract class BatchRequestCallback implements INotifyCallBack {

    /**
     * Counts the successful responses still awaited; it is reset by every sendAll call.
     */
    int pendingCount = 0;

    protected BatchRequestCallback() {
    }

    /**
     * Marker interface for a single request in a batch.
     */
    public interface BatchItem {
    }

    /**
     * Send a single request within a batch.
     *
     * @param item the batch item (implementations should cast to their concrete type)
     * @param callBack the callback for this request
     * @return implementation-defined result
     */
    public abstract int sendRequest(BatchItem item, INotifyCallBack callBack);

    /**
     * Called when all requests in the batch have completed successfully.
     */
    public abstract void onAllResponded();

    /**
     * Send all batch items and track response completeness.
     *
     * @param items the batch items to send
     * @return total count of items sent
     */
    public int sendAll(List<BatchItem> items) {
        // The count must be set before sending, because a reply could come back during the loop
        // and decrement it.
        pendingCount = items.size();
        for (BatchItem item : items) {
            sendRequest(item, this);
        }
        // Returns the count as it stands after sending, which can already be below items.size() if
        // replies came back during the loop.
        return pendingCount;
    }

    @Override
    public void notifyCallBack(Object arg) {
        // Every argument is assumed to be a UIData; any other type throws a ClassCastException.
        UIData uiData = (UIData) arg;

        onResponse(uiData.getData(), uiData.getMid(), uiData.getCid(), uiData.getErrorCode());

        // only successful responses count toward completion
        if (uiData.getErrorCode() == 0) {
            // Failed responses never decrement the count, so a single error stops onAllResponded
            // from firing. An empty batch never fires it either.
            pendingCount--;
            YLog.d("reqSuccueCount=" + pendingCount);
            if (pendingCount == 0) {
                onAllResponded();
            }
        }
    }

    /**
     * Called for each response, regardless of success or failure.
     * Subclasses override to handle error cases.
     *
     * @param data the response data
     * @param mid the message id
     * @param cid the cid
     * @param errorCode the error code
     */
    public abstract void onResponse(Object data, int mid, int cid, int errorCode);
}
