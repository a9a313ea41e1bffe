/*
 * A custom view that draws a vertical wheel of adapter items and changes the selected index by
 * dragging. currentItem holds the selection, and offset holds pixels dragged but not yet
 * converted. Move events turn whole item heights into index steps, and release rounds the
 * leftover. Scroll listeners hear once at the start and once at the end of each drag, and the view
 * asks for five item heights of space.
 */
package com.dk.mp.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dk.mp.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：当前项居于中间两线之间，上下各显示两项，标签写在当前项右侧。
 * 上下拖动换项，松手时停在最近的一项；循环时首尾相接，否则停在两端。
 */
public class WheelView extends View {

    /**
     * onDraw paints one extra row beyond this count at each edge, so rows -3 to 3 (seven in total)
     * let text slide in while dragging.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private String label = "";
    private boolean cyclic;
    private int currentItem;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * 40 dp per row, converted once from the screen density.
     */
    private final int itemHeight;
    private float lastY;
    /**
     * After each move this stays within one item height of zero, because whole steps are removed
     * as they are reached.
     */
    private float offset;
    private boolean scrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        textPaint.setTextSize(17 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // 新数据比原来少时，当前项落到最后一项
        setCurrentItem(Math.min(currentItem, count() - 1));
        // Width depends on the adapter's longest item, so a new measure is requested.
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count > 0) {
            // Cyclic wrapping with 10 items: -1 → 9 and 12 → 2. Without cycling, -1 → 0 and 12 →
            // 9.
            index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        // With no items the index is clamped to 0.
        currentItem = Math.max(0, index);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width in characters is the longest item plus the label length plus 2, each counted as
        // the width of "0". A 4-character item with a 1-character label gives 7 widths, then
        // resolveSize applies the parent's spec.
        int length = (adapter == null ? 0 : adapter.getMaximumLength()) + label.length() + 2;
        int width = (int) (textPaint.measureText("0") * length);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        // The two lines frame the centre row, one item height apart.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        int count = count();
        // Since ascent is negative and descent positive, subtracting their half-sum centres the
        // text vertically on center.
        float baseline = center - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && count > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // The centre row is dark and the others grey; colors are looked up on every draw.
            textPaint.setColor(getResources().getColor(i == 0 ? R.color.text_dark : R.color.text_gary));
            // Row i is drawn i item heights from the centre and shifted by the current drag
            // offset.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight + offset, textPaint);
        }
        if (label.length() > 0 && count > 0) {
            textPaint.setColor(getResources().getColor(R.color.text_dark));
            // Both texts are centre-aligned. Placing the label's centre one label width past the
            // item's right edge leaves a gap of half a label width.
            float x = getWidth() / 2f + textPaint.measureText(adapter.getItem(currentItem)) / 2 + textPaint.measureText(label);
            canvas.drawText(label, x, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            // With no items the touch is not consumed, so it passes on to other views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // The parent is told not to intercept, so an enclosing scroll container does not
                // take over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move starts a scroll; a tap with no move never notifies listeners.
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 向下拖出一项的高度，便换到上一项
                int steps = (int) (offset / itemHeight);
                setCurrentItem(currentItem - steps);
                offset -= steps * itemHeight;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release rounds the remainder: with height 120, offset 70 moves one more item
                // back, while -50 rounds to 0 and stays.
                setCurrentItem(currentItem - Math.round(offset / itemHeight));
                offset = 0;
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        // Returning true claims the gesture, so later move and up events keep arriving here.
        invalidate();
        return true;
    }
}
