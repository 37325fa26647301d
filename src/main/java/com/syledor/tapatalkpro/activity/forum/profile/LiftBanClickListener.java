package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Lifts the ban of the profile's user (m_unban_user [username]).
 */
final class LiftBanClickListener implements DialogInterface.OnClickListener, EngineListener {
    private final ForumProfileFragment fragment;
    private boolean loading;

    LiftBanClickListener(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(fragment.displayName.getBytes());
        new TapatalkEngine(this, ForumProfileFragment.currentForumStatus, fragment.profilesActivity).call("m_unban_user", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess() || fragment.profilesActivity == null)
            return;
        fragment.isBanned = false;
        if (fragment.profileAdapter != null)
            fragment.profileAdapter.headerHolder.userState.setBanned(false);
        fragment.profilesActivity.invalidateOptionsMenu();
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
