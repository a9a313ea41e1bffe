/*
 * Draws a ring progress indicator. The stroke width, the oval and the arc are all worked out in
 * onDraw from the view size and the current progress and max.
 */
package com.dk.mp.ssdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dk.mp.ssdf.R;

/**
 * 圆环进度：灰色底环上以彩色弧线画出 progress / max。
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Both setters redraw straight away through invalidate.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the oval is inset by that amount so the
        // thick line stays inside the view; a 200x200 view gives stroke 20 and an oval from 20 to
        // 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(getResources().getColor(R.color.bg));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.orange));
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise. Progress above max
        // is capped, so 30 of 100 gives 108 degrees and 150 of 100 gives a full circle.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
    }
}
