package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * Receives one page of the feed. A failed request gives null lists, update 0, no token and no
 * more pages.
 */
public interface FeedLoadCallback {
    void onFeedLoaded(ArrayList<TapatalkForum> recommendForums, ArrayList<TapatalkForum> feedForums, ArrayList<Object> feedItems, ArrayList<InterestTag> interestTags, ArrayList<UserBean> recommendUsers, ArrayList<Object> googleTrending, int update, String token, boolean more);
}
