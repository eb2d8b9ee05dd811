package com.dravivan.commonlibs.image.subsampling.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for image region decoding classes.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder.
     *
     * @param context Current context.
     * @param uri     Image URI.
     *
     * @return Dimensions of the image.
     *
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect      Image coordinates of region to decode.
     * @param sampleSize Sample size.
     *
     * @return Decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Status check.
     *
     * @return true if the decoder has been initialised and is ready to decode regions on demand.
     */
    boolean isReady();

    /**
     * Called to clean up resources.
     */
    void recycle();

}
