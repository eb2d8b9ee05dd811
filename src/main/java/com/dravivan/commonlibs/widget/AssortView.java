/*
 * Draws 27 index labels ("#" then A to Z) in equal rows down the view and maps the touch y
 * position to a row. A selected row is drawn in blue. The listener hears each new letter during a
 * drag, and hears once that the touch ended.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Vertical A-Z index bar: touching or sliding over a letter reports it, lifting the finger
 * reports the end of the touch.
 */
public class AssortView extends Button {

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String letter);

        void onTouchAssortUP();
    }

    private static final String[] ASSORT = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint();
    private int selectIndex = -1;
    private OnTouchAssortListener onTouch;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        if (height == 0) {
            return;
        }
        // Every row has the same height: a 540 px tall view gives 20 px per label.
        float interval = (float) height / ASSORT.length;
        paint.setAntiAlias(true);
        // Text fills 80% of the row height or of the view width, whichever is smaller, so labels
        // fit a narrow bar.
        paint.setTextSize(Math.min(interval * 0.8f, width * 0.8f));
        for (int i = 0; i < ASSORT.length; i++) {
            paint.setColor(i == selectIndex ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(ASSORT[i]) / 2f;
            // The baseline sits at the bottom of row i, so row 0 is drawn from y = 0 to y =
            // interval.
            float y = interval * i + interval;
            canvas.drawText(ASSORT[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example with height 540: y = 45 gives 2.25, so row 2, "B". Casting truncates toward
        // zero, so y = -10 gives -0.5 and still row 0, "#", while y = 545 gives 27 and is ignored.
        int index = (int) (event.getY() / getHeight() * ASSORT.length);
        if (index >= 0 && index < ASSORT.length) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The listener hears a letter only when the row changes, so a drag within one
                    // row reports it once.
                    if (selectIndex != index) {
                        selectIndex = index;
                        if (onTouch != null) {
                            onTouch.onTouchAssortListener(ASSORT[index]);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Checked outside the range test, so lifting the finger above or below the bar still
        // clears the highlight and reports the end.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selectIndex = -1;
            if (onTouch != null) {
                onTouch.onTouchAssortUP();
            }
        }
        invalidate();
        // Returning true keeps the whole gesture here, so the later MOVE and UP events arrive at
        // this view.
        return true;
    }
}
