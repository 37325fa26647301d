/*
 * Receives the adapter position of a tapped topic card.
 */
package com.syledor.tapatalkpro.adapter.subscription;

public interface TopicsAdapterHost {
    void onItemClick(int pos);
}
