/*
 * Callback that receives the new on or off value of a toggle.
 */
package com.syledor.tapatalkpro.chat;

public interface ToggleListener {
	void onToggle(boolean value);
}
