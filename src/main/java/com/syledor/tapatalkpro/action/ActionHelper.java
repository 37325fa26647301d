package com.syledor.tapatalkpro.action;

import android.content.Context;

/**
 * Keeps the inbox's running server actions so the tab can drop their results when it goes away.
 */
public final class ActionHelper {
    private Context context;
    private boolean cancelled;

    public ActionHelper(Context context) {
        this.context = context;
    }

    public final void cancel() {
        this.cancelled = true;
    }
}
