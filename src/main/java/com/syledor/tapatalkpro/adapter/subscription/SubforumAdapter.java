/*
 * Wrapper adapter that wires a ListView to an inner ForumListAdapter. The constructor installs the
 * inner adapter on the list together with a tap handler and a scroll handler, then starts the
 * first load. This adapter forwards its count, items and views to the inner adapter, and a notify
 * on this adapter is passed on to it as well. A tap opens a Subforum through SubforumActions or
 * opens a Topic's thread; reaching the end of the list asks the inner adapter to refresh its
 * footer.
 */
package com.syledor.tapatalkpro.adapter.subscription;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumActions;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Drives a subforum page's list view: its rows come from a ForumListAdapter (child subforums and
 * topics, paged as the list scrolls); a tap opens the subforum or the topic.
 */
public final class SubforumAdapter extends BaseForumListAdapter {
    public View emptyView;
    public View footerView;
    public ListView listView;
    private ActionBarHost activity;
    private ForumListAdapter innerAdapter;

    public SubforumAdapter(ActionBarHost activity, String forumUrl, Subforum subforum, ListView listView, String forumType) {
        // The activity must be a ForumHostActivity, because forumStatus is only set in that case
        // and is used just below.
        super(activity);
        this.activity = activity;
        this.subforum = subforum;
        this.listView = listView;
        this.emptyView = new View(activity);
        this.footerView = new TapaTalkLoading(activity);
        // This wrapper is passed in so that the inner adapter can call back into it.
        innerAdapter = new ForumListAdapter(activity, String.valueOf(forumStatus.getId()), subforum, this);
        // The list holds the inner adapter, not this one, so list positions map to the inner
        // adapter's rows plus any header views.
        listView.setAdapter(innerAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, so subtracting them gives the adapter
                // position.
                Object item = getItem(position - SubforumAdapter.this.listView.getHeaderViewsCount());
                if (item instanceof Subforum)
                    new SubforumActions(SubforumAdapter.this.activity, forumStatus).openSubforum((Subforum) item);
                else if (item instanceof Topic)
                    ((Topic) item).openThreadActivity(SubforumAdapter.this.activity, forumStatus);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is on screen: first 10, 5 visible and 15 in total gives
                // 15 >= 15. An empty list never triggers it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
                    innerAdapter.refreshFooter();
            }
        });
        innerAdapter.refresh();
    }

    public final ForumListAdapter getInnerAdapter() {
        return innerAdapter;
    }

    public final void showFooter() {
        // Checking the footer count means the loading footer is added at most once.
        if (listView.getFooterViewsCount() == 0)
            listView.addFooterView(footerView);
    }

    public final boolean canCreateTopic() {
        // Requires a logged-in session and a subforum that is not marked sub-only.
        return forumStatus.isLogin() && !subforum.isSubOnly();
    }

    /**
     * Opens the new-topic screen for this subforum; its result comes back to the page.
     */
    public final void createTopic() {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("subforum_id", subforum.getSubforumId());
        intent.putExtra("forumname", subforum.getName());
        // Request code 1 identifies this result when it comes back to the activity.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public final void refresh() {
        innerAdapter.refresh();
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The null check covers calls made before innerAdapter is assigned during construction.
        if (innerAdapter != null)
            innerAdapter.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return innerAdapter.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return innerAdapter.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return innerAdapter.getView(position, convertView, parent);
    }
}
