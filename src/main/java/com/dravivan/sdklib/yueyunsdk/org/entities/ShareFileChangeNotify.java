/*
 * Notice that one shared file was added or deleted, pairing the ShareFile with its change Type.
 * Both are fixed at construction.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;

public class ShareFileChangeNotify {

    private ShareFile shareFile;
    private Type type;

    public ShareFileChangeNotify(ShareFile shareFile, Type type) {
        this.shareFile = shareFile;
        this.type = type;
    }

    public ShareFile getShareFile() {
        return shareFile;
    }

    public Type getType() {
        return type;
    }

    public static enum Type{
        ADD,
        DELETE
    }
}
