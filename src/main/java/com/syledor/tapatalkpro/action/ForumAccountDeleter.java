/*
 * Deletes the user's account for one forum on the server by sending two signed requests. The first
 * goes to the account-delete API with the forum id, the user id, the encoded user name and a
 * logout flag. The second goes to a cloud-delete endpoint with either the user id or, when there
 * is none, the name. When the first request answers, the forum id is also removed from the forum
 * id list saved at the forum-ids cache path.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

public final class ForumAccountDeleter {
    Context context;
    public ForumAccountDeleter(Context ctx) {
        this.context = ctx;
    }

    public final void deleteAccount(TapatalkForum forum, boolean doLogout, DeleteAccountCallback callback) {
        final int fid = forum.getId();
        int uid;
        if (StringUtil.isEmpty(forum.getUserId())) {
            uid = 0;
        } else {
            // Integer.valueOf throws NumberFormatException for a non-numeric user id. An empty id
            // becomes 0, which leaves uid out of the first URL.
            uid = Integer.valueOf(forum.getUserId());
        }
        String name = forum.getUserNameOrDisplayName();

        if (context != null) {
            Context ctx = context;
            String url = "https://search.forumhub.example/api/user/account/delete" + "?fid="
                    + fid;
            if (uid > 0) {
                url = url + "&uid=" + uid;
            }
            if (!StringUtil.isEmpty(name)) {
                url = url + "&username=" + StringUtil.encode(name);
            }

            // The logout flag is always sent, as 1 when doLogout is true and 0 otherwise.
            url = !doLogout ? url + "&logout=0" : url + "&logout=1";
            url = UrlBuilder.buildSignedUrl(ctx, url);

            ApiRequest.send(context, url, new ApiCallback() {
                @Override
                public void onResponse(@Nullable ApiResponse apiResponse) {
                    Context current = context;
                    // This runs whatever the response holds, even a null or failed one. Only the
                    // context and a positive fid are checked.
                    if (current != null && fid > 0) {
                        ArrayList<Integer> forumIdList = ForumIdStore.getForumIds(current);
                        if (!StringUtil.isEmpty(forumIdList) && forumIdList.contains(fid)) {
                            forumIdList.remove(Integer.valueOf(fid));
                            ImageCachePath.saveObject(ImageCachePath.getForumIdsPath(current), forumIdList);
                        }
                    }
                }
            });

            ctx = this.context;
            String fidStr = String.valueOf(fid);
            String uidStr = String.valueOf(uid);
            String cloudDeleteUrl = "https://directory.forumhub.example/delete_from_cloud.php" + "?fid="
                    + fidStr;
            // uidStr comes from an int, so only uid 0 selects the name form. For example, fid 12
            // without a user id gives ?fid=12&username= plus the encoded name.
            if (StringUtil.isEmpty(uidStr) || uidStr.equals(String.valueOf(0))) {
                cloudDeleteUrl = cloudDeleteUrl + "&username=" + StringUtil.encode(name);
            } else {
                cloudDeleteUrl = cloudDeleteUrl + "&uid=" + uidStr;
            }

            cloudDeleteUrl = UrlBuilder.buildSignedUrl(ctx, cloudDeleteUrl);
            // No callback is given, so the result of this request is not read.
            ApiRequest.send(context, cloudDeleteUrl, null);
        }
    }
}
