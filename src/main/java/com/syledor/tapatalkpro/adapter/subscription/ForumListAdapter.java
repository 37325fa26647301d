/*
 * Backs a ListView for one subforum, whose rows mix child subforums, topic cards, inline headers
 * and placeholder views. A SubforumPageLoader built in the constructor calls back with the full
 * list to show, and the callback replaces the items, records whether the first row is a header,
 * and removes the owning SubforumAdapter's list footer once loading is finished. refresh clears
 * the loader and the rows and starts a new load, and refreshFooter asks the loader for the next
 * page. getItemViewType and getView both choose by the class of each row, and topic rows are drawn
 * by a TopicCardBinder that holds the same items list.
 */
package com.syledor.tapatalkpro.adapter.subscription;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.TopicLoadCallback;
import com.syledor.tapatalkpro.action.SubforumPageLoader;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.InlineHeaderItem;
import com.syledor.tapatalkpro.view.TopicCardBinder;
import com.syledor.tools.DataChangeListener;

import java.util.ArrayList;

public final class ForumListAdapter extends BaseForumListAdapter implements DataChangeListener {

    /**
     * Supplies the emptyView, footerView, listView and showFooter that this adapter uses for the
     * surrounding list.
     */
    private SubforumAdapter subforumAdapter = null;
    /**
     * The same list instance is handed to the TopicCardBinder in the constructor; the code here
     * changes it in place with clear, addAll and remove instead of assigning a new list.
     */
    public ArrayList<Object> items = new ArrayList<Object>();
    /**
     * -1 when the loaded list does not start with an InlineHeaderItem, 0 when it does; it is reset
     * on every load callback.
     */
    public int headerCount = -1;
    public SubforumPageLoader loader;
    View emptyView;

    private Activity activity;
    private TopicCardBinder topicCardBinder;

    protected Boolean loaded = false;
    public ForumListAdapter(Activity activity, String tapatalkForumId, Subforum subforum, SubforumAdapter subforumAdapter) {
        super(activity);
        this.subforumAdapter = subforumAdapter;
        this.emptyView = subforumAdapter.emptyView;
        this.activity = activity;
        topicCardBinder = new TopicCardBinder(activity, items, this);
        loader = new SubforumPageLoader(this.activity, forumStatus, subforum, false, new TopicLoadCallback() {
            @Override
            public void onTopicsLoaded(ArrayList<Object> topics, boolean finished) {

                // Each callback brings the whole list to show, so the rows are replaced rather
                // than appended.
                items.clear();
                headerCount = -1;
                // Example: topics [InlineHeaderItem, Topic, Topic] gives headerCount 0, while
                // [Topic, Topic] or an empty list leaves it at -1.
                if (topics != null && topics.size() > 0 && topics.get(0) instanceof InlineHeaderItem) {
                    headerCount++;
                }

                items.addAll(topics);
                notifyDataSetChanged();
                // The footer is taken off only once the loader reports finished, and any exception
                // from removeFooterView is ignored.
                if (finished) {
                    if (subforumAdapter.footerView != null) {
                        try {
                            subforumAdapter.listView.removeFooterView(subforumAdapter.footerView);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });

        // The loader already got the subforum parameter; this field is what refresh, refreshFooter
        // and getView read.
        this.subforum = subforum;
    }

    @Override
    public void removeItem(int position) {
        // Removes by index and does not call notifyDataSetChanged itself.
        this.items.remove(position);
    }

    @Override
    public void removeItem(Object id) {

    }

    @Override
    public void onResponse(EngineResponse response) {

    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    @Override
    public void refresh() {
        // Sub-only subforums have no topic load, so refresh does nothing for them.
        if (!subforum.isSubOnly()) {
            loading = false;
            // The loader is put back to page 0 with no loaded items, and the shown rows are
            // cleared and the list notified before the new load starts.
            loader.pageIndex = 0;
            loader.loadedItems.clear();
            loader.reset();
            items.clear();
            notifyDataSetChanged();
            forumStatus.isLogin();
            // Requests ads for this subforum's id alongside the reload.
            new AdLoader(activity).load(forumStatus, subforum.getSubforumId());
            // The footer is shown as the loading row before startLoading and loadData run.
            subforumAdapter.showFooter();
            loader.startLoading();
            loader.loadData();
        }
    }

    /**
     * Loads the next page; the footer is shown only for subforums that are not sub-only, but
     * loadMore is called in every case.
     */
    public void refreshFooter() {
        if (!subforum.isSubOnly()) {
            subforumAdapter.showFooter();
        }
        loader.loadMore();
    }

    /**
     * Clears the new-post flag on every Topic row without notifying the list.
     */
    public void clearNewPostFlags() {
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof Topic) {
                ((Topic) items.get(i)).setNewPost(false);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five values 0 to 4 that getItemViewType can return.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Subforum is 0, NoTopicView 1, Topic 2, InlineHeaderItem 3 and anything else 4, so a
        // recycled view given to getView always comes from a row of the same class.
        return getItem(position) instanceof Subforum ? 0 : (getItem(position) instanceof NoTopicView ? 1 :
                (getItem(position) instanceof Topic ? 2 : (getItem(position) instanceof InlineHeaderItem ? 3 : 4)));
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        if (getItem(position) instanceof Subforum) {
            // Style 0 is used for the first row, 2 for the last and 1 for the rest; with a single
            // row the first-row check wins. Example with 3 subforum rows: positions 0, 1, 2 get
            // styles 0, 1, 2.
            if (position == 0) {
                return Subforum.getForumView(0, (Subforum) getItem(position), v, parent, forumStatus, activity, this, false);
            } else if (position == getCount() - 1) {
                return Subforum.getForumView(2, (Subforum) getItem(position), v, parent, forumStatus, activity, this, false);
            } else {
                return Subforum.getForumView(1, (Subforum) getItem(position), v, parent, forumStatus, activity, this, false);
            }
        } else if (getItem(position) instanceof NoTopicView) {
            return ((NoTopicView) getItem(position)).getItemView(activity);
        } else if (getItem(position) instanceof Topic) {
            ((Topic) getItem(position)).setSubForumCard(true);
            return topicCardBinder.getTopicView(v, parent, (Topic) getItem(position), forumStatus);
        } else {
            if (getItem(position) instanceof InlineHeaderItem) {
                return ((InlineHeaderItem) getItem(position)).getItemView(activity, forumStatus, subforum, loader);
            } else {
                // Rows of any other class all return the one shared emptyView.
                return emptyView;
            }
        }

    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Subforum, Topic and String rows can be clicked; headers, NoTopicView rows and everything
        // else cannot.
        if (getItem(position) instanceof Subforum) {
            return true;
        } else if (getItem(position) instanceof Topic) {
            return true;
        } else if (getItem(position) instanceof String) {
            return true;
        } else {
            return false;
        }
    }
}
