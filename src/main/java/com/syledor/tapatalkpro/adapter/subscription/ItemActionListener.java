/*
 * Contract for forwarding taps and long presses on subscription list items.
 */
package com.syledor.tapatalkpro.adapter.subscription;

public interface ItemActionListener {

    void onItemClick(Object item);

    void onItemLongClick(Object item);
}
