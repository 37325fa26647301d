package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.FollowUsersCallback;

/**
 * Result callback for FollowUsersAction; it declares no handling of its own.
 */
final class FollowRecommendedUsersCallback implements FollowUsersCallback {
    final FollowRecommendedUsersListener parent;

    FollowRecommendedUsersCallback(FollowRecommendedUsersListener parent) {
        this.parent = parent;
    }
}
