/*
 * Result handed to the INotifyCallBack of content list requests: an error code, the direction of
 * the refresh and the articles that were fetched.
 */
package com.dravivan.sdklib.yueyunsdk.content.entities;

import java.util.ArrayList;
import java.util.List;

public class ContentArticalListCallback {
    private int errorCode;
    /**
     * Stays null when the no-arg constructor is used and setRefreshType is never called.
     */
    private RefreshType refreshType;
    /**
     * Starts as an empty list, so getContents is non-null until setContents or the full
     * constructor stores another reference, which may be null.
     */
    private List<ContentArtical> contents = new ArrayList<>();

    public ContentArticalListCallback() {
    }

    public ContentArticalListCallback(int errorCode, RefreshType refreshType, List<ContentArtical> contents) {
        this.errorCode = errorCode;
        this.refreshType = refreshType;
        // Keeps the caller's list reference itself, so later changes to that list show up here.
        this.contents = contents;
    }


    public List<ContentArtical> getContents() {
        return contents;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public void setContents(List<ContentArtical> contents) {
        this.contents = contents;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRefreshType(RefreshType refreshType) {
        this.refreshType = refreshType;
    }


    @Override
    public String toString() {
        return "ContentArticalListCallback{" +
                "errorCode=" + errorCode +
                ", refreshType=" + refreshType +
                ", contents=" + contents +
                '}';
    }

    /**
     * REFRESH_UP and REFRESH_DOWN give the direction the list was refreshed in.
     */
    public enum RefreshType {
        REFRESH_UP,
        REFRESH_DOWN
    }
}
