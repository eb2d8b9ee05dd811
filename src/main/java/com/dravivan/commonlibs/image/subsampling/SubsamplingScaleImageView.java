/*
 * Holds one decoded bitmap plus a scale and a translation, and draws it through a matrix rebuilt
 * from those three values on every onDraw. setImage decodes the source in an AsyncTask with the
 * decoder and hands the result to onImageLoaded, which resets to the fit scale once the view has a
 * size. Pinch and double tap go through zoomAt and drags through onScroll, and both end in
 * fitTranslation.
 */
package com.dravivan.commonlibs.image.subsampling;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dravivan.commonlibs.image.subsampling.decoder.ImageDecoder;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.InputStream;

/**
 * Zoomable picture: fitted to the view when set, pinch to zoom (up to MAX_SCALE times the fit),
 * drag to move, double tap to switch between fit and double size, single tap to click. Uri and
 * resource sources are decoded off the main thread, scaled down to at most the screen size.
 */
public class SubsamplingScaleImageView extends View {

    private static final float MAX_SCALE = 4f;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Fit scale from resetScale; zoom stays between it and MAX_SCALE times it.
     */
    private float minScale = 1f;
    private float scale = 1f;
    /**
     * Screen position of the bitmap's top-left corner.
     */
    private float transX, transY;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageDecoder decoder = new DefaultDecoder();
    private AsyncTask<Void, Void, Bitmap> loadTask;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, the factor returns to the fit scale; at fit it doubles. With fit
                // 0.5, a tap goes to 1.0 and the next one back to 0.5.
                zoomAt(scale > minScale ? minScale / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (bitmap == null) {
                    return false;
                }
                // dx and dy are the distances scrolled since the last event, opposite to the
                // finger's movement, so they are subtracted.
                transX -= dx;
                transY -= dy;
                fitTranslation();
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public final void setImage(ImageSource imageSource) {
        if (loadTask != null) {
            // Cancelling the earlier load keeps its late result from replacing the new image,
            // because AsyncTask skips onPostExecute after cancel.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (imageSource.getBitmap() != null) {
            onImageLoaded(imageSource.getBitmap());
            return;
        }
        // A resource id is turned into an android.resource uri with the package name, so both
        // kinds of source go through the same decoder.
        final Uri uri = imageSource.getResource() != null
                ? Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getPackageName()
                + "/" + imageSource.getResource())
                : imageSource.getUri();
        loadTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return decoder.decode(getContext(), uri);
                } catch (Exception e) {
                    YLog.e(e);
                    // On failure nothing is shown, and any previous bitmap stays.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    onImageLoaded(result);
                }
            }
        }.execute();
    }

    public boolean hasImage() {
        return bitmap != null;
    }

    private void onImageLoaded(Bitmap bmp) {
        bitmap = bmp;
        resetScale();
        invalidate();
    }

    private void resetScale() {
        // Before the view is measured this waits; onSizeChanged calls it again.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 2160x1440 bitmap in a 1080x1920 view gives min(0.5, 1.33) = 0.5, a 1080x720
        // picture placed at y 600.
        minScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        scale = minScale;
        transX = (getWidth() - bitmap.getWidth() * scale) / 2f;
        transY = (getHeight() - bitmap.getHeight() * scale) / 2f;
    }

    private void zoomAt(float factor, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        float newScale = Math.max(minScale, Math.min(minScale * MAX_SCALE, scale * factor));
        float f = newScale / scale;
        // Keeps the bitmap point under the focus fixed: with transX 0 and f 2, focus 300 gives
        // transX -300, so screen x 300 still shows bitmap point 300 / scale.
        transX = focusX - (focusX - transX) * f;
        transY = focusY - (focusY - transY) * f;
        scale = newScale;
        fitTranslation();
        invalidate();
    }

    /**
     * Keeps the picture centred along a side where it is smaller than the view, and its edges at
     * or beyond the view's along a side where it is larger.
     */
    private void fitTranslation() {
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        // Example: a 2160-wide picture in a 1080-wide view keeps transX between -1080 and 0.
        transX = w <= getWidth() ? (getWidth() - w) / 2f : Math.min(0, Math.max(getWidth() - w, transX));
        transY = h <= getHeight() ? (getHeight() - h) / 2f : Math.min(0, Math.max(getHeight() - h, transY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // During a pinch the gesture detector gets no events, so the fingers do not also scroll or
        // tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, transY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Decodes with a sample size that keeps both sides near the screen size at most.
     */
    private static class DefaultDecoder implements ImageDecoder {
        @Override
        public Bitmap decode(Context context, Uri uri) throws Exception {
            // The limit is the larger screen side.
            int max = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, opts);
            } finally {
                in.close();
            }
            int sample = 1;
            // Doubles the sample while halving again would keep a side at or above the limit; a
            // 4000x3000 image with limit 1920 gets sample 2, a 2000x1500 bitmap.
            while (opts.outWidth / (sample * 2) >= max || opts.outHeight / (sample * 2) >= max) {
                sample *= 2;
            }
            // Fresh options clear inJustDecodeBounds, and the stream is reopened because the first
            // pass consumed it.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, opts);
            } finally {
                in.close();
            }
        }
    }
}
