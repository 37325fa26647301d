/*
 * A view that draws one rectangle in a fixed blue, from the left edge across the stored percentage
 * of its width and over its full height.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled from the left to the given percentage (0-100).
 */
public class PercentProgressBar extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float percent;

    public PercentProgressBar(Context context) {
        this(context, null);
    }

    public PercentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff12b5d9);
    }

    public void setPercent(float percent) {
        // Values are clamped, so 150 becomes 100 and -5 becomes 0. invalidate then redraws the
        // bar.
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 200 and a percent of 25, the rectangle spans 0 to 50 pixels.
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), paint);
    }
}
