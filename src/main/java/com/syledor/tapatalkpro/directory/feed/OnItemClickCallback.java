/*
 * Receives the entry of a tapped feed card and its adapter position.
 */
package com.syledor.tapatalkpro.directory.feed;

public interface OnItemClickCallback {
   void onItemClick(Object item, int position);
}
