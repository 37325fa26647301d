/*
 * Callback pair that marks when a chat operation starts and when it finishes.
 */
package com.syledor.tapatalkpro.chat;

public interface ChatStateListener {
	void onStarted();
	void onFinished();
}
