/*
 * Builds one signed search request from the keyword, page and switches. doInBackground reduces the
 * reply to its data object. The result step then splits that data into matched forums, recommended
 * forums and a label for the callback.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.action.RecommendForumAction;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONObject;


/**
 * Searches the forum directory by keyword, page by page.
 */
public class ForumSearchAction {
    private final Context context;

    public ForumSearchAction(Context context) {
        this.context = context;
    }

    public void search(String query, int hasSso, int withRecommend, String type, int page, final ForumSearchCallback callback) {
        // The keyword is URI-encoded, but type is appended as given, so it must already be fit for
        // a query string.
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/forum/search")
                + "&q=" + Uri.encode(query) + "&has_sso=" + hasSso + "&recommend=" + withRecommend
                + "&type=" + type + "&page=" + page;
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public Object doInBackground(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // A missing or unsuccessful response becomes null, which onResult reports as three
                // nulls.
                return response == null || !response.isSuccess() ? null : response.getData();
            }

            @Override
            public void onResult(Object result) {
                JSONObject data = (JSONObject) result;
                if (data == null) {
                    callback.onForumsLoaded(null, null, null);
                    return;
                }
                // optString with a null fallback leaves the label null when the server sends none.
                callback.onForumsLoaded(RecommendForumAction.parseForums(data.optJSONArray("forums")),
                        RecommendForumAction.parseForums(data.optJSONArray("recommend_forums")),
                        data.optString("label", null));
            }
        });
    }
}
