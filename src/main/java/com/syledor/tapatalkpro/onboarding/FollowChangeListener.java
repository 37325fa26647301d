/*
 * Callback that PeopleAdapter fires after a tap toggles one user's selection.
 */
package com.syledor.tapatalkpro.onboarding;

public interface FollowChangeListener {
    void onSelectionChanged();
}
