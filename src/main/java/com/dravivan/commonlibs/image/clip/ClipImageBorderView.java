/*
 * Draws the crop overlay: from the view size, the horizontal padding and the height-to-width ratio
 * it works out a vertically centred frame, dims everything outside it and strokes a white border
 * on it. The frame arithmetic matches ClipZoomImageView.getFrame, so both views need the same
 * padding and ratio for the border to line up with the picture.
 */
package com.dravivan.commonlibs.image.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The crop frame: a white border, horizontalPadding from each side, height / width hvScale, with
 * the area outside it dimmed.
 */
public class ClipImageBorderView extends View {

    private int mHorizontalPadding;
    private double mHVScale = 1.0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBorderWidth;

    public ClipImageBorderView(Context context) {
        super(context);
        // Border width is one density unit truncated to whole pixels, e.g. density 2.75 gives 2.
        mBorderWidth = (int) (context.getResources().getDisplayMetrics().density);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setHVScale(double scale) {
        this.mHVScale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float frameW = getWidth() - 2 * mHorizontalPadding;
        float frameH = (float) (frameW * mHVScale);
        // Example: a 1080x1920 view with padding 40 and ratio 1 gives a 1000x1000 frame from top
        // 460 to bottom 1460.
        float top = (getHeight() - frameH) / 2f;
        float bottom = top + frameH;
        float right = mHorizontalPadding + frameW;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        // The top and bottom strips span the full width and the side strips only the frame's
        // height, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), top, mPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, bottom, mPaint);
        canvas.drawRect(right, top, getWidth(), bottom, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(mHorizontalPadding, top, right, bottom, mPaint);
    }
}
