/*
 * Clips the ImageView's normal drawing to a path rebuilt on every draw from the view's current
 * size. The path is either an oval filling the bounds or a rectangle whose 4 dp corners are
 * converted to pixels by the screen density.
 */
package com.dravivan.commonlibs.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside an oval (setOval(true)) or a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {

    private static final float DEFAULT_RADIUS_DP = 4;

    private boolean isOval = false;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOval(boolean oval) {
        isOval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (isOval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            // At density 2 the 4 dp radius becomes 8 px.
            float r = DEFAULT_RADIUS_DP * getResources().getDisplayMetrics().density;
            clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
        }
        // save and restore keep the clip to this one draw, leaving the canvas as it was.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
