/*
 * Draws the parent's bar first and then writes the whole-number percentage centred on top, with a
 * 12 sp text paint.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A {@link PercentProgressBar} that also writes the percentage in its middle.
 */
public class PercentWithTextPB extends PercentProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PercentWithTextPB(Context context) {
        this(context, null);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cast truncates, so 99.9 shows as "99%". Ascent is negative, so subtracting half of
        // descent plus ascent centres the text vertically. With an ascent of -11 and a descent of
        // 3, the baseline sits 4 pixels below the middle.
        canvas.drawText((int) percent + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
