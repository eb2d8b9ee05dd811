package com.dravivan.commonlibs.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * Size of a file, or of everything under a folder, in the unit sizeType names (1 bytes, 2 KB,
     * 3 MB, 4 GB). A path that does not exist gives 0.
     */
    public static double getFileOrDirSize(String filePath, int sizeType) {
        // A path that does not exist gives 0 bytes, so the result is 0 in every unit.
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                // Binary units: 1536 bytes gives 1.5 KB, and 1048576 gives 1.0 MB.
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    /**
     * Adds up every file below a folder. A folder whose listing comes back null (for example,
     * unreadable) adds 0 instead of failing.
     */
    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as text in the largest fitting unit, such as "0B", "512B", "1.50KB" or "2.00MB".
     */
    public static String toStringSize(double size) {
        // "#0.00" keeps at least one whole digit and always two decimals, so 1536 bytes shows as
        // "1.50KB".
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            // The cast drops the fraction, so 512.9 shows as "512B".
            return (long) size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576) + "MB";
        } else {
            return df.format(size / 1073741824) + "GB";
        }
    }
}
