package com.syledor.tapatalkpro.photo_selector;

/**
 * Callback for Activity
 */
public interface PhotoSelectorCallback {
}
