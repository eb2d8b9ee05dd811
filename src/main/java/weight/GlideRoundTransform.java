/*
 * Glide bitmap transformation that centre-crops the image to the requested size and paints it as a
 * rounded rectangle onto a pooled or new ARGB_8888 bitmap. Corners flagged through setExceptCorner
 * are then painted square again. The flags must be set before Glide runs transform. getId folds
 * the radius and all four flags into the cache key, so differently shaped results of one image are
 * cached apart.
 */
package weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Description：Glide 圆角图片, 先居中裁剪再画圆角; setExceptCorner 让指定的角保持直角
 */
public class GlideRoundTransform extends BitmapTransformation {

    private float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public GlideRoundTransform(Context context, int radiusPx) {
        super(context);
        // The pixel radius is kept as a float, which is the type both drawRoundRect and the corner
        // squares need.
        this.radius = radiusPx;
    }

    /**
     * true keeps that corner square.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The crop is fitted to outWidth by outHeight first, so w and h below are the target size.
        Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        int w = source.getWidth();
        int h = source.getHeight();
        // The pool may have no bitmap of this size; a new one is created in that case.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader draws the cropped pixels wherever the paint covers, so the shapes below show
        // image content rather than a fill colour.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Square corners are painted over the rounded ones.
        float r = radius;
        if (exceptLeftTop) {
            // With radius 20 this covers 0..20 on both axes, exactly the area where the rounded
            // arc left the corner empty, so the image reaches the square corner.
            canvas.drawRect(0, 0, r, r, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(w - r, 0, w, r, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, h - r, r, h, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(w - r, h - r, w, h, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // For example, radius 20 with only the top-left flag set gives
        // "weight.GlideRoundTransform20.0truefalsefalsefalse".
        return getClass().getName() + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }
}
