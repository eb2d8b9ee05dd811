/*
 * Event describing a change to one member of an organization: the org id, the member entry, and
 * whether the member was added, deleted or updated, all fixed at construction.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

public class OrgUserChangeNotify {

    private String orgId;
    private Type type;
    private OrgMemberEntry memberEntry;

    public OrgUserChangeNotify(String orgId, Type type, OrgMemberEntry memberEntry) {
        this.orgId = orgId;
        this.type = type;
        this.memberEntry = memberEntry;
    }

    public OrgMemberEntry getMemberEntry() {
        return memberEntry;
    }

    public String getOrgId() {
        return orgId;
    }

    public Type getType() {
        return type;
    }

    /**
     * The kind of member change this notify carries.
     */
    public static enum Type{
        ADD,
        DELETE,
        UPDATE
    }
}
