package com.syledor.tools.imagedownload;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * The image view of a post picture: reports its laid-out width to its size listener, and tells
 * its recycle listener when it is attached to a window again.
 */
public class TapatalkImageView extends GifImageView {
    private OnSizeMeasuredListener sizeListener;
    private OnRecycleListener recycleListener;

    public TapatalkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnLayoutChangeListener(OnSizeMeasuredListener listener) {
        this.sizeListener = listener;
        requestLayout();
    }

    void setOnRecyleListener(OnRecycleListener listener) {
        this.recycleListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sizeListener != null) {
            sizeListener.onSizeMeasured(right - left);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recycleListener != null) {
            recycleListener.updateProgressVisibility();
        }
    }
}
