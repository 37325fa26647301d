package com.syledor.tapatalkpro.chat;

/**
 * Called after a message was deleted.
 */
interface OnRemoveListener {
    void onRemoved();
}
