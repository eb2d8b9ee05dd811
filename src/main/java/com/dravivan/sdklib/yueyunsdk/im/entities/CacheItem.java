/*
 * Mutable holder for a cached entry's display name, size and selection flag. The fields are
 * protected, so subclasses can read them and overwrite them directly.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

public class CacheItem {

    protected String displayName;
    /**
     * Stored as an int, so a size above Integer.MAX_VALUE cannot be represented.
     */
    protected int fileSize;
    protected boolean isSelected;

    public String getDisplayName() {
        return displayName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
