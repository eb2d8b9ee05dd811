/*
 * Models one class circle post: a title, detail text or a text file id, attached files and a list
 * of like ids. The content type is worked out from the attached files on every call and added to
 * the circle type code times the flag in getClassInfoType. Title, detail, text file id and the
 * detail flag use overridden setters, reached through ContentFieldSetter or IClassCircle.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.reqtime.model.ContentFieldSetter;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public class ClassCircleEntity extends ClassInfoEntity implements ContentFieldSetter,IClassCircle {

    private int classId;
    private int publisher;

    private int contentType;

    private String title;
    private String detail;
    private String txtFileId;
    private boolean hasDetail;
    private List<FileParam> files;
    /**
     * Stored as given by setLikes; nothing here adds, removes or deduplicates entries.
     */
    private List<Integer> likes;

    private String txtString;
    private boolean isTxtDownload;

    public ClassCircleEntity() {
    }

    public int getClassId() {
        return classId;
    }

    @Override
    public int getClassInfoType() {
        // With one image attached and a circle type code of 2, the result is 20001, and
        // getFileType recovers 1.
        return getContentType() + getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    /**
     * Derives the type from the first attached file only: several files starting with an image
     * give 6, a single image gives 1, and any other first file passes its own file type through
     * even when more files follow.
     */
    public int getContentType() {
        if (files != null && !files.isEmpty()) {
            FileParam fileParam = files.get(0);
            if (fileParam.getFileType() == 1) { // 图片类型
                // Only the first file's type is checked, so a list whose later files are not
                // images still returns 6.
                if (files.size() > 1) {
                    return 6;
                }
            }
            return fileParam.getFileType();
        }
        return 5; // 没有任何扩展内容,返回文本类型
    }

    public String getDetail() {
        return detail;
    }

    public List<FileParam> getFiles() {
        return files;
    }


    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_CLASS_CIRCLE;
    }

    public List<Integer> getLikes() {
        return likes;
    }

    public int getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    public String getTxtFileId() {
        return txtFileId;
    }

    public String getTxtString() {
        return txtString;
    }

    /**
     * True only for a non-null, non-empty files list, the same test that makes getContentType fall
     * back to 5.
     */
    public boolean isHasAttachs() {
        return (files != null && !files.isEmpty());
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public boolean isTxtDownload() {
        return isTxtDownload;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    @Override
    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setLikes(List<Integer> likes) {
        this.likes = likes;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxtDownload(boolean txtDownload) {
        isTxtDownload = txtDownload;
    }

    @Override
    public void setTxtFileId(String txtFileId) {
        this.txtFileId = txtFileId;
    }

    public void setTxtString(String txtString) {
        this.txtString = txtString;
    }

    @Override
    public String toString() {
        return "ClassCircleEntity{" +
                "classId=" + classId +
                ", publisher=" + publisher +
                ", title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", txtFileId='" + txtFileId + '\'' +
                ", hasDetail=" + hasDetail +
                ", files=" + files +
                ", likes=" + likes +
                ", contentType=" + contentType +
                '}';
    }
}
