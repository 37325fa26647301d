/*
 * Builds a signed request URL with the forum ids as the fid parameter and sends it with HttpTask.
 * In the BackgroundTask result, each entry of the reply's "forums" array becomes a TapatalkForum,
 * and the list goes to the caller's ForumListCallback. The reply is read only when ApiResponse
 * reports success.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches forums from the directory by their ids.
 */
public final class ForumFetcher {
    private Context context;

    public ForumFetcher(Context context) {
        this.context = context;
    }

    /**
     * ids is one forum id or a comma list. The callback always runs, with an empty list on failure.
     */
    public final void fetchForums(String ids, final ForumListCallback callback) {
        String url = UrlBuilder.buildSignedUrl(context, "https://apis.forumhub.example/api/forum/get");
        // The ids string goes in unchanged as fid, so "12,34" asks for two forums in one request.
        url = UrlBuilder.appendPairs(url, new Object[]{"fid", ids});
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                // The list is made before the success check, so a failed or unreadable reply still
                // gives an empty, non-null list.
                ArrayList<TapatalkForum> forumList = new ArrayList<TapatalkForum>();
                ApiResponse response = ApiResponse.parse(result);
                if (response != null && response.isSuccess()) {
                    JSONArray forums = ((JSONObject) result).optJSONArray("forums");
                    // A missing "forums" array means no passes; entries that getForum turns into
                    // null are dropped, so the list can be shorter than the ids asked for.
                    for (int i = 0; forums != null && i < forums.length(); i++) {
                        TapatalkForum forum = TapatalkForum.getForum(forums.optJSONObject(i));
                        if (forum != null) {
                            forumList.add(forum);
                        }
                    }
                }
                // With a null callback the request still runs, but its result is dropped.
                if (callback != null) {
                    callback.onResult(forumList);
                }
            }
        });
    }
}
