/*
 * Extends FileParam with the album id, class id, publisher and a timestamp for one album picture.
 * The four fields are package-visible, so code in the same package can read them directly as well
 * as through the getters and setters.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

public class AlbumPicEntity extends FileParam {

    String albumId;
    int classId;
    int publisher;//图片发布人
    long timestamp;

    public String getAlbumId() {
        return albumId;
    }

    public int getClassId() {
        return classId;
    }

    public int getPublisher() {
        return publisher;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
