package com.syledor.tapatalkpro.action.subscription;

/**
 * Told when a subforum subscription change has been sent.
 */
public interface SubscriptionCallback {
}
