/*
 * Base for every entry in the class info flow, giving each an id and a timestamp and requiring a
 * combined int code built as info type times 10000 plus a file type. Subclasses supply getInfoType
 * and getClassInfoType, and the static helpers split a combined code back into its two parts.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

public abstract class ClassInfoEntity implements Comparable<ClassInfoEntity>{

    /**
     * 组合类型编码
     * 消息类型*CLASS_FILE_TYPE_FLAG + 文件类型
     */
    public static final int CLASS_FILE_TYPE_FLAG = 10000;
    protected String id;
    /**
     * 消息类型
     */
    private ClassInfoType infoType;
    /**
     * 时间戳
     */
    protected long timestamp;

    @Override
    public int compareTo(ClassInfoEntity another) {
        // Sorts newest first. Equal timestamps compare as 0.
        return Long.compare(another.getTimestamp(), getTimestamp());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClassInfoEntity that = (ClassInfoEntity) o;

        // Two entries with the same id but different timestamps are unequal, and hashCode mixes
        // the same two fields so equal objects hash alike.
        if (timestamp != that.timestamp) return false;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    public abstract int getClassInfoType();

    public String getId() {
        return id;
    }

    public abstract ClassInfoType getInfoType();

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Remainder by the flag: 20003 gives 3, and a negative code gives a negative remainder.
     */
    public static int getFileType(int classInfoType) {
        return classInfoType % CLASS_FILE_TYPE_FLAG;
    }

    /**
     * Integer division: 20003 gives 2, and any code below 10000 gives 0.
     */
    public static int getClassInfoType(int fileType) {
        return fileType / CLASS_FILE_TYPE_FLAG;
    }

    @Override
    public String toString() {
        return "ClassInfoEntity{" +
                "id='" + id + '\'' +
                ", infoType=" + infoType +
                ", timestamp=" + timestamp +
                '}';
    }
}
