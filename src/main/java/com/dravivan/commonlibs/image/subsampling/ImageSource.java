package com.dravivan.commonlibs.image.subsampling;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a SubsamplingScaleImageView shows: a file or content uri, a drawable resource or a bitmap
 * already in memory.
 */
public final class ImageSource {

    static final String FILE_SCHEME = "file:///";

    private final Uri uri;
    private final Bitmap bitmap;
    private final Integer resource;

    /**
     * Each factory sets exactly one of the three and leaves the others null.
     */
    private ImageSource(Uri uri, Bitmap bitmap, Integer resource) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.resource = resource;
    }

    /**
     * A uri string; a plain path such as "/sdcard/a.jpg" is taken as a file.
     */
    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        // Any string containing "://" is parsed as is. A leading "/" is stripped first so the
        // result does not get four slashes.
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
            uri = FILE_SCHEME + uri;
        }
        return new ImageSource(Uri.parse(uri), null, null);
    }

    public static ImageSource resource(int resId) {
        // Boxed, so a null resource means the source is not a resource.
        return new ImageSource(null, null, resId);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(null, bitmap, null);
    }

    Uri getUri() {
        return uri;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    Integer getResource() {
        return resource;
    }
}
