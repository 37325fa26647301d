package com.syledor.tapatalkpro.directory.notification;

import android.os.Bundle;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

/**
 * The notifications about the user (replies, quotes, mentions, likes, messages, follows), loaded
 * the first time its tab is chosen.
 */
public class YouNotificationFragment extends BaseSubscriptionFragment {
    private boolean loaded;

    public static YouNotificationFragment newInstance(AccountEntryActivity activity) {
        YouNotificationFragment f = new YouNotificationFragment();
        f.activity = activity;
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterType = "notification_you";
        adapter = new NotificationAdapter(activity, filterType, this);
        initViews();
        initList();
        initListeners();
        if (!loaded && activity.currentTab == 3) {
            loaded = true;
            loadData();
        }
    }

    /** Called when the "you" tab is chosen; the list loads once, on first choice. */
    public final void onTabSelected() {
        if (!loaded && adapter != null) {
            loaded = true;
            loadData();
        }
    }
}
