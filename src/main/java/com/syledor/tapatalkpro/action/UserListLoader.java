/*
 * Fetches the users an app account follows in one signed request for up to 1000 users on page 1.
 * As it reads the list, it groups them into sections by each user's forum id. Sections are
 * numbered 0, 1, 2 in the order their first user appears, and titles, user lists and ids all share
 * those numbers. The callback gets all three together once the whole list is read.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.util.SparseArray;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.follow.FollowListHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

/**
 * Loads everyone an app account follows in one go, in sections by forum (forum id 0 holds the
 * app-account users), in the order the server lists them.
 */
public final class UserListLoader {
    private Activity activity;

    public UserListLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(int auid, final UserListCallback callback) {
        String url = UrlBuilder.buildSignedUrl(activity, "https://search.forumapp.example/api/user/follow/list")
                + "&target_au_id=" + auid + "&type=following&page=1&perpage=1000";
        new HttpTask(activity).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                SparseArray<String> titles = new SparseArray<String>();
                SparseArray<ArrayList<UserBean>> userLists = new SparseArray<ArrayList<UserBean>>();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                for (UserBean user : FollowListHelper.parseUsers(ApiResponse.parse(result))) {
                    // indexOf on ids finds the section already opened for this forum id. For
                    // example, fids 5, 0, 5 give sections 0, 1, 0, so the third user joins the
                    // first user's list.
                    int section = ids.indexOf(user.getFid());
                    if (section < 0) {
                        section = ids.size();
                        ids.add(user.getFid());
                        // A section's title is fixed by its first user. Forum id 0 takes the app's
                        // own name, and any other forum takes that user's forum name.
                        titles.put(section, user.getFid() == 0 ? activity.getString(R.string.app_name) : user.getForumName());
                        userLists.put(section, new ArrayList<UserBean>());
                    }
                    userLists.get(section).add(user);
                }
                callback.onUserListLoaded(titles, userLists, ids);
            }
        });
    }
}
