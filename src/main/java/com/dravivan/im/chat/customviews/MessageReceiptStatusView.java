/*
 * Draws a message's delivery state as three small dots whose colour encodes the status. onMeasure
 * computes the dot positions from the measured size, and onDraw reuses them. Status -1 draws the
 * dots in pointBackColor; 2, 3 and 4 draw the sent, unread and read colours; 0 hides the view;
 * other values draw nothing. setCurrentStatus updates the state and visibility, and it requests a
 * redraw for every status except -1.
 */
package com.dravivan.im.chat.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravivan.sdklib.yueyunsdk.im.constant.IMessageReceiptStatus;

import java.util.TimerTask;

/**
 * 绘制IM消息的发送状态
 * 绘制消息送达和创建的动画
 */
public class MessageReceiptStatusView extends View implements IMessageReceiptStatus{

    /**
     * Opaque ARGB colours for statuses 2, 3 and 4, in that order.
     */
    private static final int SEND_SUCCESS_COLOR = 0xffffdecc;
    private static final int UNREAD_COLOR = 0xffc4d2f4;
    private static final int READ_COLOR = 0xff3b5999;

    /**
     * Dot centres in pixels, recomputed on each measure. They stay 0 until the first measure.
     */
    float circle1X, circle1Y, circle2X, circle2Y, circle3X, circle3Y;

    private final Paint paint = new Paint();

    private int pointBackColor = 0xffeeeeee;

    /**
     * Converted once at construction, e.g. 4px at density 2.
     */
    private int pointRadius = dp2px(2);

    private int currentStatus = -1;
    private int currentFrontPointIndex = 0;

    public MessageReceiptStatusView(Context context) {
        this(context, null);
    }

    public MessageReceiptStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageReceiptStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Starting at -1 leaves the view visible and requests no redraw, so the first normal draw
        // uses pointBackColor.
        setCurrentStatus(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // The dots form a '>' shape: the first and third sit a quarter of the way across and the
        // second three quarters across, at one, three and five sixths of the height. For example,
        // a 24x36 view gives (6,6), (18,18) and (6,30).
        circle1X = width / 4;
        circle2X = circle1X + width / 2;
        circle3X = circle1X;
        circle1Y = height / 6;
        circle2Y = circle1Y + height / 3;
        circle3Y = circle2Y + height / 3;
    }

    public int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5+0.5, so 5.
        return (int) (dp * density + 0.5f);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
        // status 0 hides the view
        if(currentStatus == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // postInvalidate can be called from any thread and schedules the redraw on the UI thread.
        if(currentStatus != -1) {
            postInvalidate();
        }
    }

    public int getPointRadius() {
        return pointRadius;
    }

    /**
     * No redraw is requested, so the new radius appears on the next draw.
     */
    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(currentStatus == -1) {
            drawByStatus(canvas, pointBackColor);
        } else if(currentStatus != 0) {
            if(currentStatus == -1) {
                if(currentFrontPointIndex == 0) {
                    drawByStatus(canvas, SEND_SUCCESS_COLOR);
                } else if(currentFrontPointIndex == 1) {
                    drawByStatus(canvas, UNREAD_COLOR);
                } else if(currentFrontPointIndex == 2) {
                    drawByStatus(canvas, READ_COLOR);
                }
                currentFrontPointIndex++;
                currentFrontPointIndex %= 3;
            } else if(currentStatus == 2) {
                drawByStatus(canvas, SEND_SUCCESS_COLOR);
            } else if(currentStatus == 3) {
                drawByStatus(canvas, UNREAD_COLOR);
            } else if(currentStatus == 4) {
                drawByStatus(canvas, READ_COLOR);
            }
        }
    }

    /**
     * All three dots share one colour and the single reused paint.
     */
    private void drawByStatus(Canvas canvas, int pointColor) {
        paint.setColor(pointColor);
        canvas.drawCircle(circle1X, circle1Y, pointRadius, paint);
        canvas.drawCircle(circle2X, circle2Y, pointRadius, paint);
        canvas.drawCircle(circle3X, circle3Y, pointRadius, paint);
    }

    /**
     * Timer task that requests a redraw from the timer's thread through postInvalidate.
     */
    class MessageSendingTask extends TimerTask {
        @Override
        public void run() {
            postInvalidate();
        }
    }

}
