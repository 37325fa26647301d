package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.remote.NotificationListener;
import com.syledor.tapatalkpro.action.remote.NotificationLoader;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of the account's notifications from the notification server, filtered by filterType:
 * "notification_subscription" keeps the subscription notifications, "notification_you" the
 * others. A tap opens the topic the notification is about.
 */
public abstract class BaseSubscriptionFragment extends BaseFragment implements NotificationClickListener, NotificationListener {
    AccountEntryActivity activity;
    String filterType;
    NotificationAdapter adapter;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification_list_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }
    }

    final void initViews() {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.notification_swipe_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.notification_list);
    }

    final void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    final void initListeners() {
        adapter.setListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    final void loadData() {
        adapter.showFullScreenLoading();
        new NotificationLoader(activity, this).searchNotifications("");
    }

    @Override
    public void onNotificationLoaded(Notification notification) {
        swipeRefresh.setRefreshing(false);
        adapter.hideFullScreenLoading();
        ArrayList<Object> rows = new ArrayList<Object>();
        boolean subscription = "notification_subscription".equals(filterType);
        for (NotificationData data : notification.getNotificationList()) {
            if (Arrays.asList(NotificationData.SUBSCRIPTION).contains(data.getNotificationType()) == subscription) {
                rows.add(data);
            }
        }
        if (rows.isEmpty()) {
            adapter.setEmptyTab(subscription ? "home_notification_sub_tab" : "home_notification_you_tab");
        } else {
            adapter.getItems().clear();
            adapter.addItems(rows);
            adapter.notifyDataSetChanged();
        }
    }

    /** Marks every notification read on the server and in the list. */
    final void markAllRead() {
        new NotificationLoader(activity).markForumsRead("");
        for (Object item : adapter.getItems()) {
            if (item instanceof NotificationData) {
                ((NotificationData) item).setUnread(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    final void reloadData() {
        loadData();
    }

    public final void refresh() {
        if (adapter != null) {
            loadData();
        }
    }

    @Override
    public void onItemClick(NotificationData data, int position) {
        data.setUnread(false);
        adapter.notifyItemChanged(position);
        Topic topic = new Topic();
        topic.setId(data.getTopicId());
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("post_id", data.getPostId());
        intent.putExtra("forum", new FollowChecker().getForum(activity, data.getForumId()));
        intent.putExtra("forumId", data.getForumId());
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(NotificationData data, String filterType) {
    }
}
