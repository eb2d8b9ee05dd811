/*
 * Feed article model that adds a pin flag, a list id, publish and local times, a hot label, a
 * school and a hotspot flag to Artical. It implements Comparable so that lists of these items can
 * be sorted by label, pin state and hotspot flag.
 */
package com.dravivan.sdklib.yueyunsdk.content.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

public class ContentArtical extends Artical implements Comparable<ContentArtical>{
    private int stickType;  //置顶 0不置顶 1置顶
    private int nextContentList; //nextContentList为非0，动态ID需要更新 为0不需要
    private int content;// 当前已经获取的列表 0 近期各校热点 大于0字表
    private long contentPubTime; //发布时间
    private long nativeTime; //本地时间
    private String label; //热点标签
    /**
     * School the item belongs to, shown next to schoolName.
     */
    private int schoolID;
    private String schoolName;
    private int isHotspot; //0:订阅
    
	public long getNativeTime() {
		return nativeTime;
	}
	public void setNativeTime(long nativeTime) {
		this.nativeTime = nativeTime;
	}
	public int getSchoolID() {
		return schoolID;
	}
	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public int getIsHotspot() {
		return isHotspot;
	}
	public void setIsHotspot(int isHotspot) {
		this.isHotspot = isHotspot;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getContent() {
		return content;
	}
	public void setContent(int content) {
		this.content = content;
	}
	public long getContentPubTime() {
		return contentPubTime;
	}
	public void setContentPubTime(long contentPubTime) {
		this.contentPubTime = contentPubTime;
	}
	public int getStickType() {
		return stickType;
	}
	public void setStickType(int stickType) {
		this.stickType = stickType;
	}
	public int getNextContentList() {
		return nextContentList;
	}
	public void setNextContentList(int nextContentList) {
		this.nextContentList = nextContentList;
	}
	/**
	 * Prints only some of this class's own fields; schoolID, schoolName and the inherited Artical
	 * fields are left out.
	 */
	@Override
	public String toString() {
		return "ContentArtical{" +
				"stickType=" + stickType +
				", nextContentList=" + nextContentList +
				", content=" + content +
				", contentPubTime=" + contentPubTime +
				", nativeTime=" + nativeTime +
				", label='" + label + '\'' +
				", isHotspot=" + isHotspot +
				'}';
	}
	@Override
	public int compareTo(ContentArtical artical) {
		// Items without a label come before items with a label; within each group the rules
		// below apply, so a.compareTo(b) and b.compareTo(a) always use the same rule.
		boolean noLabel = TextUtils.isEmpty(getLabel());
		// TextUtils.isEmpty treats null and "" the same, so a missing label and an empty label
		// fall in the same group.
		if(noLabel != TextUtils.isEmpty(artical.getLabel())){
			return noLabel ? -1 : 1;
		}
		if(noLabel){
			// Ascending by stickType: unlabeled items with stickType 0 and 1 give 0 - 1 = -1, so
			// the unpinned item sorts before the pinned one.
			return getStickType() - artical.getStickType();
		}else {
			// The negated difference puts higher isHotspot first: labeled items with isHotspot 1
			// and 0 give -(1 - 0) = -1, so the item with value 1 comes first.
			return -(getIsHotspot() - artical.getIsHotspot());
		}
	}
}
