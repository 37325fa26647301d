/*
 * Asks the server which of the given forums are now deleted and hands their ids to a callback. Ids
 * are taken only from list items that are forum objects and are joined with commas into one fids
 * parameter on a signed URL. The reply's forums array is scanned, and each entry whose
 * public_status is deleted, in any letter case, contributes its id. The callback gets null when no
 * forum ids were found, when the reply fails to parse or reports failure, or when the array is
 * missing or empty.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class ForumPublicStatusChecker {
    private Context context;
    /**
     * Kept in a field so the background result can reach it. Each call replaces it, so overlapping
     * calls report to the latest callback.
     */
    DeletedForumsCallback callback;

    public ForumPublicStatusChecker(Context c) {
        this.context = c;
    }

    public final void checkPublicStatus(List<? extends ForumListItem> tapatalkForums, DeletedForumsCallback deletedForumsCallback) {
        this.callback = deletedForumsCallback;

        ArrayList<ForumListItem> forums = new ArrayList<ForumListItem>(tapatalkForums);
        StringBuilder fids = new StringBuilder();
        // notFirst puts a comma before every id but the first. For example, forums 5 and 9 with a
        // plain list item between them give 5,9.
        boolean notFirst = false;
        for (ForumListItem item : forums) {
            if (!(item instanceof TapatalkForum)) {
                continue;
            }
            TapatalkForum forum = (TapatalkForum) item;

            if (notFirst) {
                fids.append(",");
            } else {
                notFirst = true;
            }
            fids.append(forum.getId());
        }
        if (fids.length() != 0) {
            String fidsStr = fids.toString();
            String handlePublicForumsUrl = "https://search.forumhub.example/api/forums/public_status";
            String strSignUrl = UrlBuilder.buildSignedUrl(context, handlePublicForumsUrl);
            // The fids pair is appended to the URL after signing.
            String requestUrl = UrlBuilder.appendPairs(strSignUrl, new Object[]{"fids", fidsStr});
            new HttpTask(context).request(requestUrl, new BackgroundTask() {
                @Override
                public void onResult(Object e) {
                    if (callback != null) {
                        ApiResponse obj = ApiResponse.parse(e);
                        boolean errorHappen = obj == null || !obj.isSuccess();
                        if (errorHappen) {
                            callback.onDeletedForums(null);
                        } else {
                            JSONArray forums = obj.getData().optJSONArray("forums");
                            if (forums == null || forums.length() == 0) {
                                callback.onDeletedForums(null);
                            } else {
                                // When entries exist but none is deleted, the callback gets an
                                // empty list rather than null.
                                ArrayList<Integer> deletedIds = new ArrayList<Integer>();
                                // One helper is reused, and setJson points it at each array entry
                                // in turn.
                                JsonHelper helper = new JsonHelper(null);
                                for (int i = 0; i < forums.length(); i++) {
                                    helper.setJson(forums.optJSONObject(i));
                                    // A missing status defaults to empty, which never matches
                                    // deleted.
                                    String status = helper.optString("public_status", "");
                                    if (status.equalsIgnoreCase("deleted")) {
                                        deletedIds.add(helper.optInt("id"));
                                    }
                                }
                                callback.onDeletedForums(deletedIds);
                            }
                        }
                    }
                }
            });
        } else {
            // With no forum ids, no request is made and the callback is answered at once.
            callback.onDeletedForums(null);
        }
    }
}
