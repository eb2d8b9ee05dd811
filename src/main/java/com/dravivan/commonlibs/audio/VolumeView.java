/*
 * Custom view that draws up to 13 green volume bars across its width, then a horizontal progress
 * line through its middle. setVolumeAndProgress maps a volume level to a bar count, stores the
 * progress fraction and requests a redraw. onDraw recomputes the bar spacing from the measured
 * width on every pass.
 */
package com.dravivan.commonlibs.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音量view
 */

public class VolumeView extends View {

    /**
     * Number of bar slots across the width; the gap formula divides by this minus one.
     */
    private int VOLUME_LINE_TOTAL_COUNT = 13;

    /**
     * Bar width in dp, converted with dp2px when drawing.
     */
    private int VOLUME_LINE_WIDTH = 2;


    private Paint mPaint;

    private int progressColor;

    private int PROGRESS_HEIGHT = 2;

    /**
     * Fraction of the width the progress line covers; 0.5 draws it halfway.
     */
    private float mProgress;

    private int mVolumeLineCount;
    /**
     * Pixels between bars, recomputed in onDraw from the current width.
     */
    private int mVolumeLineGap;

    /**
     * Lower bounds in steps of 5 for the bar-count bands in convertVolume.
     */
    protected static final int LINE_1 = 35;
    protected static final int LINE_2 = 40;
    protected static final int LINE_3 = 45;
    protected static final int LINE_4 = 50;
    protected static final int LINE_5 = 55;
    protected static final int LINE_6 = 60;
    protected static final int LINE_7 = 65;
    protected static final int LINE_8 = 70;
    protected static final int LINE_9 = 75;
    protected static final int LINE_10 = 80;
    protected static final int LINE_11 = 85;
    protected static final int LINE_12 = 90;
    protected static final int LINE_13 = 95;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * Both values only take effect on the redraw that invalidate schedules.
     */
    public void setVolumeAndProgress(int volume, float progress){
        this.mVolumeLineCount = convertVolume(volume);
        this.mProgress = progress;
        invalidate();
    }

    public void setProgressColor(int color){
        this.progressColor = color;
    }


    /**
     * Below 35 gives 0 bars and 90 or more gives 13; for example, 62 falls in 60 to 64 and gives
     * 7.
     */
    private int convertVolume(int volume){

        if (volume < LINE_1){
            mVolumeLineCount = 0;
        } else if (volume >= LINE_1 && volume < LINE_2){
            mVolumeLineCount = 1;
        } else if (volume >= LINE_2 && volume< LINE_3 ){
            mVolumeLineCount = 2;
        } else if (volume >= LINE_3 && volume < LINE_4){
            mVolumeLineCount = 3;
        } else if (volume >= LINE_4 && volume < LINE_5){
            mVolumeLineCount = 4;
        } else if (volume >= LINE_5 && volume < LINE_6){
            mVolumeLineCount = 5;
        }else if (volume >= LINE_5 && volume < LINE_6){
            mVolumeLineCount = 6;
        }else if (volume >= LINE_6 && volume < LINE_7){
            mVolumeLineCount = 7;
        }else if (volume >= LINE_7 && volume < LINE_8){
            mVolumeLineCount = 8;
        }else if (volume >= LINE_8 && volume < LINE_9){
            mVolumeLineCount = 9;
        }else if (volume >= LINE_9 && volume < LINE_10){
            mVolumeLineCount = 10;
        }else if (volume >= LINE_10 && volume < LINE_11){
            mVolumeLineCount = 11;
        }else if (volume >= LINE_11 && volume < LINE_12){
            mVolumeLineCount = 12;
        }else{
            mVolumeLineCount = 13;
        }
        return mVolumeLineCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, width 300 px at density 2 gives 4 px bars and (300 - 52) / 12 = 20 px gaps,
        // with integer division.
        mVolumeLineGap = (getMeasuredWidth() - VOLUME_LINE_TOTAL_COUNT * dp2px(VOLUME_LINE_WIDTH)) / (VOLUME_LINE_TOTAL_COUNT - 1);
        drawVolumeLine(canvas);
        // Drawn after the bars, so the grey line covers them across the middle before the green
        // progress is drawn on top.
        drawProgressBackground(canvas);
        drawProgress(canvas);
    }

    /**
     * 绘制时间戳进度条
     * @param canvas
     */
    private void drawProgress(Canvas canvas){
        mPaint.setColor(Color.parseColor("#10B165"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(PROGRESS_HEIGHT));
        // Starts at the left edge; progress 0.25 on a 300 px view ends at x = 75.
        canvas.drawLine(0,getHeight()/2, mProgress * getMeasuredWidth(),getHeight()/2,mPaint);
    }

    /**
     * 绘制时间戳进度条背景
     * @param canvas
     */
    private void drawProgressBackground(Canvas canvas){
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(PROGRESS_HEIGHT));
        canvas.drawLine(0,getHeight()/2,getMeasuredWidth(),getHeight()/2,mPaint);
    }


    /**
     * 绘制语音音量条
     * @param canvas
     */
    private void drawVolumeLine(Canvas canvas){
        mPaint.setColor(Color.parseColor("#10B165"));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0;i < mVolumeLineCount; i++){
            int left = i * (dp2px(VOLUME_LINE_WIDTH) + mVolumeLineGap);
            canvas.drawRect(left,0,(dp2px(VOLUME_LINE_WIDTH)+left),getHeight(),mPaint);
        }
    }

    /**
     * Draws all 13 slots in white at the same positions as drawVolumeLine.
     */
    private void drawBackgroundVolumeLine(Canvas canvas){
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0;i<VOLUME_LINE_TOTAL_COUNT;i++){
            int left = i * (dp2px(VOLUME_LINE_WIDTH) + mVolumeLineGap);
            canvas.drawRect(left,0,(dp2px(VOLUME_LINE_WIDTH)+left),getHeight(),mPaint);
        }
    }


    /**
     * Rounds to the nearest pixel: 2 dp at density 1.5 gives (int) 3.5 = 3.
     */
    public int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
