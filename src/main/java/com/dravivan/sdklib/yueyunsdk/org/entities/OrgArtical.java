package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

/**
 * An article linked to the org it was published in or pushed from.
 */
public class OrgArtical extends Artical {

    /**
     * orgId is the only field added; everything else comes from Artical.
     */
    private String orgId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
