package com.syledor.tapatalkpro.action;

/**
 * Handed to ForumAccountDeleter.deleteAccount by a caller that wants to hear of the deletion;
 * the deleter reports nothing through it.
 */
public interface DeleteAccountCallback {
}
