/*
 * Only passes its constructors through to LinearLayoutManager and adds no behaviour of its own.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout manager of the app's lists.
 */
public class CustomizeLinearLayoutManager extends LinearLayoutManager {

    public CustomizeLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * orientation and reverseLayout go straight to the parent's layout setup.
     */
    public CustomizeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
