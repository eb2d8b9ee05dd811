package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;

/**
 * Event for a shared folder of an org being added, updated or deleted.
 */
public class ShareFolderChangeNotify {

    private ShareFileDir shareFileDir;
    private Type type;

    /**
     * Both values are fixed at construction and there are no setters, so one event describes one
     * change.
     */
    public ShareFolderChangeNotify(ShareFileDir shareFileDir, Type type) {
        this.shareFileDir = shareFileDir;
        this.type = type;
    }

    public ShareFileDir getShareFileDir() {
        return shareFileDir;
    }

    public Type getType() {
        return type;
    }

    public static enum Type{
        ADD,
        UPDATE,
        DELETE
    }
}
