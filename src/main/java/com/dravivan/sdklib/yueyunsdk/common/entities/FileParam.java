/*
 * Holds the details of one file (ids, key, names, type, duration, index, path, picture size,
 * upload status and usage) as a Serializable value object. parse builds an instance from a small
 * XML string, and the copy constructor duplicates one. getFolderFileName and getFileNameByFileId
 * derive a file name from fileId and fileType through YFileHelper. getFileIdByLocalName strips
 * localName down to its last path segment without its extension.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.constant.FileType;
import com.dravivan.sdklib.yueyunsdk.component.file.FileUsage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FileParam implements FileType, FileUsage, Serializable {


    /**
     * Values for upStatus: a new object starts at INIT, and only setUpStatus or the copy
     * constructor ever change it to UPLOADING, UPLOAD_OK, UPLOAD_ERROR or any other int.
     */
    public static final int INIT = 10;

    public static final int UPLOADING = 13;

    public static final int UPLOAD_OK = 17;

    public static final int UPLOAD_ERROR = 18;
    /**
     * A fixed serialVersionUID lets Java serialization read back stored instances after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -7160797425439510893L;
    private String fileId;
    private String fileKey;
    private String localName;
    private String fileName;
    private int duration;
    private int fileType;
    private int index;
    private String path;
    private int picW;
    private int picH;
    private int upStatus = INIT;   // 文件上传状态

    /**
     * Like upStatus, usage keeps its default in the no-argument and three-argument constructors;
     * only the copy constructor and setUsage overwrite it.
     */
    private int usage = 1;// 用途

    /**
     * Reads the XML with a pull parser: an "s" start tag creates the object, and "f" and "k" tags
     * give its fileId and fileKey text. It returns null for null or empty input, for a document
     * with none of these tags, and when the parser throws. Example: <s><f>abc</f><k>xyz</k></s>
     * gives fileId "abc" and fileKey "xyz", with every other field at its default.
     */
    public static FileParam parse(String paramXml) {
        FileParam cmdPkt = null;
        if (!TextUtils.isEmpty(paramXml)) {
            ByteArrayInputStream in = null;
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                in = new ByteArrayInputStream(paramXml.getBytes());
                parser.setInput(in, "UTF-8");
                int type = parser.getEventType();
                String tagName;
                while (type != XmlPullParser.END_DOCUMENT) {
                    tagName = parser.getName();
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            // Each "s" tag replaces the object, so with several only the last one,
                            // filled by the f and k tags after it, is returned.
                            if ("s".equals(tagName)) {
                                cmdPkt = new FileParam();
                            } else if ("f".equals(tagName)) {
                                // nextText leaves the parser on the END_TAG of f, so the next() at
                                // the end of the loop steps past it.
                                cmdPkt.setFileId(parser.nextText());
                            } else if ("k".equals(tagName)) {
                                cmdPkt.setFileKey(parser.nextText());
                            }

                            break;
                        default:
                    }
                    type = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // Reset so that an object filled only partly before the error is not returned.
                cmdPkt = null;
            } catch (IOException e) {
                e.printStackTrace();
                cmdPkt = null;
            } finally {
                // in is still null if the parser factory threw before the stream was created.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cmdPkt;
    }



    public FileParam() {
    }

    /**
     * Copies all twelve fields through the getters; the String fields are shared references, which
     * is harmless because String is immutable.
     */
    public FileParam(FileParam param) {
        this.fileId = param.getFileId();
        this.fileKey = param.getFileKey();
        this.fileName = param.getFileName();
        this.duration = param.getDuration();
        this.fileType = param.getFileType();
        this.index = param.getIndex();
        this.localName = param.getLocalName();
        this.path = param.getPath();
        this.picH = param.getPicH();
        this.picW = param.getPicW();
        this.upStatus = param.getUpStatus();
        this.usage = param.getUsage();
    }

    /**
     * The other fields keep their defaults: upStatus INIT, usage 1, numbers 0 and strings null.
     */
    public FileParam(String fileId, String fileName,
                     int fileType) {
        super();
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * localName must be non-null. Trace: "dir/sub/img.v2.jpg" splits to the last segment
     * "img.v2.jpg", then is cut at the last dot, giving "img.v2".
     */
    public String getFileIdByLocalName() {
        String name = localName;

        // A slash at index 0 is also treated as a separator, so "/x.jpg" returns "x".
        if (name.indexOf("/") >= 0) {
            String[] names = name.split("/");
            name = names[names.length - 1];
        }
        int dNameIndex = name.lastIndexOf(".");
        return name.substring(0, dNameIndex);
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    // file types: 1 picture, 2 audio, 3 video
    public String getFileNameByFileId() {
        // Any other fileType, including the default 0, yields an empty string here, whereas
        // getFolderFileName falls back to a text-file name.
        String fileName = "";
        if (fileType == 2) {
            fileName = YFileHelper.makeAudioName(fileId);
        } else if (fileType == 3) {
            fileName = YFileHelper.makeVideoName(fileId);
        } else if (fileType == 1) {
            fileName = YFileHelper.makePicName(fileId);
        } else {
            fileName = "";
        }
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * Uses fileName when fileId is null or empty; otherwise it builds the name from fileId by
     * fileType, treating any type other than 1, 2 or 3 as text. Example: fileType 0 with fileId
     * "abc" gives YFileHelper.makeTxtName("abc").
     */
    public String getFolderFileName() {
        String fileId = getFileId();
        String resultName;
        if (TextUtils.isEmpty(fileId)) {
            resultName = getFileName();
        } else {
            switch (fileType) {
                case 2:
                    resultName = YFileHelper.makeAudioName(fileId);
                    break;
                case 3:
                    resultName = YFileHelper.makeVideoName(fileId);
                    break;
                case 1:
                    resultName = YFileHelper.makePicName(fileId);
                    break;
                default:
                    resultName = YFileHelper.makeTxtName(fileId);
                    break;
            }
        }
        return resultName;
    }

    public int getIndex() {
        return index;
    }

    public String getLocalName() {
        return localName;
    }

    public String getPath() {
        return path;
    }

    public int getPicH() {
        return picH;
    }

    public int getPicW() {
        return picW;
    }

    public int getUpStatus() {
        return upStatus;
    }

    public int getUsage() {
        return usage;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPicH(int picH) {
        this.picH = picH;
    }

    public void setPicW(int picW) {
        this.picW = picW;
    }

    public void setUpStatus(int upStatus) {
        this.upStatus = upStatus;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }


    @Override
    public String toString() {
        // Leaves out index, path, picW, picH and upStatus.
        return "FileParam [fileId=" + fileId + ", fileKey=" + fileKey
                + ", localName=" + localName + ", fileName=" + fileName
                + ", duration=" + duration + ", fileType=" + fileType
                + ", usage=" + usage + "]";
    }

}
