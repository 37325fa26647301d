package com.syledor.tapatalkpro.ics.tapatalkid;

/**
 * Asked to repeat a step that failed for lack of network.
 */
public interface RetryListener {
    void onRetry();
}
