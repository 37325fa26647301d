package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh parts of the screens whose toolbar hides on scroll.
 */
public class HideableToolbar {

    /** Tells whether the list inside can still scroll up (then a pull scrolls, not refreshes). */
    public interface CanScrollChecker {
        boolean canSwipeRefreshChildScrollUp();
    }

    /** A pull-to-refresh layout that asks a {@link CanScrollChecker} about its child. */
    public static class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
        private CanScrollChecker checker;

        public MultiSwipeRefreshLayout(Context context) {
            super(context);
        }

        public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setCanChildScrollUp(CanScrollChecker checker) {
            this.checker = checker;
        }

        /** Drops the checker, so the layout no longer holds the screen that set it. */
        public void release() {
            checker = null;
        }

        @Override
        public boolean canChildScrollUp() {
            return checker != null ? checker.canSwipeRefreshChildScrollUp() : super.canChildScrollUp();
        }
    }
}
