/*
 * Immutable event that pairs the temporary id a file had before upload with the real id it
 * received once the upload succeeded.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

public class FileUploadSuccNotify {

    private String initFileId;
    private String realFileId;

    public FileUploadSuccNotify(String initFileId, String realFileId){
        this.initFileId = initFileId;
        this.realFileId = realFileId;
    }

    public String getInitFileId() {
        return initFileId;
    }

    public String getRealFileId() {
        return realFileId;
    }
}
