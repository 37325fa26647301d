/*
 * Opens the sign-in screen only when the adapter has a list listener and the activity is an
 * AccountEntryActivity. Otherwise the click does nothing.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

final class SignInListener implements View.OnClickListener {
    final FeedCardAdapter adapter;

    SignInListener(FeedCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v) {
        if (adapter.listener != null) {
            if (adapter.activity instanceof AccountEntryActivity)
                ((AccountEntryActivity) adapter.activity).showSignIn();
        }
    }
}
