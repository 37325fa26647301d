package com.syledor.tracking;

import android.content.Context;

import com.syledor.tapatalkpro.util.TapatalkTracker;

/**
 * One event of a kind about a forum (which may be null), sent with {@link #send()} to the
 * app's local event log.
 */
public class EventTracker {
    public static final String INBOX_DELETE = "inbox_delete";
    public static final String DELETE_MESSAGE = "delete_message";

    private final int kind;
    private final String forumId;
    private final String event;

    public EventTracker(Context context, int kind, String forumId, String event) {
        this.kind = kind;
        this.forumId = forumId;
        this.event = event;
    }

    public void send() {
        TapatalkTracker.trackEvent(event, "kind", kind + (forumId == null ? "" : " forum=" + forumId));
    }
}
