package com.syledor.tapatalkpro.bean;

import android.content.Context;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A forum's config as the account server keeps it for the user, with plain values so it can be
 * cached and handed to ForumStatus.
 */
public class ForumConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int forumId;
    private HashMap<String, Object> config = new HashMap<String, Object>();

    /**
     * Copies the config object's values; nested objects and arrays are kept as their JSON text.
     */
    public static ForumConfig parse(Context context, int forumId, JSONObject json) {
        ForumConfig forumConfig = new ForumConfig();
        forumConfig.forumId = forumId;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                forumConfig.config.put(key, value);
            } else if (value != null && value != JSONObject.NULL) {
                forumConfig.config.put(key, value.toString());
            }
        }
        return forumConfig;
    }

    public int getForumId() {
        return forumId;
    }

    public HashMap<String, Object> getConfig() {
        return config;
    }
}
