package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.ShareCallback;

/**
 * Result callback for the share action; it declares no handling of its own.
 */
final class ShareRecommendUsersCallback implements ShareCallback {
    final ShareRecommendUsersListener parent;

    ShareRecommendUsersCallback(ShareRecommendUsersListener parent) {
        this.parent = parent;
    }
}
