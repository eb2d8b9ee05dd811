/*
 * Describes one member of an organization: name, title, url and a summary of that member's latest
 * subject. Identity for equals and hashCode is the pair of orgId and userId.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

public class OrgMemberEntry {

    private String orgId;
    private int userId;
    private String name;
    private String title;
    private String url;
    private String subjectHead; // 记录最后一条Subject的用户头像
    private int subjectFlag; // 是否有大于一条的subject
    private String subjectContent ;//记录最后一条Subject的内容

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubjectHead() {
        return subjectHead;
    }

    public void setSubjectHead(String subjectHead) {
        this.subjectHead = subjectHead;
    }

    public int getSubjectFlag() {
        return subjectFlag;
    }

    public void setSubjectFlag(int subjectFlag) {
        this.subjectFlag = subjectFlag;
    }

    public String getSubjectContent() {
        return subjectContent;
    }

    public void setSubjectContent(String subjectContent) {
        this.subjectContent = subjectContent;
    }

    /**
     * True only when subjectFlag is exactly 1; a value of 0, 2 or anything else gives false.
     */
    public boolean isHaveMoreSub(){
        return subjectFlag == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrgMemberEntry that = (OrgMemberEntry) o;

        // Both orgId and userId must match. A null orgId on either side gives false, so a member
        // without an orgId never equals another instance.
        if (orgId != null && that.orgId != null) {
            return orgId.equals(that.orgId) && that.userId == userId;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines the keys as 31 * orgId.hashCode() + userId; for example, an orgId hashing to 10
        // with userId 5 gives 315. A null orgId yields 0 whatever the userId, and int overflow
        // simply wraps.
        return orgId != null ? 31 * orgId.hashCode() + userId : 0;
    }

    @Override
    public String toString() {
        return "OrgMemberEntry{" +
                "orgId='" + orgId + '\'' +
                ", userId=" + userId +
                '}';
    }
}
