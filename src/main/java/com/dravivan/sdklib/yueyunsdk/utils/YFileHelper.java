/*
 * Maps file ids and names to files under three roots: a per-user folder inside the app's external
 * files directory, a folder named after the package at the external storage root, and the public
 * DCIM directory. The make*Name methods append a fixed suffix to a file id. The lookup, existence,
 * path and delete methods join those names onto getUserDir, so one id can resolve to picture,
 * audio, video, text or thumbnail files. Writes, copies and shared subfolders use the same
 * name-to-file step, while savePicture and saveToDCIM copy out to the public roots and request a
 * media scan. Nothing is cached, so a change of user id or of DOWNLOAD_DIR takes effect on the
 * next call.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.util.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class YFileHelper {
    private static final String TAG = YFileHelper.class.getSimpleName();

    public static final String PHOTO_SAVE_SUFFIX = ".jpg";
    public static final String PHOTO_COMPRESS_SUFFIX = "_compress";
    public static final String VEDIO_SAVE_SUFFIX = ".mp4";
    public static final String PIC_SUFFIX = ".jpgt";
    public static final String TXT_SUFFIX = ".txt";
    public static final String GIF_SUFFIX = ".gif";
    public static final String AUDIO_SUFFIX = ".a";
    public static final String MP3_AUDIO_SUFFIX = ".mp3";
    public static final String THUMB_SUFFIX = "_thumb";
    public static final String VIDEO_SUFFIX = ".mp4t";
    public static final String TMP_SUFFIX = ".tmp";
    public static final String INIT_FILEID_PREFFIX = "_";


    /**
     * Mutable rather than final: getSaveFileById and savePicture read it on every call, so
     * reassigning it moves both the save location and the lookup location together.
     */
    public static String DOWNLOAD_DIR = "download";

    /**
     * 获取应用目录
     */
    public static File getAppDirInSdcard() {
        // The package name becomes the folder name at the external storage root; no directory is
        // created here, see createDirsInAppDir.
        String appName = SdkManager.getAppContext().getPackageName();
        File appDir = new File(Environment.getExternalStorageDirectory(), appName);
        return appDir;
    }

    public static String getAppDirPathInSdcard() {
        // The trailing separator lets callers append a bare name directly, as createDirsInAppDir
        // does.
        return getAppDirInSdcard().getAbsoluteFile() + File.separator;
    }

    public static String createDCIMFilePath(String dirName, String fileName) {
        File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String rootDir = destDir.getPath() ;
        File destDirFile = new File(rootDir);
        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        }

        // dirName and fileName are joined with no separator, so a caller wanting a subfolder must
        // end dirName with one; e.g. "Camera/" and "a.jpg" give <DCIM>/Camera/a.jpg. Only the DCIM
        // root is created above, not the dirName part.
        return  rootDir + File.separator + dirName + fileName;
    }

    /**
     * Returns null when storage is unavailable or creation throws; with isCreate false it returns
     * the File even when nothing exists on disk.
     */
    public static File getFile(String name, boolean isCreate) {
        File localFile = null;
        if (YFileUtils.isStorageAvailable()) {
            localFile = new File(getUserDir(), name);
            if (!localFile.exists() && isCreate) {
                try {
                    localFile.createNewFile();
                } catch (IOException e) {
                    localFile = null;
                }
            }
        }
        return localFile;
    }

    /**
     * Unlike getFile, it skips the storage availability check and always tries to create the file;
     * it returns null for an empty name or when creation throws. Only the file is created, so the
     * user folder must already exist.
     */
    public static File newFileByName(String name) {
        File localFile = null;

        if (!TextUtils.isEmpty(name)) {
            localFile = new File(getUserDir(), name);
            if (!localFile.exists()) {
                try {
                    localFile.createNewFile();
                } catch (IOException e) {
                    YLog.e(e);
                    localFile = null;
                }
            }
        }

        return localFile;
    }

    /**
     * Only builds the path under the user folder; the file may not exist. The null for an empty
     * name is what callers such as delFile and isFileExist test for.
     */
    public static File getFileByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File localFile = new File(getUserDir(), name);
        return localFile;
    }

    /**
     * 覆盖文件名.
     * {@code srcName}文件不存在，则返回
     * {@code destName}不存在，则创建
     *
     * @param srcName  源文件名 包含文件后缀，相对目录
     * @param destName 目标文件名 包含文件后缀，相对目录
     */
    public static void renameFileByName(String srcName, String destName) {
        File src = getFileByName(srcName);
        if (src == null || !src.exists()) {
            YLog.e("renameFileByName error");
            return;
        }

        // newFileByName creates an empty destination first when it is missing; the boolean from
        // renameTo is discarded, so this method reports nothing to the caller.
        File dest = newFileByName(destName);
        src.renameTo(dest);
    }

    /**
     * 复制文件名.
     * {@code srcName}文件不存在，则返回
     * {@code destName}不存在，则创建
     *
     * @param srcName  源文件名 包含文件后缀，相对目录
     * @param destName 目标文件名 包含文件后缀，相对目录
     */
    public static boolean copyFileByName(String srcName, String destName) {
        boolean result = false;

        File src = getFileByName(srcName);
        // The destination is created before the copy, whether or not the source exists; the result
        // comes from YFileUtils.copyFileByPath.
        File dest = newFileByName(destName);
        if ((src != null) && (dest != null)) {
            result = YFileUtils.copyFileByPath(src.getPath(), dest.getPath());
        }

        return result;
    }

    public static boolean delFile(String name) {
        boolean result = false;

        File src = getFileByName(name);
        // false covers both an absent file and a failed delete.
        if ((src != null) && src.exists()) {
            result = src.delete();
        }

        return result;
    }

    /**
     * create dirs in sdcard dir which packageName
     */
    public static String createDirsInAppDir(String dirName) {
        // getAppDirPathInSdcard already ends with a separator, so dirName is appended directly;
        // the returned path has no trailing separator, which is why savePicture adds one.
        String userDir = getAppDirPathInSdcard() + dirName;
        YFileUtils.createDirs(userDir);
        return userDir;
    }

    public static void createDirsInCache(String dirName) {
        YLog.d("create userDir:" + getExternalFilesPath() + File.separator + dirName);
        // Creates the folder under the app's external files directory, not under the package
        // folder at the storage root.
        YFileUtils.createDirs(getExternalFilesPath() + File.separator + dirName);
    }

    public static File getExternalFilesDir() {
        // Passing null asks Android for the app's root external files directory, which can be null
        // when shared storage is unavailable.
        return SdkManager.getAppContext().getExternalFilesDir(null);
    }

    /**
     * /sdcard/Android/data/package/files
     */
    public static String getExternalFilesPath() {
        return getExternalFilesDir().getPath();
    }

    public static String getUserDir() {
        // The user id is read from ProtocolManager on every call, so each name-based method here
        // resolves against the currently active user's folder.
        return getExternalFilesPath() + File.separator + ProtocolManager.getUserId();
    }

    public static String getHeadFileId(int uid) {
        String fileId = null;
        // uid is rendered as upper-case hex, left-padded with zeros to eight digits and prefixed
        // with A; e.g. 255 gives FF and then A000000FF. A negative uid yields its two's-complement
        // digits, e.g. -1 gives AFFFFFFFF.
        String hexIid = Integer.toHexString(uid).toUpperCase();
        if (hexIid.length() <= 8) {
            fileId = "A";
            for (int i = 0; i < 8 - hexIid.length(); i++) {
                fileId += "0";
            }
            fileId += hexIid;
        } else {
            YLog.e("hexIid:" + hexIid + " length > 8");
        }

        return fileId;
    }

    public static String makeFileName(String fileId, int fileType) {
        String name = "";
        // Type codes map to naming methods: 1 makePicName, 2 makeAudioName, 3 makeVideoName, 7
        // makeTxtName, 8 makeThumbName, 33 makeMp3AudioName. Any other code returns the empty
        // string, not null.
        switch (fileType) {
            case 1:
                name = makePicName(fileId);
                break;
            case 2:
                name = makeAudioName(fileId);
                break;
            case 3:
                name = makeVideoName(fileId);
                break;
            case 7:
                name = makeTxtName(fileId);
                break;
            case 8:
                name = makeThumbName(fileId);
                break;
            case 33:
                name = makeMp3AudioName(fileId);
                break;
            default:
                break;
        }
        return name;
    }

    public static String makePicName(String fileId) {
        return String.format("%s%s", fileId, PIC_SUFFIX);
    }

    public static String makeTxtName(String fileId) {
        return String.format("%s%s", fileId, TXT_SUFFIX);
    }

    public static String makeAudioName(String fileId) {
        return String.format("%s%s", fileId, AUDIO_SUFFIX);
    }

    public static String makeMp3AudioName(String fileId) {
        return String.format("%s%s", fileId, MP3_AUDIO_SUFFIX);
    }

    public static String makeThumbName(String fileId) {
        // Thumbnail and compressed names put their marker before PIC_SUFFIX, e.g. id X gives
        // X_thumb.jpgt, so they stay distinct from the plain picture name X.jpgt.
        return String.format("%s%s%s", fileId, THUMB_SUFFIX, PIC_SUFFIX);
    }

    public static String makeCompressPicName(String fileId) {
        return String.format("%s%s%s", fileId, PHOTO_COMPRESS_SUFFIX, PIC_SUFFIX);
    }

    public static String makeVideoName(String fileId) {
        return String.format("%s%s", fileId, VIDEO_SUFFIX);
    }

    /**
     * Save names use the plain .jpg and .mp4 suffixes, distinct from the .jpgt and .mp4t cache
     * names, and getSaveFileById looks them up under the download folder.
     */
    public static String makeSavaPhotoName(String fileId) {
        return String.format("%s%s", fileId, PHOTO_SAVE_SUFFIX);
    }

    public static String makeSavaVedioName(String fileId) {
        return String.format("%s%s", fileId, VEDIO_SAVE_SUFFIX);
    }

    public static String makeName(String fileId, String origin) {
        // Takes everything from the first dot of origin, so id X with a.tar.gz gives X.tar.gz; an
        // origin without a dot makes indexOf return -1 and substring throw.
        String extension = origin.substring(origin.indexOf("."), origin.length());
        return String.format("%s%s", fileId, extension);
    }

    public static String getFileNameByPath(String filePath) {
        String fileName = null;
        // Returns null for an empty path or one with no slash, so a bare a.jpg yields null rather
        // than a.jpg; a path ending in a slash yields the empty string.
        if (!TextUtils.isEmpty(filePath) && filePath.contains("/")) {
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    /**
     * Synchronized on the class, like getThumbById. Suffixes are probed in a fixed order of
     * picture, audio, video, text, and the first existing file wins, so if both X.jpgt and X.a
     * exist the picture is returned. Thumbnail and mp3 names are not probed.
     */
    public synchronized static File getExistFileById(String fileId) {
        File localFile = null;
        if (YFileUtils.isStorageAvailable()) {

            localFile = new File(getUserDir(), makePicName(fileId));
            if (localFile.exists()) {
                return localFile;
            }
            localFile = new File(getUserDir(), makeAudioName(fileId));
            if (localFile.exists()) {
                return localFile;
            }
            localFile = new File(getUserDir(), makeVideoName(fileId));
            if (localFile.exists()) {
                return localFile;
            }
            localFile = new File(getUserDir(), makeTxtName(fileId));
            if (localFile.exists()) {
                return localFile;
            }
        }

        return null;
    }

    public static File getSaveFileById(String fileId) {
        if (YFileUtils.isStorageAvailable()) {
            // Looks in <storage root>/<package>/DOWNLOAD_DIR, where savePicture writes, trying the
            // .jpg name before the .mp4 name.
            File localFile = new File(getAppDirInSdcard(), DOWNLOAD_DIR + File.separator + makeSavaPhotoName(fileId));
            if (localFile.exists()) {
                return localFile;
            }
            localFile = new File(getAppDirInSdcard(), DOWNLOAD_DIR + File.separator + makeSavaVedioName(fileId));
            if (localFile.exists()) {
                return localFile;
            }
        }
        return null;
    }

    public static String getExistPathById(String fileId) {
        File file = getExistFileById(fileId);
        // Null propagates when no file matches the id.
        return file != null ? file.getAbsolutePath() : null;
    }

    public static String getSavePathById(String fileId) {
        File file = getSaveFileById(fileId);
        return file != null ? file.getAbsolutePath() : null;
    }

    public synchronized static File getThumbById(String fileId) {
        if (YFileUtils.isStorageAvailable()) {
            File localFile = new File(getUserDir(), makeThumbName(fileId));
            if (localFile.exists()) {
                return localFile;
            }
        }
        return null;
    }

    public static boolean delThumbFileById(String fileId) {
        boolean result = false;
        // false covers both a missing thumbnail and a failed delete.
        File src = getThumbById(fileId);
        if ((src != null) && src.exists()) {
            result = src.delete();
        }
        return result;
    }

    public static boolean delFileById(String fileId) {
        boolean result = false;
        // Deletes only the first match from getExistFileById, so an id with files under several
        // suffixes loses just one per call.
        File src = getExistFileById(fileId);
        if ((src != null) && src.exists()) {
            result = src.delete();
        }
        return result;
    }

    public static boolean isTxtExist(String fileId) {
        // These checks go through getFileByName, so unlike getExistFileById they do not consult
        // YFileUtils.isStorageAvailable.
        return isFileExist(makeTxtName(fileId));
    }

    public static boolean isThumbExist(String fileId) {
        return isFileExist(makeThumbName(fileId));
    }

    public static boolean isPictureExist(String fileId) {
        return isFileExist(makePicName(fileId));
    }

    public static boolean isAudioExist(String fileId) {
        return isFileExist(makeAudioName(fileId));
    }

    public static boolean isVideoExist(String fileId) {
        return isFileExist(makeVideoName(fileId));
    }

    public static boolean isFileExist(String fileName) {
        boolean result = false;
        File src = getFileByName(fileName);
        if ((src != null) && src.exists()) {
            result = true;
        }
        return result;
    }

    public static boolean isFileValid(String fileName) {
        boolean result = false;
        File src = getFileByName(fileName);
        // Valid means present and non-empty, so a zero-length placeholder left by newFileByName or
        // getFile counts as existing but not valid.
        if ((src != null) && src.exists() && (src.length() > 0)) {
            result = true;
        }
        return result;
    }

    public static String makeSendFileName(long time, String realName) {
        // e.g. time 1000 and a.jpg give 1000_a.jpg.
        return time + "_" + realName;
    }

    public static String makeInitPicName() {
        // Builds _<DateUtil.currentTime()>init.jpgt; calls that see the same currentTime value get
        // the same name. The audio and video variants below differ only in suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(INIT_FILEID_PREFFIX);
        sb.append(DateUtil.currentTime());
        sb.append("init");
        sb.append(PIC_SUFFIX);
        return sb.toString();
    }

    public static String makeInitAudioName() {
        StringBuilder sb = new StringBuilder();
        sb.append(INIT_FILEID_PREFFIX);
        sb.append(DateUtil.currentTime());
        sb.append("init");
        sb.append(AUDIO_SUFFIX);
        return sb.toString();
    }

    public static String makeInitVideoName() {
        StringBuilder sb = new StringBuilder();
        sb.append(INIT_FILEID_PREFFIX);
        sb.append(DateUtil.currentTime());
        sb.append("init");
        sb.append(VIDEO_SUFFIX);
        return sb.toString();
    }

    public static String getFileNameCheckLength(String fileName, int maxTextLength) {
        String result = fileName;
        // Names within the limit are returned unchanged.
        if (fileName.length() > maxTextLength) {
            int index = fileName.lastIndexOf('.');
            if (index != -1) {
                String ext = fileName.substring(index);
                int diff = fileName.length() - index;
                // e.g. abcdefgh.txt with limit 8: the dot is at 8, the extension .txt takes 4, so
                // 4 base characters remain and the result is abcd.txt.
                int leftMaxlength = maxTextLength - diff;
                if (leftMaxlength > 0) {
                    result = fileName.substring(0, leftMaxlength);
                    result += ext;
                } else {
                    // When the extension alone fills the limit the name is cut flat and the
                    // extension is dropped; abcdefgh.txt with limit 4 gives abcd.
                    result = fileName.substring(0, maxTextLength);
                }
            } else {
                // Without a dot the cut is one shorter than the limit; abcdefghij with limit 5
                // gives abcd.
                result = fileName.substring(0, maxTextLength - 1);
            }
        }
        return result;
    }

    public static String getFileIdByName(String fileName) {
        // Strips from the last dot, so X_thumb.jpgt gives X_thumb, not X; a name without a dot
        // makes lastIndexOf return -1 and substring throw.
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * fileName is used as a full path here, not resolved against getUserDir. The buffer is sized
     * from file.length(), which is 0 for a missing file, so that case returns an empty string
     * after the FileNotFoundException is printed.
     */
    public static String readToString(String fileName) {
        String encoding = "UTF-8";
        File file = new File(fileName);
        Long fileLength = file.length();
        byte[] fileContent = new byte[fileLength.intValue()];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(fileContent);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return new String(fileContent, encoding);
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + encoding);
            e.printStackTrace();
            return null;
        }
    }

    public static String getPicPath(String fileId) {
        return getPathByName(makePicName(fileId));
    }

    public static String getThumbPath(String fileId) {
        return getPathByName(makeThumbName(fileId));
    }

    public static String getVideoPath(String fileId) {
        return getPathByName(makeVideoName(fileId));
    }

    public static String getAudioPath(String fileId) {
        return getPathByName(makeAudioName(fileId));
    }

    public static String getPathByName(String fileName) {
        String path = null;
        if (!TextUtils.isEmpty(fileName)) {
            // Builds a path string only, with no existence check; it points at the same location
            // getFileByName uses, and is null for an empty name.
            path = getUserDir() + File.separator + fileName;
        }
        return path;
    }

    public static void createWriteFileContent(String fileName, byte[] fileContent) {
        // getFileByName returns null for an empty name, so callers must pass a non-empty name. The
        // user folder itself is not created here.
        File localFile = getFileByName(fileName);
        if (!localFile.exists()) {
            try {
                localFile.createNewFile();
            } catch (IOException e) {
                YLog.e(e);
                return;
            }
        }
        FileOutputStream fos = null;
        try {
            // FileOutputStream opens in overwrite mode, so an existing file is truncated and
            // replaced; failures are only logged or printed, never reported to the caller.
            fos = new FileOutputStream(localFile);
            fos.write(fileContent);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Deprecated
    public static void saveContentToFile(String fileName, byte[] fileContent) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // Unlike createWriteFileContent, fileName is taken as a full path, not as a name under the
        // user folder.
        File localFile = new File(fileName);
        if (!localFile.exists()) {
            try {
                localFile.createNewFile();
            } catch (IOException e) {

                YLog.e(TAG, e);
                return;
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(localFile);
            fos.write(fileContent);
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    public static long getFileSize(String fileId) {
        // Size of whichever file getExistFileById finds first; when nothing matches, the null goes
        // to YFileUtils.getFileSize.
        return YFileUtils.getFileSize(getExistFileById(fileId));
    }

    public static long getThumbFileSize(String fileId) {
        return YFileUtils.getFileSize(getThumbById(fileId));
    }

    public static int[] getThumbDimensionById(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return new int[]{0, 0};
        }

        // Measures the file chosen by getExistFileById, picture first, not the thumbnail file; an
        // empty id short-circuits to {0, 0}.
        return BitmapUtils.getBitmapSize(getExistPathById(fileId));
    }

    public static String getPhotoRadio(String fileName) {
        // Goes through getFileByName, so fileName is relative to the user folder and an empty name
        // passes null on.
        return BitmapUtils.getBitmapRadio(getFileByName(fileName));
    }

    public static ImageView.ScaleType getPrepareType(int[] dimension) {
        ImageView.ScaleType result = ImageView.ScaleType.FIT_START;
        if (dimension == null) {
            return result;
        }
        int width = dimension[0];
        int height = dimension[1];
        // Either orientation switches to CENTER_CROP once the long side exceeds 16:9 of the short
        // side; e.g. 1080x2400 has a ratio of about 2.22 and crops, 1000x1600 at 1.6 stays
        // FIT_START. Square images match neither branch and stay FIT_START.
        if (height > width) {
            if ((height * 1.0f / width) > 16.0f / 9) {
                result = ImageView.ScaleType.CENTER_CROP;
            }
        } else if (width > height) {
            if ((width * 1.0f / height) > 16.0f / 9) {
                result = ImageView.ScaleType.CENTER_CROP;
            }
        }
        return result;
    }

    /**
     * 复制文件到应用目录的下载目录中.
     *
     * @param path       源文件绝对路径
     * @param targetName 目标文件名称,不含后缀;
     * @return {@code true} if and only if the file was copied.
     * {@code false} otherwise
     */
    public static boolean savePicture(String path, String targetName) {
        boolean result = false;
        // Returns false without copying when write permission is missing.
        if (!PermissionHelper.hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return result;
        }
        // Ensures <storage root>/<package>/download exists, then copies to targetName.jpg inside
        // it, the same file getSaveFileById finds through makeSavaPhotoName.
        String targetPathPref = createDirsInAppDir(DOWNLOAD_DIR);
        String targetPath = targetPathPref + File.separator + targetName + ".jpg";
        result = YFileUtils.copyFileByPath(path, targetPath);
        // The scan runs whatever the copy result was.
        YFileUtils.scanSingleFile(targetPath);
        return result;
    }

    /**
     * 复制文件到公共目录中.
     *
     * @param path       源文件绝对路径
     * @param targetDir  目标文件目录,在DCIM公共目录中 此目录为{@code /sdcard/DCIM/targetDir};
     * @param targetName 目标文件名称,含后缀;
     * @return {@code true} if and only if the file was copied.
     * {@code false} otherwise
     */
    public static boolean saveToDCIM(String path, String targetDir, String targetName) {
        boolean result = false;
        // Empty arguments and missing permission both return false before any directory is
        // created.
        if ((TextUtils.isEmpty(path) || TextUtils.isEmpty(targetDir) || TextUtils.isEmpty(targetName))) {
            return result;
        }
        if (!PermissionHelper.hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return result;
        }
        // targetDir is concatenated straight onto targetName by createDCIMFilePath, so it needs
        // its own trailing separator to act as a folder.
        String targetPath = createDCIMFilePath(targetDir, targetName);
        result = YFileUtils.copyFileByPath(path, targetPath);
        // The media scanner is notified both by broadcast and through YFileUtils.scanSingleFile,
        // so the copy can appear in gallery apps; both run whatever the copy result was.
        SdkManager.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+targetPath )));
        YFileUtils.scanSingleFile(targetPath);
        return result;
    }

    /**
     * targets is the caller's list and is modified in place: each matching folder is appended to
     * it, while its name goes into the returned list.
     */
    public static List<String> getShareDirectory(List<String> keyword, List<File> targets) {
        List<File> tfiles = targets;
        List<String> foldNames = new ArrayList<String>();


        /** 得到当前用户目录下的文件 */
        String sdCardDir;
        File sdcardFiles;
        File[] files;
        // Returns null when external storage is not mounted, and an empty list when the user
        // folder cannot be listed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdCardDir = getUserDir();
            sdcardFiles = new File(sdCardDir);
            files = sdcardFiles.listFiles();
        } else {
            return null;
        }

        if (files != null) {
            // Only the immediate children of the user folder are checked, and only directories
            // whose name equals a keyword exactly; a keyword listed twice adds the same folder
            // twice.
            for (File f : files) {
                if (f.isDirectory()) {
                    for (int i = 0; i < keyword.size(); i++) {
                        if (f.getName().equals(keyword.get(i))) {
                            tfiles.add(f);
                            foldNames.add(f.getName());
                        }
                    }
                }
            }

        }
        return foldNames;
    }

    public static File createShareFile(String foldName, String sourceId, String fileName) {
        File target = null;

        if ((!TextUtils.isEmpty(foldName)) && (!TextUtils.isEmpty(sourceId)) && (!TextUtils.isEmpty(fileName))) {
            // The layout is <user folder>/foldName/sourceId/fileName, the same one
            // getExistsShareFile reads.
            target = new File(getUserDir(), foldName + "/" + sourceId + "/" + fileName);
            // Parent folders, taken as the path up to the last slash, are created first because
            // createNewFile needs the parent directory to exist.
            YFileUtils.createDirs(target.getPath().substring(0, target.getPath().lastIndexOf("/")));
            if (!target.exists()) {
                try {
                    target.createNewFile();
                } catch (IOException e) {
                    // null on creation failure, matching the null returned for any empty argument.
                    target = null;
                }
            }
        }
        return target;
    }

    public static File getExistsShareFile(String foldName, String sourceId, String fileName) {
        File target = null;

        if ((!TextUtils.isEmpty(foldName)) && (!TextUtils.isEmpty(sourceId)) && (!TextUtils.isEmpty(fileName))) {
            target = new File(getUserDir(), foldName + "/" + sourceId + "/" + fileName);
            // Returns null unless the file already exists; nothing is created here.
            if (target == null || !target.exists()) {
                target = null;
            }
        }

        return target;

    }

    public static String appendBase(String name) {
        // Builds the same path as getPathByName for a non-empty name, but joins with a literal
        // slash and has no empty-name check.
        return new StringBuilder(getUserDir()).append("/").append(name).toString();
    }

}
