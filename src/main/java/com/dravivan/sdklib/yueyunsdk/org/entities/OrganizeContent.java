/*
 * Models one piece of content published in an organization: text, cover, links, attachments,
 * counters, read and push flags, and the organization's name, logo and type. It is sorted by
 * timeStamp as an Orderable item, reports a price and a fixed commodity type as a commodity, and
 * acts as a chat box whose chat id and chat type are constant across instances. equals, hashCode
 * and getId all rest on contentId. findUrlEntry and getUrlFid resolve links either from the
 * content's own fields or from urlList.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.reqtime.model.Orderable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ICommodity;
import com.dravivan.sdklib.yueyunsdk.im.entities.IChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OrganizeContent implements Orderable, ICommodity,IChatBox {

    public static final int FLAG_NORMAL = 0;// 当值大于0的时候就要是推送的类型
    public static final int FLAG_PUSH = 1; // 推送到chat
    public static final int FLAG_POP_PUSH = 0x10; // POPMSG标要求推送到chat

    public static final int PRASIE_ME = 1;
    public static final int PRASIE_ME_UN = 2;
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READ = 1;
    /**
     * isDeleted treats only this value of the delete field as deleted; any other value, including
     * the default 0, means not deleted.
     */
    private static final int DELETE = 1;

    private String orgnizeId;
    private String contentId;
    private int publishUserId;
    private String name;
    private String content;
    private String fContent;
    private int scope;
    private String coverId;
    private String linkUrl;
    private long timeStamp;
    private int pariseCount;
    private int readCount;
    private String orgnizeName;
    private int unReadCount;
    private String logoId;
    private int orgType;
    private int partcateCount;
    private boolean isPariseByMe = false;
    private List<FileParam> attachs = new ArrayList<FileParam>();//媒体link
    private String txtBodyId;//媒体文本
    private int index;
    private int haveMore;
    private int theme;
    private int delete;
    /**
     * Starts at FLAG_NORMAL, so content is not marked for pushing unless setPushFlag changes it.
     */
    private int pushFlag= FLAG_NORMAL;
    private String addtion;
    /**
     * Defaults to read, so STATUS_UNREAD has to be set explicitly.
     */
    private int status = STATUS_READ;
    private int price;
    /**
     * Starts as an empty list, and both findUrlEntry and getUrlFid read it, so they expect a
     * non-null list.
     */
    private List<UrlEntry> urlList = new ArrayList<>();
    private int style;
    private long readCountTime;


    @Override
    public String getName() {
        return name;
    }

    public long getReadCountTime() {
        return readCountTime;
    }

    public void setReadCountTime(long readCountTime) {
        this.readCountTime = readCountTime;
    }

    public String getContent() {
        return content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getOrgnizeName() {
        return orgnizeName;
    }

    public void setOrgnizeName(String orgnizeName) {
        this.orgnizeName = orgnizeName;
    }

    public List<FileParam> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<FileParam> attachs) {
        this.attachs = attachs;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getOrgnizeId() {
        return orgnizeId;
    }

    public void setOrgnizeId(String orgnizeId) {
        this.orgnizeId = orgnizeId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(int publishUserId) {
        this.publishUserId = publishUserId;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public boolean isPariseByMe() {
        return isPariseByMe;
    }

    public void setPariseByMe(boolean isPariseByMe) {
        this.isPariseByMe = isPariseByMe;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public int getPartcateCount() {
        return partcateCount;
    }

    public void setPartcateCount(int partcateCount) {
        this.partcateCount = partcateCount;
    }

    public String getTxtBodyId() {
        return txtBodyId;
    }

    public void setTxtBodyId(String txtBodyId) {
        this.txtBodyId = txtBodyId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getHaveMore() {
        return haveMore;
    }

    public void setHaveMore(int haveMore) {
        this.haveMore = haveMore;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    public String getAddtion() {
        return addtion;
    }

    public void setAddtion(String addtion) {
        this.addtion = addtion;
    }

    public List<UrlEntry> getUrlList() {
        return urlList;
    }

    /**
     * Looks up link data by id, and a null or empty id returns null. If the id equals this
     * content's own contentId, a new UrlEntry is built from name, logoId and linkUrl without
     * searching the list. Otherwise it returns the first urlList entry whose contentId equals the
     * id, or null if none matches.
     */
    public UrlEntry findUrlEntry(String urlId){
        UrlEntry entry = null;

        if(TextUtils.isEmpty(urlId)){
            return entry;
        }

        if(!urlId.equals(getContentId())){
            for(UrlEntry  e:urlList){
                if(urlId.equals(e.getContentId())){
                    entry = e;
                    break;
                }
            }
        }else{
            // A new entry is built on every call and never added to urlList, so changes to it do
            // not reach this content. Only title, logo and url are filled in.
            entry = new UrlEntry();
            entry.setTitle(getName());
            entry.setLogo(getLogoId());
            entry.setUrl(getLinkUrl());
        }

        return entry;
    }

    public void setUrlList(List<UrlEntry> urlList) {
        this.urlList = urlList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Prefers linkUrl, and uses the first urlList entry's url only when linkUrl is null or empty
     * and the list has entries. For example, linkUrl "" with two entries takes the first entry's
     * url. The chosen string, which may still be empty or null, goes to
     * StringCommonUtil.getFidFormUrl.
     */
    public CharSequence getUrlFid(){
        String url = getLinkUrl();
        if(TextUtils.isEmpty(url) && !getUrlList().isEmpty()){
            url = urlList.get(0).getUrl();
        }

        return StringCommonUtil.getFidFormUrl(url);
    }

    /**
     * Exposes contentId as the identifier, the same key that equals uses.
     */
    @Override
    public String getId() {
        return contentId;
    }

    @Override
    public int compareTo(Object another) {
        // Orders by timeStamp ascending, using comparisons instead of subtracting the longs, so
        // narrowing to int cannot overflow. For example, 100 against 200 gives -1 and equal stamps
        // give 0. The argument must be an OrganizeContent, or the cast throws ClassCastException.
        return timeStamp<((OrganizeContent)another).timeStamp?-1:timeStamp==((OrganizeContent)another).timeStamp?0:1;
    }

    public boolean isDeleted() {
        return delete == DELETE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so a subclass instance with the same
        // contentId also counts as equal.
        if (o == null || !(o instanceof  OrganizeContent)) return false;

        OrganizeContent that = (OrganizeContent) o;

        // Distinct instances are never equal when either contentId is null.
        if (contentId != null && that.contentId != null) {
            return contentId.equals(that.contentId);
        }
        return false;

    }

    @Override
    public int hashCode() {
        // Hashes contentId alone to stay consistent with equals, and a null contentId gives 0.
        return contentId != null ? contentId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OrganizeContent [orgnizeId=" + orgnizeId + ", contentId="
                + contentId + ", publishUserId=" + publishUserId + ", name="
                + name + ", content=" + content + ", fContent=" + fContent
                + ", timeStamp=" + timeStamp + ", pariseCount=" + pariseCount
                + ", readCount=" + readCount + ", orgnizeName=" + orgnizeName
                + ", unReadCount=" + unReadCount + ", logoId=" + logoId
                + ", orgType=" + orgType + ", partcateCount=" + partcateCount
                + ", isPariseByMe=" + isPariseByMe + ", attachs=" + attachs
                + ", linkUrl=" + linkUrl + ", index=" + index + ", haveMore="
                + haveMore + ", pushFlag=" + pushFlag + ", addtion=" + addtion
                + ", urlList=" + urlList + ", style=" + style
                + ", type=" + scope + " readCountTime=" + readCountTime + "]";
    }

    public String getfContent() {
        return fContent;
    }

    public void setfContent(String fContent) {
        this.fContent = fContent;
    }

    @Override
    public String getChatId() {
        // Every instance returns this same chat id, together with chat type 11, so nothing here
        // tells one item's chat box apart from another's.
        return "ORGMSG_ID_POP";
    }

    @Override
    public int getChatType() {
        return 11;
    }

    @Override
    public int getCommodityType() {
        // The commodity type is fixed at 0 for all content.
        return 0;
    }

    @Override
    public String getOrgId() {
        // Fulfils the interface's getOrgId with the orgnizeId field.
        return orgnizeId;
    }

    /**
     * Values for the style field.
     */
    public static class STYLE{

        public static final int NORMAl = 1;
        public static final int WEB = 2;
        public static final int MEDIA_AND_WORD = 3;
    }

    /**
     * Repeats STATUS_READ under a nested name, and both equal 1.
     */
    public static class StatusRead{
        public static final int STATUS_READ = 1;
    }
}
