/*
 * Builds a JPEG thumbnail for a video file. It asks the platform for a mini-size frame, falls back
 * to micro size, rotates the frame 90 degrees unless it is square, and writes it at full JPEG
 * quality to a file created by YFileHelper. Failures are logged and leave no file.
 */
package com.dravivan.commonlibs.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileOutputStream;

public class VideoUtil {

    public static void createThumbs(String videoPath, String videoThumbFileName) {
        YLog.d("videoPath:" + videoPath + " videoThumbFileName:" + videoThumbFileName);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // When both sizes return null the method ends without writing anything.
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bmp == null) {
            bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
        }
        if (bmp != null) {
            if (bmp.getWidth() == bmp.getHeight()) {
                // Square frames get the rotation undone, for a net rotation of 0.
                matrix.postRotate(-90);
            }
            // The matrix is applied with filtering, so a 640x480 frame becomes 480x640.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            YLog.d("Video zoom Bitmap Width and Height " + bmp.getWidth() + ", " + bmp.getHeight());
            try {
                File file = YFileHelper.newFileByName(videoThumbFileName);
                if (file != null) {
                    FileOutputStream fos = new FileOutputStream(file);
                    // If compress or flush throws, the catch logs it and close is skipped.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } else {
                    YLog.e("file is null!");
                }
            } catch (Exception e) {
                YLog.e(e);
            }
        }
    }
}
