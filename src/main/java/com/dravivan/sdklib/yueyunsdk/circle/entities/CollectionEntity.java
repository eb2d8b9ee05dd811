/*
 * Bookmark record with its server id, display fields, source ids and time. Equality and hashing
 * use only title, url and logo, so two records for the same page with different collectId or
 * collectTime compare equal and collide in hash-based sets.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * Description: 收藏信息
 */
public class CollectionEntity {
    private String collectId;
    private String logo;
    private String title;
    private String url;
    private String articleId;
    private String orgId;
    private long collectTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollectionEntity that = (CollectionEntity) o;

        // Each field comparison is null-safe: null equals only null.
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return !(logo != null ? !logo.equals(that.logo) : that.logo != null);

    }

    @Override
    public int hashCode() {
        // Combines exactly the three fields equals uses with a 31 multiplier, counting null as 0,
        // so equal records always get equal hashes.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (logo != null ? logo.hashCode() : 0);
        return result;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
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
}
