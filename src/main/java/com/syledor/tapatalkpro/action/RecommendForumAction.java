/*
 * Builds a signed recommendation request for the given forum ids and page, turns the reply's
 * forums array into TapatalkForum beans, and reports them, or a failure, to a
 * RecommendForumListener. fetch is the entry point, and parseForums is static so any forums array
 * can be turned into beans the same way.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Fetches, page by page, the forums recommended for someone who follows the given ones.
 */
public class RecommendForumAction {
    private final Context context;

    public RecommendForumAction(Context context) {
        this.context = context;
    }

    public void fetch(final String forumIds, int page, int perPage, final RecommendForumListener listener) {
        // forumIds, page and perPage are appended after the signed base as they come. forumIds is
        // also handed back unchanged to the listener, so the caller can tell which set a page
        // belongs to.
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/recommend/similar_forums")
                + "&fids=" + forumIds + "&page=" + page + "&perpage=" + perPage;
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public Object doInBackground(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // A missing, unsuccessful or data-less reply returns null, and onResult turns null
                // into networkFailed.
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    return null;
                }
                return parseForums(response.getData().optJSONArray("forums"));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object result) {
                if (result == null) {
                    listener.networkFailed();
                } else {
                    listener.getForumsSucceed((ArrayList<TapatalkForum>) result, forumIds);
                }
            }
        });
    }

    public static ArrayList<TapatalkForum> parseForums(JSONArray array) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        // A null array gives an empty list instead of an exception. An element that is not an
        // object reaches getForum as null through optJSONObject.
        for (int i = 0; array != null && i < array.length(); i++) {
            forums.add(TapatalkForum.getForum(array.optJSONObject(i)));
        }
        return forums;
    }
}
