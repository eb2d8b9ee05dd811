/*
 * Decides a file's media kind from the text after the last dot of its name, lower-cased and looked
 * up in a fixed list per kind. The three public checks share one matcher and differ only in the
 * list they pass.
 */
package com.dravivan.commonlibs.utils;

import java.util.Locale;

/**
 * Tells audio, video and image files apart by the extension of their name.
 */
public class MediaFileUtil {

    private static final String[] AUDIO = {"mp3", "m4a", "wav", "amr", "awb", "wma", "ogg", "aac", "a"};
    private static final String[] VIDEO = {"mp4", "mp4t", "m4v", "3gp", "3gpp", "3g2", "wmv", "avi", "mkv", "mov"};
    private static final String[] IMAGE = {"jpg", "jpeg", "jpgt", "gif", "png", "bmp", "wbmp", "webp"};

    public static boolean isAudioFileType(String fileName) {
        return hasExtension(fileName, AUDIO);
    }

    public static boolean isVideoFileType(String fileName) {
        return hasExtension(fileName, VIDEO);
    }

    public static boolean isImageFileType(String fileName) {
        return hasExtension(fileName, IMAGE);
    }

    private static boolean hasExtension(String fileName, String[] extensions) {
        if (fileName == null) {
            return false;
        }
        // The last dot decides, so "clip.backup.mp3" is audio; for "/my.dir/file" the extension
        // becomes "dir/file", which matches nothing.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Lower-casing with a fixed locale makes "PHOTO.JPG" match "jpg" whatever the device
        // language; a name ending in a dot gives "" and matches nothing.
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
