package com.syledor.tapatalkpro.action;

/**
 * Marks the caller of a ShareAction; the action reports nothing back.
 */
public interface ShareCallback {
}
