/*
 * Holds one organization search hit: the organization's id, name and logo, plus the matched
 * content's id, text, link and timestamp. It is a plain holder with setters and getters and
 * derives no values.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

public class SearchOrgEntry {

    String orgId;
    String orgName;
    String contentId;
    String content;
    String logoId;
    String linkUrl;
    /**
     * Kept as a String rather than a number, so callers must parse it before comparing or
     * formatting times.
     */
    String timestamp;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints only the org id, org name, content id and content; logo, link and timestamp are
        // left out.
        return "UrlEntry{" +
                "orgId='" + orgId + '\'' +
                ", orgName='" + orgName + '\'' +
                ", contentId='" + contentId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
