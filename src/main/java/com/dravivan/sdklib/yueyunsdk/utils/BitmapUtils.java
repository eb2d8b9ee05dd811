/*
 * Decodes image files into Bitmaps at reduced size, rotates them, and writes them back as JPEG.
 * Each decode first reads only the image bounds through getBitmapWidthHeight, then picks a
 * power-of-two inSampleSize from the width and a target width. The file-producing methods chain
 * decode, rotation by the angle YFileUtils.readPictureDegree returns, JPEG encoding and writeFile,
 * and name the output from the source name through YFileHelper. Each of them returns null or false
 * on missing input, a failed decode or a failed write.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、缩放、旋转、压缩与缩略图
 */
public final class BitmapUtils {

    /** 压缩后图片的目标大小 */
    private static final int MAX_PIC_BYTES = 204800;
    /** 缩略图宽度 */
    private static final int THUMB_WIDTH = 200;
    /** 不指定宽度时的最大边长 */
    private static final int MAX_SIDE = 2048;

    private BitmapUtils() {
    }

    /**
     * 图片宽高 {w, h}，文件无效时为 {0, 0}
     */
    public static int[] getBitmapWidthHeight(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory, so
        // the size of a large file costs almost nothing to read.
        opts.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, opts);
        }
        // Taking the max with 0 turns any negative size left after a failed or skipped decode into
        // 0, which callers read as an invalid file.
        return new int[]{Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0)};
    }

    public static int[] getBitmapSize(String path) {
        return getBitmapWidthHeight(path);
    }

    /**
     * 宽高比例 "w:h"
     */
    public static String getBitmapRadio(File file) {
        // A null file becomes a null path, which skips decoding, so the result is "0:0".
        int[] wh = getBitmapWidthHeight(file == null ? null : file.getAbsolutePath());
        return wh[0] + ":" + wh[1];
    }

    private static int sampleSize(int width, int maxWidth) {
        // The sample only doubles while the halved width still reaches maxWidth. For a width of
        // 1000 and a maxWidth of 200, it goes 1 → 2 (500) → 4 (250) and stops, because 125 < 200,
        // giving a 250-wide bitmap. A maxWidth of 0 keeps the sample at 1.
        int sample = 1;
        while (maxWidth > 0 && width / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decode(String path, int maxWidth) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int[] wh = getBitmapWidthHeight(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decoded width is the original width divided by this sample, so it stays at or above
        // maxWidth whenever the original was.
        opts.inSampleSize = sampleSize(wh[0], maxWidth);
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 解码图片，scale为true时按maxWidth缩小
     */
    public static Bitmap obtainBitmapFromFile(String path, int maxWidth, boolean scale) {
        return decode(path, scale ? maxWidth : 0);
    }

    /**
     * 按宽度缩小解码
     */
    public static Bitmap lessenUriImage(String path, int maxWidth) {
        return decode(path, maxWidth);
    }

    /**
     * 解码，sample为true时最长边不超过MAX_SIDE
     */
    public static Bitmap compressSampleAndSize(String path, boolean sample) {
        if (!sample) {
            return decode(path, 0);
        }
        int[] wh = getBitmapWidthHeight(path);
        // Landscape or square images aim at MAX_SIDE wide. Portrait images scale the target by
        // w/h, so 3000×4000 gives 2048*3000/4000 = 1536. That target then goes through sampleSize
        // like any other width.
        return decode(path, wh[0] >= wh[1] ? MAX_SIDE : MAX_SIDE * wh[0] / Math.max(wh[1], 1));
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // A multiple of 360 returns the same Bitmap instance, with no copy. Any other angle
        // returns a new rotated, filtered Bitmap and leaves the input untouched.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static boolean writeFile(File file, byte[] data) {
        if (file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            // The result of mkdirs is not checked. If the directory still cannot be used,
            // FileOutputStream throws, and the method returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            YLog.e(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    YLog.e(e);
                }
            }
        }
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }

    private static byte[] toSmallJpeg(Bitmap bitmap) {
        int quality = 90;
        byte[] data = toJpeg(bitmap, quality);
        // Quality steps down 90, 80, … to 10, re-encoding each time, until the data fits in 204800
        // bytes. That is at most nine encodes. If the data is still larger at quality 10, those
        // bytes are returned anyway.
        while (data.length > MAX_PIC_BYTES && quality > 10) {
            quality -= 10;
            data = toJpeg(bitmap, quality);
        }
        return data;
    }

    /**
     * 逐步降低质量直到不超过MAX_PIC_BYTES，存为fileName（用户目录下）
     */
    public static boolean compressImageByQuality(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        return writeFile(YFileHelper.getFileByName(fileName), toSmallJpeg(bitmap));
    }

    /**
     * 原质量存为fileName（用户目录下）
     */
    public static boolean createPicFromBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        // Quality 100 is the highest JPEG setting, so the file is usually much larger than the
        // output of compressImageByQuality.
        return writeFile(YFileHelper.getFileByName(fileName), toJpeg(bitmap, 100));
    }

    /**
     * 在原图旁生成 fileId_thumb.jpgt
     */
    public static String generateThumbByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            YLog.e("generateThumbByPath path is empty");
            return null;
        }
        File src = new File(path);
        // The source is decoded down toward the 200-pixel thumbnail width, at or just above it,
        // rather than at full size.
        Bitmap bitmap = decode(path, THUMB_WIDTH);
        if (bitmap == null) {
            return null;
        }
        // Rotating by the angle read from the file makes the thumbnail upright even though the
        // decoder does not apply it.
        int degree = YFileUtils.readPictureDegree(path);
        bitmap = rotaingImageView(degree, bitmap);
        // The thumbnail goes into the same directory as the source, named from the id that
        // YFileHelper derives from the source file name.
        File thumb = new File(src.getParentFile(), YFileHelper.makeThumbName(YFileHelper.getFileIdByName(src.getName())));
        return writeFile(thumb, toJpeg(bitmap, 80)) ? thumb.getAbsolutePath() : null;
    }

    /**
     * 大图压缩成 fileId_compress.jpgt 放在原图旁，返回其路径，失败返回null
     */
    public static String compressOriginalPic(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File src = new File(path);
        // Passing true takes the sampled branch, so the large image is decoded at a reduced width
        // before the quality loop.
        Bitmap bitmap = compressSampleAndSize(path, true);
        if (bitmap == null) {
            return null;
        }
        bitmap = rotaingImageView(YFileUtils.readPictureDegree(path), bitmap);
        File out = new File(src.getParentFile(), YFileHelper.makeCompressPicName(YFileHelper.getFileIdByName(src.getName())));
        return writeFile(out, toSmallJpeg(bitmap)) ? out.getAbsolutePath() : null;
    }
}
