/*
 * Names the album whose pictures are to be synced by class id, album id and a timestamp, set in
 * the constructor and changeable by setters.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * <p/>
 * 班级相册 相册同步bean
 */
public class AlbumPicsSyncBean {

    private int classId;
    private String albumId;
    private long timestamp;

    /**
     * Takes all three values at once, and there is no no-argument constructor, so each instance
     * starts fully set.
     */
    public AlbumPicsSyncBean(int classId, String albumId, long timestamp) {
        this.classId = classId;
        this.albumId = albumId;
        this.timestamp = timestamp;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getClassId() {
        return classId;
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

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
