/*
 * Lists the subforums held by a SubforumRecommendHolder. Every call reads
 * recommendHolder.subforums afresh, so the holder can replace that list and call
 * notifyDataSetChanged to refresh. Because it implements DataChangeListener, it is handed to
 * subscribe and unsubscribe calls and redraws every row when they report a change.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.DataChangeListener;

final class SubforumAdapter extends RecyclerView.Adapter implements DataChangeListener {

    final SubforumRecommendHolder recommendHolder;
    private ForumStatus forumStatus;

    public SubforumAdapter(SubforumRecommendHolder s,ForumStatus f)
    {
        recommendHolder = s;
        forumStatus = f;
    }

    /**
     * Called back after a subforum's subscription changes, so follow icons are rebound.
     */
    @Override
    public void onDataChanged()
    {
        SubforumAdapter.this.notifyDataSetChanged();
    }

    /**
     * setData assigns subforums before it creates this adapter, so the list is in place by the
     * time the count is first read.
     */
    @Override
    public int getItemCount()
    {
        return recommendHolder.subforums.size();
    }

    @Override
    public final void removeItem(Object object)
    {

    }

    /**
     * Returns null for an empty list or for a position at or past the end. For example, with 3
     * subforums, position 3 returns null. The row click handlers use this lookup.
     */
    public Subforum getSubforum(int position)
    {
        if(!StringUtil.isEmpty(recommendHolder.subforums) && recommendHolder.subforums.size() > position)
            return recommendHolder.subforums.get(position);
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n)
    {
        ((SubforumViewHolder)viewHolder).bind(forumStatus, recommendHolder.subforums.get(n));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // There is only one view type, so every row uses the same layout.
        return new SubforumViewHolder(recommendHolder, LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext()).inflate(R.layout.forum_home_recommend_subforum_item, viewGroup, false));
    }
}
