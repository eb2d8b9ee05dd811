/*
 * Result of loading shared files: an organization id, a directory id and the list of ShareFile
 * items. All three are set in the constructor and there are no setters.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;

import java.util.List;

public class ShareFileCallback {

    String orgId;
    String dirId;
    List<ShareFile> data;

    public ShareFileCallback(String orgId, String dirId, List<ShareFile> data) {
        this.orgId = orgId;
        this.dirId = dirId;
        this.data = data;
    }

    public List<ShareFile> getData() {
        return data;
    }

    public String getDirId() {
        return dirId;
    }

    public String getOrgId() {
        return orgId;
    }
}
