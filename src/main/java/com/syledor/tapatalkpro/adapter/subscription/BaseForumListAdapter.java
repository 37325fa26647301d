package com.syledor.tapatalkpro.adapter.subscription;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.activity.forum.ForumHostActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.DataChangeListener;

/**
 * Base of the list adapters of a forum page: the forum and subforum shown, the selected row, and
 * the hooks the page's actions call (refresh, a removed row, a loading change, an engine reply).
 * The forum is taken from a ForumHostActivity host.
 */
public abstract class BaseForumListAdapter extends BaseAdapter implements DataChangeListener {
    public ForumStatus forumStatus;
    public Subforum subforum;
    public boolean loading;
    public int selectedPosition = -1;

    public BaseForumListAdapter(Activity activity) {
        if (activity instanceof ForumHostActivity)
            forumStatus = ((ForumHostActivity) activity).forumStatus;
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
    }

    @Override
    public void removeItem(Object item) {
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void onResponse(EngineResponse response) {
    }

    public void onLoadComplete() {
    }
}
