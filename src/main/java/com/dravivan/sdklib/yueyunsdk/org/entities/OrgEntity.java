/*
 * Holds one organization's data for the SDK: identity, display name, logo, creator, counters,
 * members and attachments, mostly through plain getters and setters. The display name and the sort
 * key fall back to orgId when their own values are empty. compareTo sorts on that sort key
 * ignoring case, so a list of organizations orders by pinyin, while equality and hashCode rest
 * only on orgId. isCreater checks the creator id against the auth service, and haveRight is a
 * static bit-mask check.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

import java.util.ArrayList;
import java.util.List;

public class OrgEntity  implements HavePinEntry,Comparable<OrgEntity> {

    String orgId;
    String orgName;
    String logoId;
    int creater;
    /**
     * Defaults to 6 until setType is called.
     */
    int type = 6;
    String subject;
    /**
     * Starts as an empty string rather than null, so getPinyin returns orgId until a pinyin is
     * set.
     */
    String pinyin = "";

    String auth = "";
    String authUrl;

    private int subCount;
    private List<Integer> userIds;
    private int moneyId;
    private int contentCount;
    private int cate;
    private int vipCount;
    private int unReadCount;
    private int leaveCount;
    private int sortIndex;
    /**
     * Both lists start empty, but the setters accept any list, including null. The getters return
     * the stored list itself, so callers that add to it change this entity.
     */
    private List<FileParam> attachList = new ArrayList<>();

    private List<OrgMemberEntry> userEntrys = new ArrayList<>();

    public String getSubject() {
        return subject;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public void setCreater(int creater) {
        this.creater = creater;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        // Falls back to orgId when orgName is null or empty; for example, orgName "" with orgId
        // "o42" gives "o42".
        return TextUtils.isEmpty(orgName) ? orgId : orgName;
    }

    public String getLogoId() {
        return logoId;
    }

    public int getCreater() {
        return creater;
    }
    public boolean isCreater(){
        // Calls the auth service's getSelfId on every call rather than caching it, so the result
        // follows that id if it changes.
        return AuthServiceLocator.getAuthService().getSelfId() == getCreater();
    }

    public int getType() {
        return type;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public String getPinyin() {
        return TextUtils.isEmpty(pinyin) ? orgId : pinyin;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public int getMoneyId() {
        return moneyId;
    }

    public void setMoneyId(int moneyId) {
        this.moneyId = moneyId;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getVipCount() {
        return vipCount;
    }

    public void setVipCount(int vipCount) {
        this.vipCount = vipCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public List<OrgMemberEntry> getUserEntrys() {
        return userEntrys;
    }

    public void setUserEntrys(List<OrgMemberEntry> userEntrys) {
        this.userEntrys = userEntrys;
    }

    public List<FileParam> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<FileParam> attachList) {
        this.attachList = attachList;
    }

    public int getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(int leaveCount) {
        this.leaveCount = leaveCount;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public int compareTo(OrgEntity entity) {
        // Compares the fallback-aware keys ignoring case; for example, "beijing" against "Anhui"
        // is positive, so the first sorts after the second. This ordering is independent of
        // equals, which looks only at orgId.
        return getPinyin().compareToIgnoreCase(entity.getPinyin());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrgEntity that = (OrgEntity) o;

        // Two distinct objects are equal only when both orgIds are non-null and equal. A null
        // orgId on either side gives false, even if every other field matches.
        if (orgId != null && that.orgId != null) {
            return orgId.equals(that.orgId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes orgId alone to match equals, and a null orgId hashes to 0.
        return orgId != null ? orgId.hashCode() : 0;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * True when every bit set in own is also set in right. For right 6 (binary 110) and own 2
     * (010), 6 & 2 = 2, so true; for own 8 (1000), 6 & 8 = 0, so false. An own of 0 always passes.
     */
    public static boolean haveRight(int right, int own){
        return own == (right & own);
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }


    @Override
    public String toString() {
        // Prints a subset of the fields, leaving out the lists and several counters.
        return "OrgEntity{" +
                "orgId='" + orgId + '\'' +
                ", orgName='" + orgName + '\'' +
                ", logoId='" + logoId + '\'' +
                ", creater=" + creater +
                ", type=" + type +
                ", subject='" + subject + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", auth='" + auth + '\'' +
                ", authUrl='" + authUrl + '\'' +
                ", subCount=" + subCount +
                ", moneyId=" + moneyId +
                ", vipCount=" + vipCount +
                ", leaveCount=" + leaveCount +
                '}';
    }
}
