/*
 * Callback that ForumListAdapter's row click fires after a forum's follow state flips.
 */
package com.syledor.tapatalkpro.onboarding;

public interface ForumFollowListener {
    void onFollowChanged();
}
