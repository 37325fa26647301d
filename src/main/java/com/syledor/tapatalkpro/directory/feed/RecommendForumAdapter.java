/*
 * Shows the forums stored on a RecommendCardHolder as recommendation cards, using the holder's
 * forums list directly as its data. Each adapter position goes through cardHolder.getRealPosition
 * before the list is indexed, because the reported item count can be far larger than the list. The
 * view type is the forum's image count, capped at 3, and the view holder uses it to decide which
 * image slots appear. Removing a forum updates the list, refreshes the cards and writes the
 * remaining forums back to the cache.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.CacheUtil;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

final class RecommendForumAdapter extends RecyclerView.Adapter {
    final RecommendCardHolder cardHolder;

    RecommendForumAdapter(RecommendCardHolder cardHolder) {
        this.cardHolder = cardHolder;
    }

    /**
     * Creates an empty list on the holder when it has none, so every caller here gets a non-null
     * list. onBindViewHolder and the view holder's click handlers read cardHolder.forums directly
     * instead.
     */
    private ArrayList<TapatalkForum> getForums() {
        if (cardHolder.forums == null) {
            cardHolder.forums = new ArrayList<>();
        }
        return cardHolder.forums;
    }

    /**
     * Does nothing if the forum is not in the list. Otherwise it removes the forum, refreshes all
     * cards, clears the forum cache once the list is empty, and then saves the remaining list,
     * which may be empty, under the activity-specific cache key.
     */
    public final void removeForum(final TapatalkForum tapatalkForum) {
        if (getForums().contains(tapatalkForum)) {
            getForums().remove(tapatalkForum);
            notifyDataSetChanged();
            if (StringUtil.isEmpty(getForums())) {
                ForumUtils.clearForumCache();
            }
            CacheUtil.saveList(cardHolder.activity, CacheUtil.getCacheKey(cardHolder.activity, "feedlist_recommend_forum_data_cache_key641"), getForums());
        }
    }

    /**
     * With 0, 1 or 2 forums the count equals the list size. With 3 or more forums it is
     * Integer.MAX_VALUE, which is why positions must be mapped through getRealPosition.
     */
    @Override
    public final int getItemCount() {
        // more than two forums scroll endlessly
        return (getForums().size() > 2) ? Integer.MAX_VALUE : getForums().size();
    }

    /**
     * Returns the number of image URLs, capped at 3. For example, 0 images gives 0, 2 images gives
     * 2, and 5 images gives 3.
     */
    @Override
    public final int getItemViewType(final int n) {
        final TapatalkForum tapatalkForum = getForums().get(cardHolder.getRealPosition(n));
        if (tapatalkForum.getForumImageUrlList().size() == 0) {
            return 0;
        }
        if (tapatalkForum.getForumImageUrlList().size() == 1) {
            return 1;
        }
        if (tapatalkForum.getForumImageUrlList().size() == 2) {
            return 2;
        }
        return 3;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        ((RecommendForumViewHolder)viewHolder).bind(cardHolder.forums.get(cardHolder.getRealPosition(n)));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        // The view type n is passed to the holder's constructor, which fixes the image-slot layout
        // for the life of that holder.
        return new RecommendForumViewHolder(cardHolder, LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext()).inflate(R.layout.feed_recommendforum_itemview, viewGroup, false), n);
    }
}
