/*
 * Mutable value holder for one album; fields start null or zero until set, and no setter checks or
 * changes its argument.
 */
package com.dravivan.commonlibs.image.photochooser;

/**
 * One picture folder (MediaStore bucket): its id, name, first picture and picture count.
 */
public class Album {

    private String albumId;
    private String name;
    private String coverPath;
    /**
     * Set by the caller; AlbumAdapter shows it as text.
     */
    private int picCount;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }
}
