/*
 * A pager whose swiping can be turned off. When the flag is false, both touch handlers return
 * false without reaching the pager, so it never starts a drag and the touches go to its pages.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping can be turned off (while an image is zoomed).
 */
public class NonSwipeableViewPager extends ViewPager {
    /**
     * Starts true, so the pager swipes normally until it is turned off.
     */
    private boolean swipe = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits: with swipe off the pager neither intercepts touches nor sees them.
        return swipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipe && super.onTouchEvent(event);
    }
}
