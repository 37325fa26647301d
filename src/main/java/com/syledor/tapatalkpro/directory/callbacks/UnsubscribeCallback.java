/*
 * Callback handed to the unsubscribe request from the unfollow dialog; it keeps a reference to the
 * directory fragment and declares no methods.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import com.syledor.tapatalkpro.action.subscription.SubscriptionCallback;

final class UnsubscribeCallback implements SubscriptionCallback {
    private final ForumDirectoryFragment fragment;

    UnsubscribeCallback(final ForumDirectoryFragment fragment) {
        this.fragment = fragment;
    }
}
