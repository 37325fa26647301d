package com.syledor.tools.imagedownload;

/**
 * Told when a post image view comes back on screen, so that its progress indicator matches the
 * loading state again.
 */
interface OnRecycleListener {
    void updateProgressVisibility();
}
