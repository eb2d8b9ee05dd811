/*
 * Models a class album with its id, name, class, cover, publisher, timestamp and picture list.
 * Equality and hashing use only the id, so copies with different contents count as the same album.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

public class ClassAlbumEntity {

    private String id;
    private String albumName;
    private int classId;
    private String cover;
    /** 发布人 */
    private int publisher;
    private long timestamp;
    /**
     * Package-visible and stored by reference, so setFiles does not copy the list.
     */
    List<AlbumPicEntity> files;


    /**
     * Two albums with null ids are equal, and an album with a null id never equals one that has an
     * id. The exact class check means a subclass instance never equals a ClassAlbumEntity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity that = (com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    public String getAlbumName() {
        return albumName;
    }

    public int getClassId() {
        return classId;
    }

    public String getCover() {
        return cover;
    }

    public List<AlbumPicEntity> getFiles() {
        return files;
    }

    public String getId() {
        return id;
    }

    public int getPublisher() {
        return publisher;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Only the id, as in equals, so an album and its updated copy hash alike.
        return id != null ? id.hashCode() : 0;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFiles(List<AlbumPicEntity> files) {
        this.files = files;
    }

    /**
     * Changing the id of an album already held in a hash set or used as a map key breaks lookups,
     * since the hash follows the id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
