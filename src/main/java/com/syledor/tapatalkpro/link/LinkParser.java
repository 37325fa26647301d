/*
 * Builds a map of the ids it finds, looking first at query parameters and then at the path, so a
 * query value wins over one in the path. A key is left out when neither place yields a number, and
 * a link with no ids gives an empty map.
 */
package com.syledor.tapatalkpro.link;

import android.net.Uri;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the topic ("tid"), post ("pid") and forum ("fid") ids out of a forum link, from its
 * query (t/topic, p/post, f/forum) or its path (/threads/title.12/, /posts/34/, /forums/name.5/).
 */
public class LinkParser {
    /**
     * The slug before the last dot is optional: "/threads/my-topic.12/" and "/thread/12" both give
     * 12.
     */
    private static final Pattern THREAD_PATH = Pattern.compile("/threads?/(?:[^/]*\\.)?(\\d+)");
    private static final Pattern POST_PATH = Pattern.compile("/posts?/(\\d+)");
    private static final Pattern FORUM_PATH = Pattern.compile("/forums?/(?:[^/]*\\.)?(\\d+)");

    public static HashMap<String, String> parse(String url) {
        HashMap<String, String> ids = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        // Only hierarchical URIs are asked for query parameters, since Android's Uri throws for
        // opaque ones such as mailto links.
        if (uri.isHierarchical()) {
            put(ids, "tid", uri.getQueryParameter("t"), uri.getQueryParameter("topic"), uri.getQueryParameter("tid"));
            put(ids, "pid", uri.getQueryParameter("p"), uri.getQueryParameter("post"), uri.getQueryParameter("pid"));
            put(ids, "fid", uri.getQueryParameter("f"), uri.getQueryParameter("forum"), uri.getQueryParameter("fid"));
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        putMatch(ids, "tid", THREAD_PATH.matcher(path));
        putMatch(ids, "pid", POST_PATH.matcher(path));
        putMatch(ids, "fid", FORUM_PATH.matcher(path));
        return ids;
    }

    /** Keeps the first value that holds a number (e.g. "12" of topic=12.0). */
    private static void put(HashMap<String, String> ids, String key, String... values) {
        for (String value : values) {
            if (value != null && !ids.containsKey(key)) {
                // Only leading digits count: with t=abc&topic=7, t is skipped and topic gives 7.
                Matcher number = Pattern.compile("^(\\d+)").matcher(value);
                if (number.find()) {
                    ids.put(key, number.group(1));
                }
            }
        }
    }

    private static void putMatch(HashMap<String, String> ids, String key, Matcher matcher) {
        if (!ids.containsKey(key) && matcher.find()) {
            ids.put(key, matcher.group(1));
        }
    }
}
