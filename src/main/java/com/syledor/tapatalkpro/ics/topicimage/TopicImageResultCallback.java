/*
 * Applies the image loader's JSON result to every Topic in the adapter and then redraws; a null
 * result leaves the list unchanged.
 */
package com.syledor.tapatalkpro.ics.topicimage;

import com.syledor.tapatalkpro.bean.Topic;

import org.json.JSONObject;

final class TopicImageResultCallback implements JsonResultCallback {
    final TopicListFragment fragment;

    TopicImageResultCallback(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(JSONObject json) {
        if (json != null) {
            for (int i = 0; i < fragment.adapter.getItems().size(); i++) {
                if (fragment.adapter.getItems().get(i) instanceof Topic) {
                    Topic topic = ((Topic) fragment.adapter.getItems().get(i));
                    // Uses whichever loader the fragment holds when the result arrives, which a
                    // later page may have replaced.
                    if (fragment.topicImageLoader != null)
                        fragment.topicImageLoader.applyTopicData(json, topic);
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
