package com.syledor.tapatalkpro.action;

/**
 * Marks the caller of a FollowUsersAction; the action reports nothing back.
 */
public interface FollowUsersCallback {
}
