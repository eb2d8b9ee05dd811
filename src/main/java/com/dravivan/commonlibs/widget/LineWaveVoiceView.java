/*
 * Keeps the last BAR_COUNT level samples, newest first, and draws them as bars mirrored left and
 * right of a centered text. startRecord begins a loop on the view's message queue that samples
 * maxAmp every REFRESH_MS and redraws. stopRecord ends the loop and flattens the bars. setMaxAmp
 * only stores the value, so levels change only at each tick.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Recording indicator: a line of bars either side of a text (the elapsed time). While recording,
 * the bars move with the latest amplitudes given to setMaxAmp.
 */
public class LineWaveVoiceView extends View {

    private static final int BAR_COUNT = 10;
    private static final long REFRESH_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index 0 is the newest sample and is drawn nearest the text, so the wave moves outward.
     */
    private final LinkedList<Float> levels = new LinkedList<>();
    private String text = "";
    private float maxAmp;
    private boolean isStart = false;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Levels are scaled to 0..1 with a cap at 1: 45 gives 0.45 and 250 gives 1. Values set
            // between ticks are overwritten, and only the one present at the tick is kept.
            levels.addFirst(Math.min(1f, maxAmp / 100f));
            if (levels.size() > BAR_COUNT) {
                levels.removeLast();
            }
            invalidate();
            // Reposts only while recording; stopRecord clears the flag and also removes any
            // pending post.
            if (isStart) {
                postDelayed(this, REFRESH_MS);
            }
        }
    };

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3399FF"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        resetLevels();
    }

    private void resetLevels() {
        levels.clear();
        for (int i = 0; i < BAR_COUNT; i++) {
            levels.add(0f);
        }
    }

    public synchronized void startRecord() {
        isStart = true;
        // Removing first keeps a second startRecord from running two loops, which would add
        // samples twice as fast.
        removeCallbacks(refresh);
        post(refresh);
    }

    public synchronized void stopRecord() {
        isStart = false;
        maxAmp = 0;
        removeCallbacks(refresh);
        // Refilled with BAR_COUNT zeros, so after stopping, flat bars of the minimum height are
        // drawn.
        resetLevels();
        invalidate();
    }

    /**
     * Latest recording level, 0 to 100.
     */
    public void setMaxAmp(float maxAmp) {
        this.maxAmp = maxAmp;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float textWidth = textPaint.measureText(text);
        // The baseline is lowered by a third of the text size so the text looks roughly centered
        // on the bars' middle line.
        canvas.drawText(text, (w - textWidth) / 2f, h / 2f + textPaint.getTextSize() / 3f, textPaint);
        float barWidth = 4 * getResources().getDisplayMetrics().density;
        float gap = barWidth;
        float centerY = h / 2f;
        for (int i = 0; i < levels.size(); i++) {
            // A bar is never shorter than its width, so a silent sample is a square; level 0.5 in
            // a 100 px view gives a 50 px bar.
            float barHalf = Math.max(barWidth / 2f, levels.get(i) * h / 2f);
            // With density 2 the bars and gaps are 8 px; for 60 px of text, bar 0 spans w/2+38 to
            // w/2+46 on the right and w/2-46 to w/2-38 on the left.
            float offset = textWidth / 2f + gap + i * (barWidth + gap);
            float right = w / 2f + offset;
            float left = w / 2f - offset - barWidth;
            canvas.drawRect(right, centerY - barHalf, right + barWidth, centerY + barHalf, paint);
            canvas.drawRect(left, centerY - barHalf, left + barWidth, centerY + barHalf, paint);
        }
    }
}
