/*
 * Reserves divHeight pixels below each item in getItemOffsets, then paints a rectangle into that
 * gap in onDraw. Both methods skip adapter position 0 when hasHead is set, so the header gets
 * neither space nor line.
 */
package com.dravivan.commonlibs.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grey line under each item of a vertical RecyclerView, divHeight pixels high. With
 * hasHead, the first item (a header) gets no line.
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private final int divHeight;
    private final boolean hasHead;
    private final Paint paint = new Paint();

    public DivItemDecoration(int divHeight, boolean hasHead) {
        this.divHeight = divHeight;
        this.hasHead = hasHead;
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION (-1), which is not 0, so it still gets the
        // gap.
        int position = parent.getChildAdapterPosition(view);
        if (hasHead && position == 0) {
            return;
        }
        // Without this offset the rectangle drawn in onDraw would cover the top of the next item
        // instead of sitting in a gap.
        outRect.bottom = divHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's inner width between its paddings, not the child's own left and
        // right.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasHead && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            // onDraw paints under the items, so the line shows only in the reserved gap below each
            // child.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + divHeight, paint);
        }
    }
}
