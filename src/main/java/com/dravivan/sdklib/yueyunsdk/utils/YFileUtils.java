/*
 * Static helpers for files on local storage: copying by path, creating and recursively deleting
 * files and folders, size and existence checks, path and name parsing, reading EXIF orientation,
 * and handing a file to the media scanner. Most failures come back as false, null, 0 or -1 rather
 * than as exceptions, with the exception printed or sent to YLog. copyFileByPath and
 * renameFileByRoute create their target through newFileByRoute. Both delete entry points pass
 * folders to the recursive deleteDirectory. The class keeps no state; scanSingleFile takes the
 * application context from SdkManager.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dravivan.sdklib.session.SdkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */

public class YFileUtils {

    /**
     * 拷贝文件
     *
     * @param src 源文件路径
     * @param dst 目标文件路径
     */
    public static boolean copyFileByPath(String src, String dst) {
        // Stays false when the source does not exist, so a missing source and a failed copy look
        // the same to the caller.
        boolean result = false;
        File srcFile = new File(src);
        if (srcFile.exists()) {
            // Creates the destination as an empty file if it is absent. An existing file is opened
            // below without append, so its old content is replaced. If the parent folder is
            // missing, createNewFile throws and this returns null.
            File dstFile = newFileByRoute(dst);
            if (dstFile == null) {
                return false;
            }
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(dstFile);
                // Copies in 512-byte chunks. read returns -1 only at end of file, and the last
                // chunk may be shorter than 512, so only count bytes are written.
                byte[] buffer = new byte[512];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // Set only after the whole stream has been written; a close or flush failure below
                // turns it back to false.
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                }
                if (out != null) {
                    try {
                        // Both flush and close must succeed for the copy to count; a failure here
                        // reports false even though the bytes were already written.
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 创建文件夹
     *
     * @param path 文件夹的全路径
     * @return true：成功创建文件夹 false：文件夹已经存在或创建失败
     */
    public static boolean createDirs(String path) {
        boolean result = false;
        // Returns true only when the folder did not exist and mkdirs created it along with any
        // missing parents. An existing path, a null or empty path, or a mkdirs failure all give
        // false.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    result = file.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 删除文件或文件夹
     *
     * @param file 文件或文件夹
     */
    public static boolean delFileOrFolder(File file) {
        // A path that does not exist counts as a failed delete. Anything that is not a plain file
        // goes to deleteDirectory, which returns false for anything that is not a directory.
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(file);
        } else {
            return deleteDirectory(file);
        }
    }

    /**
     * 删除文件或文件夹
     *
     * @param filePath 文件路径
     */
    public static boolean delFileOrFolder(String filePath) {
        // Same dispatch as the File overload, but the file branch goes through the path-based
        // deleteFile.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(filePath);
        } else {
            return deleteDirectory(file);
        }
    }

    /**
     * 递归删除文件夹及其中的内容
     *
     * @param file 文件夹
     * @return boolean true:文件夹删除成功 false:文件夹删除失败
     */
    private static boolean deleteDirectory(File file) {
        // Depth-first: child files are deleted, child folders are emptied recursively, and the
        // folder itself is removed only if every child went. Example: dir holding a.txt and
        // sub/b.txt deletes a.txt, then b.txt, then sub, then dir. The first failure stops the
        // walk, leaves the rest in place and returns false.
        boolean result = false;
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            boolean flag = true;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                } else {
                    flag = deleteDirectory(files[i]);
                    if (!flag) {
                        break;
                    }
                }
            }
            if (flag) {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param file 文件
     */
    public static boolean deleteFile(File file) {
        // Only regular files are deleted; a folder or a missing path returns false and nothing on
        // disk changes.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 以绝对路径获取File对象
     *
     * @param route 文件路径
     * @return File 路径为空时返回null，否则返回对应的File对象（不检查文件是否存在）
     */
    public static File getFileByRoute(String route) {
        // Builds the File without touching the disk; a null or empty route gives null.
        if (TextUtils.isEmpty(route))
            return null;
        File file = new File(route);
        return file;
    }

    public static long getFileLen(File file) {
        // Opens the file and takes FileInputStream.available() as its length. Returns 0 for a
        // null, missing or unreadable file and logs the result.
        long len = 0;
        if (null != file && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                len = fis.available();
            } catch (IOException e) {
                YLog.e(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        YLog.e(e);
                    }
                }
            }
        }
        YLog.d("file:" + file + " len:" + len);
        return len;
    }


    /**
     * 获取文件名称
     *
     * @param filterStr 文件类型
     * @param seed 文件随机名称种子
     * @param isThumb 是否是缩略图格式
     * @param oldName 原名称
     */
    public static String getFileNameByFileType(int filterStr, String seed,
                                               boolean isThumb, String oldName) {
        String fileName = "";
        // filterStr is a numeric type code: 1 is picture (thumbnail when isThumb), 2 audio, 3
        // video and 7 text. Any other code falls to makeName, the only branch that is given
        // oldName.
        switch (filterStr) {
            case 1:
                if (!isThumb)
                    fileName = YFileHelper.makePicName(seed);
                else
                    fileName = YFileHelper.makeThumbName(seed);
                break;
            case 2:
                fileName = YFileHelper.makeAudioName(seed);
                break;
            case 3:
                fileName = YFileHelper.makeVideoName(seed);
                break;
            case 7:
                fileName = YFileHelper.makeTxtName(seed);
                break;
            default:
                fileName = YFileHelper.makeName(seed, oldName);
        }
        return fileName;
    }

    public static String getFileNameByRoute(String route) {
        // Keeps the text after the last '/'. For example, "/sdcard/a/b.jpg" gives "b.jpg", a route
        // with no slash comes back unchanged, and one ending in '/' gives an empty string.
        int idx = route.lastIndexOf("/");
        int start = -1;
        if (-1 != idx) {
            start = idx + 1;
            route = route.substring(start);
        }
        return route;
    }

    /**
     * 获取文件大小
     *
     * @param file 文件
     */
    public static long getFileSize(File file) {
        // Returns 0 for null. File.length() also gives 0 for a missing file, so here 0 cannot tell
        // a missing file from an empty one.
        long result = 0;
        if (file != null) {
            try {
                result = file.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取文件大小
     *
     * @param path 路径
     */
    public static long getFileSize(String path) {
        // Unlike the File overload, -1 marks an empty path or a missing file, so 0 means an
        // existing empty file.
        long result = -1;
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    result = file.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(File file) {
        boolean result = false;
        if (file != null
                && file.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     * @return boolean true:文件存在 false:文件不存在
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 判断文件是否有效
     */
    public static boolean isFileValid(File file) {
        boolean result = false;
        // Valid means the file exists and holds at least one byte; an empty file fails.
        if (file != null
                && file.exists()
                && file.length() > 0) {
            result = true;
        }
        YLog.d("isFileValid:" + result);
        return result;
    }

    /**
     * 判断文件是否有效
     *
     * @param path 文件路径
     */
    public static boolean isFileValid(String path) {
        // Goes through getFileByRoute, so a null or empty path simply counts as invalid.
        File file = getFileByRoute(path);
        boolean result = false;
        if (file != null
                && file.exists()
                && file.length() > 0) {
            result = true;
        }
        YLog.d("isFileValid:" + result);
        return result;
    }

    /**
     * 外部存储是否已挂载
     */
    public static boolean isStorageAvailable() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state string and gives
        // false.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否以"/"开头， 且不以"/"结尾
     *
     * @param path 文件路径
     * @return true：有效路径 false：无效路径
     */
    public static boolean isValidPath(String path) {
        YLog.d(path);
        boolean result = false;
        // The path must not be null. Example: "/sdcard/a" is valid, while "/sdcard/" and
        // "sdcard/a" are not.
        if (path.startsWith("/") && !path.endsWith("/")) {
            result = true;
        }
        return result;
    }

    /**
     * 以绝对路径创建文件
     *
     * @param route 文件路径
     * @return File 如果文件存在或创建成功，则返回一个文件对象；如果路径为空或创建失败，则返回null
     */
    public static File newFileByRoute(String route) {
        File file = null;
        if (!TextUtils.isEmpty(route)) {
            file = new File(route);
            // An existing path, even a folder, is returned without checks. Only a new path is
            // created, and an IOException from createNewFile, such as for a missing parent folder,
            // yields null.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    YLog.e(e);
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * 读取照片旋转信息
     *
     * @param path 照片路径
     * @return EXIF 方向值，其他情况返回0
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Falls back to ORIENTATION_UNDEFINED when the tag is absent.
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Returns the EXIF orientation constant itself, not an angle. The three rotations and
            // two flips pass through, while normal, undefined, transpose and transverse leave 0.
            // An unreadable file is logged and also gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degree = orientation;
                    break;
            }
        } catch (Exception e) {
            YLog.e(e);
        }
        return degree;
    }

    /**
     * 以绝对路径重命名文件
     *
     * @param oldRoute 原文件路径
     * @param newRoute 目标文件路径
     */
    public static void renameFileByRoute(String oldRoute, String newRoute) {
        File file = getFileByRoute(oldRoute);
        // The destination is first created as an empty file, then renameTo moves the source onto
        // it. The rename result is not returned, so callers must check the paths afterwards.
        if (file != null && file.exists())
            file.renameTo(newFileByRoute(newRoute));
    }

    /**
     * 单个文件更新到媒体库
     */
    public static void scanSingleFile(String path) {
        if (path != null) {
            // Asks the system media scanner to index one path asynchronously, using the SDK's
            // application context. The callback only logs the scanned path and the Uri the scanner
            // assigned. A null path is ignored.
            MediaScannerConnection.scanFile(SdkManager.getAppContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    YLog.d("Scanned:" + path);
                    YLog.d("cacheKey:" + uri);
                }
            });
        }
    }
}
