package com.dravivan.commonlibs.image.subsampling.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Implementers can decode an image to a Bitmap.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     *
     * @param context Current context.
     * @param uri     Image URI.
     *
     * @return Decoded bitmap
     *
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
