/*
 * Clips the image to an oval or a rounded rectangle, then lets the normal image drawing run inside
 * that clip. Either setter redraws the view at once. With oval off and a radius of zero or less,
 * nothing is clipped.
 */
package com.syledor.tools.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view drawn with rounded corners, or as an oval.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval wins over the radius: with both set, the clip is an oval.
        if (oval || cornerRadius > 0) {
            // The clip is rebuilt from the current size on every draw, so it follows any change in
            // layout.
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            if (oval) {
                clip.addOval(bounds, Path.Direction.CW);
            } else {
                clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            }
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
