/*
 * Serializable user profile that also implements HavePinEntry through getPinyin. Besides profile
 * fields it carries list-state flags (selected, showPinLeble) and a local extra-info flag. None of
 * these fields is transient, so all of them are serialized with the rest. Identity rests on userId
 * alone: equals and hashCode ignore every other field. Several getters substitute userId or an
 * empty string when a text field is null or empty.
 */
package com.dravivan.sdklib.yueyunsdk.auth.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

import java.io.Serializable;

/**
 * 用户信息实体
 */
public class UserEntity implements HavePinEntry, Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2L;
    /**
     * isMale compares only against this value, so any sexFlag other than 2, including the unset 0,
     * counts as male.
     */
    private static final int IS_FEMALE = 2;// 女性
    /**
     * isHasHead returns true for any headFlag other than 0.
     */
    private static final int NO_HEAD = 0;

    /**
     * hasLocalExtraInfo tests only for LOCAL_HAS_EXTRA, so a flag of 0, or of any value other than
     * 1, reads as no extra info.
     */
    public static int LOCAL_NO_EXTRA = 0;
    public static int LOCAL_HAS_EXTRA = 1;

    // 用户id
    protected int userId;
    /**
     * userId and userName are protected, so subclasses read them directly; every other field is
     * private and goes through accessors.
     */
    protected String userName;//真实名字
    private int headFlag;        //    头像已设置    
    private String headFileId;    //                头像id    
    private String headSignature;//                头像签名    
    private int sexFlag;        //    性别标志1男2女    
    private String cellPhone;//                手机号码    
    private String birthday;    //                生日    
    private String signature; //    签名        
    private String displayId; //    显示id        
    private String pinyin; //                名字拼音        
    private String deptInfo; //                部门信息    
    private String detailBGFileId;//    用户信息详情背景图id
    private long syncTime;    //                修改同步时间    
    private long enterTimestamp;//     入职时间

    private boolean selected;//聊天方面  是否选中
    //索引显示字母
    private boolean showPinLeble;

    /**
     * Read by hasLocalExtraInfo; defaults to 0, which matches LOCAL_NO_EXTRA.
     */
    private int localExtraInfoFlag;

    /**
     * Two entities with the same userId are equal even if their names or other fields differ. This
     * matches hashCode, which returns userId itself, so hash-based sets keep one entry per id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        UserEntity user = (UserEntity) o;
        return userId == user.userId;
    }

    @Override
    public int hashCode() {
        return userId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getDeptInfo() {
        return deptInfo;
    }

    public String getDisplayId() {
        return displayId;
    }

    public long getEnterTimestamp() {
        return enterTimestamp;
    }

    public String getHeadFileId() {
        return headFileId;
    }

    public int getHeadFlag() {
        return headFlag;
    }

    public String getHeadSignature() {
        return headSignature;
    }

    public int getLocalExtraInfoFlag() {
        return localExtraInfoFlag;
    }

    /**
     * Never returns null or empty: when pinyin is null or empty it falls back to the id, so userId
     * 1024 gives "1024".
     */
    @Override
    public String getPinyin() {
        if (TextUtils.isEmpty(pinyin)) {
            return String.valueOf(userId);
        }
        return pinyin;
    }

    public int getSexFlag() {
        return sexFlag;
    }

    /**
     * Turns a null or empty signature into "", so callers always get a non-null string.
     */
    public String getSignature() {
        if (TextUtils.isEmpty(signature)) {
            return "";
        }
        return signature;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Same fallback as getPinyin, applied to userName: userName null and userId 7 gives "7".
     */
    public String getUserNameOrIid() {
        return TextUtils.isEmpty(userName) ? String.valueOf(userId) : userName;
    }

    //    用户详情背景图id
    public String getdetailBGFileId() {
        return detailBGFileId;
    }

    public boolean hasLocalExtraInfo() {
        return localExtraInfoFlag == LOCAL_HAS_EXTRA;
    }

    public boolean isHasHead() {
        return headFlag != NO_HEAD;
    }

    public boolean isMale() {
        return sexFlag != IS_FEMALE;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowPinLeble() {
        return showPinLeble;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setDeptInfo(String deptInfo) {
        this.deptInfo = deptInfo;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setEnterTimestamp(long enterTimestamp) {
        this.enterTimestamp = enterTimestamp;
    }

    public void setHeadFileId(String headFileId) {
        this.headFileId = headFileId;
    }

    public void setHeadFlag(int headFlag) {
        this.headFlag = headFlag;
    }

    public void setHeadSignature(String headSignature) {
        this.headSignature = headSignature;
    }

    public void setLocalExtraInfoFlag(int localExtraInfoFlag) {
        this.localExtraInfoFlag = localExtraInfoFlag;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSexFlag(int sexFlag) {
        this.sexFlag = sexFlag;
    }

    public void setShowPinLeble(boolean showPinLeble) {
        this.showPinLeble = showPinLeble;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setdetailBGFileId(String detailBGFileId) {
        this.detailBGFileId = detailBGFileId;
    }

    /**
     * Prints every instance field, including cellPhone and birthday, but none of the static
     * constants.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", headFlag=" + headFlag +
                ", headFileId='" + headFileId + '\'' +
                ", headSignature='" + headSignature + '\'' +
                ", sexFlag=" + sexFlag +
                ", cellPhone='" + cellPhone + '\'' +
                ", birthday='" + birthday + '\'' +
                ", signature='" + signature + '\'' +
                ", displayId='" + displayId + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", deptInfo='" + deptInfo + '\'' +
                ", detailBGFileId='" + detailBGFileId + '\'' +
                ", syncTime=" + syncTime +
                ", enterTimestamp=" + enterTimestamp +
                ", selected=" + selected +
                ", showPinLeble=" + showPinLeble +
                ", localExtraInfoFlag=" + localExtraInfoFlag +
                '}';
    }
}
