/*
 * Subscription notification list: in onActivityCreated it sets the filter type
 * "notification_subscription", builds a NotificationAdapter that points back to itself, and runs
 * the view, list and listener setup of BaseSubscriptionFragment. Data loads right away only when
 * the activity's currentTab is 3. Events on the main thread either mark every notification read or
 * redraw the list.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tools.analytics.Analytics;

public class SubscriptionFragment extends BaseSubscriptionFragment {
    /**
     * Null until a ClearNotificationsTask has run for this fragment.
     */
    NotificationManager notificationManager;

    public static SubscriptionFragment newInstance(AccountEntryActivity activity) {
        SubscriptionFragment f = new SubscriptionFragment();
        f.activity = activity;
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before the adapter is created, because the adapter keeps its own copy of the
        // string.
        filterType = "notification_subscription";
        adapter = new NotificationAdapter(activity, filterType, this);
        initViews();
        initList();
        initListeners();
        if (activity.currentTab == 3) {
            loadData();
        }
        Analytics.startEvent("topics");
        Analytics.endEvent("topics");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // Names must match exactly; any other event is ignored.
        if ("com.gcspublishing.beerforum|mark_notification_allread".equals(event.getEventName())) {
            event.getEventName();
            markAllRead();
        } else if ("com.gcspublishing.beerforum|recommendations_setting".equals(event.getEventName())) {
            // The adapter is null if the event arrives before onActivityCreated.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
