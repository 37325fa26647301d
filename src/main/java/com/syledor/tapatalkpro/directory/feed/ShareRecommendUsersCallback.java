package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.FollowUsersCallback;

/**
 * Result callback for FollowUsersAction; it declares no handling of its own.
 */
final class ShareRecommendUsersCallback implements FollowUsersCallback {
    final ShareRecommendUsersListener parent;

    ShareRecommendUsersCallback(ShareRecommendUsersListener parent) {
        this.parent = parent;
    }
}
