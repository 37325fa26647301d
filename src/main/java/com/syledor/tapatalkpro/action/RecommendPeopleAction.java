/*
 * Requests people to follow for the given forum ids and groups them by forum name. The reply's
 * users object maps each forum name to an array of user objects, and each one becomes a UserBean
 * tagged with that name. The grouped map, or null on failure, goes to the RecommendPeopleListener
 * in one call.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Asks which people to follow, from the forums the user picked in onboarding.
 */
public class RecommendPeopleAction {
    private final Context context;

    public RecommendPeopleAction(Context context) {
        this.context = context;
    }

    public void fetch(String forumIds, final RecommendPeopleListener listener) {
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/recommend/people")
                + "&fids=" + forumIds;
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public Object doInBackground(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    return null;
                }
                // A LinkedHashMap keeps the groups in the order keys() yielded the forum names, so
                // the listener sees them in that order.
                LinkedHashMap<String, ArrayList<UserBean>> people = new LinkedHashMap<String, ArrayList<UserBean>>();
                JSONObject groups = response.getData().optJSONObject("users");
                if (groups != null) {
                    Iterator<String> names = groups.keys();
                    while (names.hasNext()) {
                        String forumName = names.next();
                        JSONArray users = groups.optJSONArray(forumName);
                        ArrayList<UserBean> list = new ArrayList<UserBean>();
                        for (int i = 0; users != null && i < users.length(); i++) {
                            list.add(parseUser(users.optJSONObject(i), forumName));
                        }
                        // Forums whose array is missing or empty are left out, so every key in the
                        // map has at least one user.
                        if (!list.isEmpty()) {
                            people.put(forumName, list);
                        }
                    }
                }
                return people;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object result) {
                // There is no null check here: a failed reply reaches the listener as null, not as
                // an empty map.
                listener.onRecommendPeopleLoaded((LinkedHashMap<String, ArrayList<UserBean>>) result);
            }
        });
    }

    private static UserBean parseUser(JSONObject json, String forumName) {
        UserBean user = new UserBean();
        // Missing numeric ids read as 0 through optInt.
        user.setAuid(json.optInt("au_id"));
        user.setFid(json.optInt("fid"));
        user.setFuid(json.optInt("uid"));
        user.setTapaUsername(json.optString("username"));
        user.setTapaAvatarUrl(json.optString("avatar"));
        // The forum name and avatar fall back to the app account's username and avatar when the
        // forum-specific field is absent. For example, a reply with no forum_username sets both
        // names to the username value, and with neither field both become empty strings.
        user.setForumUsername(json.optString("forum_username", json.optString("username")));
        user.setForumAvatarUrl(json.optString("forum_avatar", json.optString("avatar")));
        user.setForumName(forumName);
        return user;
    }
}
