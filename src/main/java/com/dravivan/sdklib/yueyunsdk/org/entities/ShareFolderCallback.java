/*
 * Result pairing an organization id with a list of shared file directories; both are set in the
 * constructor and read through getters only.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;

import java.util.List;

public class ShareFolderCallback {

    String orgId;
    List<ShareFileDir> data;

    public ShareFolderCallback(String orgId, List<ShareFileDir> data) {
        this.orgId = orgId;
        this.data = data;
    }

    public List<ShareFileDir> getData() {
        return data;
    }

    public String getOrgId() {
        return orgId;
    }
}
