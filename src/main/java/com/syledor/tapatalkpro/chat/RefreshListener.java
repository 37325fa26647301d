/*
 * Callback pair for when a refresh begins and when it has completed.
 */
package com.syledor.tapatalkpro.chat;

public interface RefreshListener {
	void onRefresh();
	void onRefreshed();
}
