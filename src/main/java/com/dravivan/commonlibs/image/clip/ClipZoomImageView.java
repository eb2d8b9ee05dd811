/*
 * Shows a picture through an image matrix so that it covers a crop frame, lets the user pinch and
 * drag it, and cuts out the framed part. initMatrix sets the covering scale once per new drawable
 * or ratio. The scale listener and onTouchEvent then post scale and translation to the shared
 * matrix, and each pinch and drag passes through keepFrameCovered before it is shown. getFrame
 * uses the same padding and ratio arithmetic as ClipImageBorderView.
 */
package com.dravivan.commonlibs.image.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the crop frame: it always covers the frame, can be zoomed (up to four times
 * the covering size) and dragged, and clip() returns the part inside the frame.
 */
public class ClipZoomImageView extends ImageView {

    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalPadding;
    private double mHVScale = 1.0;
    /**
     * Covering scale set by initMatrix; pinch zoom stays between it and four times it.
     */
    private float mInitScale = 1f;
    /**
     * Cleared only after initMatrix succeeds, so later layout passes keep the user's zoom and
     * position.
     */
    private boolean mNeedInit = true;
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return true;
                }
                float current = getScale();
                float factor = detector.getScaleFactor();
                // Example: covering scale 0.5 allows up to 2.0; at 1.8 a factor of 1.5 asks for
                // 2.7, which is clamped to 2.0, so the applied factor becomes 2.0 / 1.8, about
                // 1.11.
                float target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE_FACTOR, current * factor));
                factor = target / current;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming out around an off-centre focus can pull an edge inside the frame, so the
                // matrix is shifted back before it is shown.
                keepFrameCovered();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        // Does not redo the covering scale, so set it before the drawable and the first layout for
        // initMatrix to use it.
        this.mHorizontalPadding = horizontalPadding;
    }

    /**
     * Height / width of the crop frame.
     */
    public void setHVScale(double scale) {
        this.mHVScale = scale;
        mNeedInit = true;
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mNeedInit = true;
        initMatrix();
    }

    private RectF getFrame() {
        float frameW = getWidth() - 2 * mHorizontalPadding;
        float frameH = (float) (frameW * mHVScale);
        float top = (getHeight() - frameH) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + frameW, top + frameH);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initMatrix();
    }

    /**
     * Scales the picture to just cover the frame and centres it.
     */
    private void initMatrix() {
        Drawable d = getDrawable();
        // Before the first layout the width is 0; mNeedInit stays set and onLayout retries.
        if (!mNeedInit || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        RectF frame = getFrame();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio makes the picture cover the frame on both axes: a 2000x1500 picture and
        // a 1000x1000 frame give 0.667 and a 1333x1000 image.
        mInitScale = Math.max(frame.width() / dw, frame.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(mInitScale, mInitScale);
        // The frame is centred in the view, so centring the picture in the view also centres it on
        // the frame.
        mMatrix.postTranslate((getWidth() - dw * mInitScale) / 2f, (getHeight() - dh * mInitScale) / 2f);
        setImageMatrix(mMatrix);
        mNeedInit = false;
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The matrix only receives uniform scales and translations, so the X scale entry is the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Moves the picture back so that no part of the frame is left uncovered.
     */
    private void keepFrameCovered() {
        RectF img = getImageRect();
        RectF frame = getFrame();
        float dx = 0, dy = 0;
        // Because the scale never drops below the covering one, the picture is at least as large
        // as the frame, so at most one edge per axis can be inside it.
        if (img.left > frame.left) {
            dx = frame.left - img.left;
        } else if (img.right < frame.right) {
            dx = frame.right - img.right;
        }
        if (img.top > frame.top) {
            dy = frame.top - img.top;
        } else if (img.bottom < frame.bottom) {
            dy = frame.bottom - img.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (getDrawable() == null) {
            return true;
        }
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // When a finger is added or lifted the centroid jumps; resetting the last point here keeps
        // that jump from moving the picture.
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepFrameCovered();
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The picture inside the frame as it is shown now, or null when there is nothing to clip.
     */
    public Bitmap clip() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        RectF frame = getFrame();
        // A frame under one pixel cannot be passed to createBitmap, so it yields null.
        if (frame.width() < 1 || frame.height() < 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Renders the view as it is shown, then crops the frame; the float bounds are truncated to
        // whole pixels.
        draw(canvas);
        return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top,
                (int) frame.width(), (int) frame.height());
    }
}
