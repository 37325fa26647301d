/*
 * RecyclerView adapter for the onboarding forum list. setForums copies the given forums into the
 * adapter's own list, and rebuildRows turns them into ForumItem rows, one per forum, plus a
 * trailing loading row when asked. Follow state lives in followedForums, which ForumClickListener
 * edits on tap; onBindViewHolder reads it to paint rows as they scroll back in. getFollowedForums
 * returns that same list object.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoaderUtil;

import java.util.ArrayList;

public final class ForumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Forums the user chose to follow, matched with contains and so by the forum's equals;
     * package-visible for ForumClickListener.
     */
    ArrayList<TapatalkForum> followedForums;
    ForumFollowListener listener;
    /**
     * Rows backing the list; an index here is an adapter position.
     */
    ArrayList<ForumItem> rows;
    private ArrayList<TapatalkForum> forums;
    private LayoutInflater inflater;
    /**
     * When true, rebuildRows appends one loading row after the forums.
     */
    private boolean showLoading = false;

    public ForumListAdapter(Context context) {
        this.followedForums = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        if (this.forums == null) {
            this.forums = new ArrayList<>();
        }
        this.forums.clear();
        // Starts empty, so the list shows nothing until setForums is called.
        rebuildRows();
    }

    public final void setListener(ForumFollowListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds every row from scratch: each forum becomes a type 3 row in list order, followed by
     * the optional loading row. For example, two forums with showLoading true give three rows:
     * forum, forum, loading. notifyDataSetChanged then redraws the whole list.
     */
    private void rebuildRows() {
        if (this.rows == null) {
            this.rows = new ArrayList<>();
        }
        this.rows.clear();
        if (!StringUtil.isEmpty(this.forums)) {
            for (int i = 0; i < this.forums.size(); i++) {
                this.rows.add(new ForumItem(3, (TapatalkForum) this.forums.get(i)));
            }
        }
        if (this.showLoading) {
            this.rows.add(new ForumItem(5));
        }
        notifyDataSetChanged();
    }

    public final ArrayList<TapatalkForum> getFollowedForums() {
        return this.followedForums;
    }

    /**
     * The caller's forums are copied, so later changes to that list are not seen here. A null list
     * would throw in addAll. followedForums is kept, so a forum that comes back still shows as
     * following.
     */
    public final void setForums(ArrayList<TapatalkForum> forums, boolean showLoading) {
        this.showLoading = showLoading;
        if (this.forums == null) {
            this.forums = new ArrayList<>();
        }
        this.forums.clear();
        this.forums.addAll(forums);
        rebuildRows();
    }

    @Override
    public final int getItemViewType(int position) {
        // The stored row type doubles as the view type, so onCreateViewHolder's cases must use the
        // same numbers.
        return ((ForumItem) this.rows.get(position)).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Types 3 and 4 share the forum row layout. Type 5 builds the loading view in code, full
        // width and wrapping its height (-1 is MATCH_PARENT, -2 WRAP_CONTENT).
        switch (viewType) {
            case 0:
                viewHolder = new TrendingViewHolder(this, this.inflater.inflate(R.layout.listitem_ob_search_trending, parent, false));
                break;
            case 1:
                viewHolder = new PaddedViewHolder(this.inflater.inflate(R.layout.searchlist_forum_blog_chatroom_title, parent, false));
                break;
            case 3:
            case 4:
                viewHolder = new ForumViewHolder(this.inflater.inflate(R.layout.ob_search_list_forum_item, parent, false), this);
                break;
            case 5:
                TapaTalkLoading progress = new TapaTalkLoading(this.context, 1);
                progress.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                viewHolder = new LoadingViewHolder(this, progress);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForumItem forumItem = (ForumItem) this.rows.get(position);
        // Only forum rows are bound; the loading row needs no data.
        if (!(holder instanceof ForumViewHolder)) {
            return;
        }
        if (forumItem != null && (forumItem.type == 4 || forumItem.type == 3)) {
            ForumViewHolder forumViewHolder = (ForumViewHolder) holder;
            if (forumViewHolder != null) {
                TapatalkForum forum = forumItem.forum;
                forumViewHolder.nameText.setText(forum.getName());
                forumViewHolder.descText.setText(forum.getDescription());
                forumViewHolder.shortUrlText.setText(forum.getShortUrl());
                // Drawn from followedForums and mirroring ForumClickListener, so a recycled row
                // shows the right state.
                if (this.followedForums.contains(forum)) {
                    forumViewHolder.followArea.setBackground(this.context.getResources().getDrawable(R.drawable.feed_following_shap));
                    forumViewHolder.addIcon.setImageResource(R.drawable.follow_added_icon);
                    forumViewHolder.followText.setText(this.context.getString(R.string.following).toUpperCase());
                } else {
                    forumViewHolder.followArea.setBackground(this.context.getResources().getDrawable(R.drawable.feed_newuser_guidance_quick_shap));
                    forumViewHolder.addIcon.setImageResource(R.drawable.follow_add_icon);
                    forumViewHolder.followText.setText(this.context.getString(R.string.follow).toUpperCase());
                }
                // The fallback icon depends on whether the light or the dark theme is active.
                ImageLoaderUtil.loadImage(this.context, forum.getIconUrl(), forumViewHolder.iconView, ThemeSettings.isLightTheme(this.context) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
                // There are four image slots. With no images all slots are GONE. With fewer
                // than four, the extra slots are INVISIBLE so the row keeps its layout. For
                // example, 2 URLs means slots 0 and 1 are shown and 2 and 3 are hidden.
                for (int i = 0; i < forumViewHolder.forumImageViews.length; i++) {
                    if (i > forum.getForumImageUrlList().size() - 1) {
                        if (forum.getForumImageUrlList().size() == 0) {
                            forumViewHolder.forumImageViews[i].setVisibility(View.GONE);
                        } else {
                            forumViewHolder.forumImageViews[i].setVisibility(View.INVISIBLE);
                        }
                    } else {
                        forumViewHolder.forumImageViews[i].setVisibility(View.VISIBLE);
                        ImageLoaderUtil.displayImage(forum.getForumImageUrlList().get(i), forumViewHolder.forumImageViews[i]);
                    }
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }
}
