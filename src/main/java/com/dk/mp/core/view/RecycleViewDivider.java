/*
 * Draws solid dividers between RecyclerView children. getItemOffsets reserves a gap of the given
 * thickness next to each item, and onDraw fills that gap with a rectangle in the paint's color.
 * Both methods branch on the same orientation value, so the reserved gap and the painted line stay
 * in the same place.
 */
package com.dk.mp.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分隔线。orientation 为线的方向：LinearLayoutManager.HORIZONTAL（0）在每行下画一条横线，
 * VERTICAL 在每项右侧画一条竖线；height 为线宽（px）。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int height;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation, int height, int color) {
        this.orientation = orientation;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // The gap goes below every item, including the last one; the vertical branch puts it
            // to the right instead.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts just past the child's bottom margin and spans the parent's width
                // minus its left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            } else {
                // A vertical line covers only the child's own height, from its top to its bottom.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, child.getTop(), left + height, child.getBottom(), paint);
            }
        }
    }
}
