/*
 * Holds its fields behind plain getters and setters with no validation, so any of them may be null
 * until set.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * A link (article or web page) shared into a chat: title, logo, link, article id and the org it
 * came from.
 */
public class ShareToChatEntity {

    private String title;
    /**
     * logoId holds an id string, while linkUrl holds the link itself.
     */
    private String logoId;
    private String linkUrl;
    private String articleId;
    /**
     * orgID and orgName are set separately, and nothing here keeps them consistent with each
     * other.
     */
    private String orgID;
    private String orgName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
