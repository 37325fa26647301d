/*
 * Notified after a dragged group has been reordered in the data source.
 */
package com.syledor.tapatalkpro.directory.callbacks;

public interface OnGroupMovedListener {

    void onGroupMoved();
}
