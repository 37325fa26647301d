/*
 * Applies one loaded page to the fragment: it replaces or extends the list, advances paging,
 * caches the first page and requests images for all loaded ids. Whatever comes back, loading is
 * cleared and pulling is enabled at the end.
 */
package com.syledor.tapatalkpro.ics.topicimage;

import com.syledor.tapatalkpro.action.TopicsLoadListener;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.ListCache;

import java.util.ArrayList;

final class TopicsLoadCallback implements TopicsLoadListener {
    final TopicListFragment fragment;

    TopicsLoadCallback(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageLoaded(int totalCount, String page, ArrayList<Topic> list) {
        if (list != null && list.size() > 0) {
            // Offset 0 means a refresh, so old rows are cleared and the badge shows the new total.
            if (fragment.offset == 0) {
                fragment.adapter.clearItems(false);
                fragment.updateBadgeCount(totalCount);
                fragment.topicIds.clear();
            }
            // Advances by pageSize, not list size: a 12-topic first page still moves offset from 0
            // to 20.
            fragment.offset += fragment.pageSize;
            fragment.totalCount = totalCount;
            fragment.adapter.setPage(fragment.offset);
            fragment.pageCursor = page;
            fragment.adapter.addTopics(list);
            // only the first page of topics is cached
            try {
                if (fragment.adapter.getItems() != null
                        && fragment.adapter.getItems().size() != 0
                        && fragment.offset <= 20) {
                    if (!fragment.skipCacheSave) {
                        // Only Topic items are copied, so loading rows stay out of the cache;
                        // failures while caching are ignored.
                        fragment.cachedTopics.clear();
                        for (int i = 0; i < fragment.adapter.getItems().size(); i++) {
                            Object item = fragment.adapter.getItems().get(i);
                            if (item instanceof Topic)
                                fragment.cachedTopics.add(fragment.adapter.getItems().get(i));
                        }
                        ListCache.getInstance(fragment.activity).put(fragment.cacheKey, fragment.cachedTopics);
                    } else
                        fragment.skipCacheSave = false;
                }
            } catch (Exception ignored) {
            }
            if (list != null && list.size() != 0) {
                for (Topic t : list)
                    fragment.topicIds.add(t.getId());

                fragment.topicImageLoader = new TopicImageLoader(fragment.activity, new TopicImageResultCallback(fragment));
                fragment.topicImageLoader.requestImages(fragment.forum.getForumId(), fragment.topicIds);
            }

        } else if (fragment.offset == 0) {
            fragment.updateBadgeCount(0);
            fragment.adapter.clearItems(false);
            fragment.adapter.setEmptyTab("page_topic_tab");
        } else {
            fragment.adapter.removeLoading();
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.loading = false;
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setEnabled(true);
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
