/*
 * Setters for an item's detail flag, detail text, text file id and title.
 */
package com.dravivan.sdklib.reqtime.model;

public interface ContentFieldSetter {
    void setHasDetail(boolean hasDetail);
    void  setDetail(String detail);
    void  setTxtFileId(String fileId);
    void  setTitle(String title);
}
