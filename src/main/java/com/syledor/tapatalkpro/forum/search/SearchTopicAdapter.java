/*
 * Adapts a mixed list of search results to a list view. Items that are BaseItemView build their
 * own row, and every other item is cast to Topic and shown in a single-line text row that is
 * either reused or newly inflated. Callers set selectedPosition to mark one row as activated.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.BaseItemView;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

/**
 * Rows of forum search results: each topic's title (bold when it has new posts, the tapped one
 * selected), or the "no topics" row.
 */
public final class SearchTopicAdapter extends BaseAdapter {
    public boolean noResults = false;
    /**
     * -1 matches no position, so no row starts out activated.
     */
    public int selectedPosition = -1;
    private Activity activity;
    private List<Object> topics;
    private ForumStatus forumStatus;
    private String searchSource;

    public SearchTopicAdapter(Activity activity, List<Object> topics, ForumStatus forumStatus, String searchSource) {
        this.activity = activity;
        this.topics = topics;
        this.forumStatus = forumStatus;
        this.searchSource = searchSource;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = topics.get(position);
        // These rows ignore convertView and are built anew on each call.
        if (item instanceof BaseItemView)
            return ((BaseItemView) item).getItemView(activity);
        // A recycled view is reused only if it is a TextView; a recycled BaseItemView row of
        // another type causes a fresh inflate.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        Topic topic = (Topic) item;
        view.setText(topic.getTitle());
        view.setTypeface(null, topic.getNewPost() ? Typeface.BOLD : Typeface.NORMAL);
        // Set on every bind, which also clears the activated state a reused view kept from an
        // earlier position.
        view.setActivated(position == selectedPosition);
        return view;
    }
}
