package com.syledor.tapatalkpro.ics.topicimage;

import org.json.JSONObject;

/**
 * Receives the topic_status reply fetched by TopicImageLoader.requestImages (null on failure).
 */
public interface JsonResultCallback {
    void onResult(JSONObject json);
}
