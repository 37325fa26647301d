/*
 * Wraps the support pull-to-refresh layout so that, after initTimeout, each switch to refreshing
 * posts a delayed stop on the view. Every setRefreshing call restarts that timer, and ending the
 * refresh cancels it.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout whose spinner, once {@link #initTimeout()} was called, stops by
 * itself when a refresh takes longer than {@link #TIMEOUT_MS}.
 */
public class TimeOutAbleSwipeRefreshLayout extends SwipeRefreshLayout {
    public static final long TIMEOUT_MS = 20000L;
    /**
     * Set only by initTimeout; without it a refresh never stops on its own.
     */
    private boolean timeoutEnabled;
    private final Runnable stopRefreshing = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    public TimeOutAbleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TimeOutAbleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTimeout() {
        timeoutEnabled = true;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Clearing any pending stop first means a second refresh restarts the 20-second clock, and
        // setRefreshing(false) cancels it. The stop itself runs through here again and only
        // removes its own callback.
        removeCallbacks(stopRefreshing);
        if (refreshing && timeoutEnabled) {
            postDelayed(stopRefreshing, TIMEOUT_MS);
        }
    }
}
