/*
 * Turns a list type and paging numbers into one page of users for a FollowListCallback. Post
 * likers come from the map given to setup and never touch the network. Every other type builds a
 * signed request, appends page and perpage, and hands the reply to parseUsers. A failed or empty
 * reply becomes an empty page, which callers read as the end of the list.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.TypeUtil;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the pages of a FollowListActivity list: followers or following of an app account or of a
 * forum user, a blog's likers, a chat message's likers, or the post likers the caller handed over.
 */
public class FollowListHelper {
    /**
     * Endpoints for the follow lists, blog likers and user lookup by app account ids; load adds
     * the signed query string to each.
     */
    private static final String FOLLOW_LIST_URL = "https://search.forumapp.example/api/user/follow/list";
    private static final String BLOG_LIKERS_URL = "https://search.forumapp.example/api/blog/likers";
    private static final String USERS_INFO_URL = "https://search.forumapp.example/api/users/info";
    private Activity activity;
    /**
     * Post likers as raw maps; they are read only for LIKES_LIST.
     */
    private ArrayList<HashMap> userMap;
    private ForumStatus forumStatus;

    public FollowListHelper(Activity activity) {
        this.activity = activity;
    }

    /** userMap holds the post likers ({userid, username}) of a LIKES_LIST, of forumStatus's forum. */
    public void setup(ArrayList<HashMap> userMap, ForumStatus forumStatus) {
        this.userMap = userMap;
        this.forumStatus = forumStatus;
    }

    /**
     * Only the arguments of the chosen type are used: auid for app account lists, fid and uid for
     * forum user lists, fid and blogId for blog likers, and likerAuids for chat likers.
     */
    public void load(FollowListType type, int auid, int fid, int uid, int page, int perPage, String blogId,
                     String likerAuids, final FollowListCallback callback) {
        String url;
        switch (type) {
            case LIKES_LIST:
                // All post likers are known already, so page 1 returns them all and later pages
                // are empty, which stops paging.
                callback.onListLoaded(page == 1 ? likersOfPost() : new ArrayList<UserBean>());
                return;
            case CHAT_TEXT_LIKER_LIST:
                // All liker ids go out in one request, so later pages, or an empty id string, end
                // the list without a request.
                if (page > 1 || StringUtil.isEmpty(likerAuids)) {
                    callback.onListLoaded(new ArrayList<UserBean>());
                    return;
                }
                url = UrlBuilder.buildSignedUrl(activity, USERS_INFO_URL) + "&target_au_ids=" + likerAuids;
                break;
            case BLOG_LIKER_LIST:
                url = UrlBuilder.buildSignedUrl(activity, BLOG_LIKERS_URL) + "&fid=" + fid + "&blog_id=" + blogId;
                break;
            case FORUM_PROFILE_FOLLOWERS:
            case FORUM_PROFILE_FOLLOWING:
                url = UrlBuilder.buildSignedUrl(activity, FOLLOW_LIST_URL) + "&fid=" + fid + "&uid=" + uid
                        + "&type=" + (type == FollowListType.FORUM_PROFILE_FOLLOWERS ? "followers" : "following");
                break;
            // Reached by the two app account types; any type other than AUID_PROFILE_FOLLOWERS
            // asks for following.
            default:
                url = UrlBuilder.buildSignedUrl(activity, FOLLOW_LIST_URL) + "&target_au_id=" + auid
                        + "&type=" + (type == FollowListType.AUID_PROFILE_FOLLOWERS ? "followers" : "following");
                break;
        }
        // Page and per-page go on every network request; for example, page 2 with 20 per page
        // appends &page=2&perpage=20.
        new HttpTask(activity).request(url + "&page=" + page + "&perpage=" + perPage, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                callback.onListLoaded(parseUsers(ApiResponse.parse(result)));
            }
        });
    }

    private ArrayList<UserBean> likersOfPost() {
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        for (int i = 0; userMap != null && i < userMap.size(); i++) {
            UserBean user = new UserBean();
            // Every liker gets the forum's id, or 0 when there is no forumStatus. Only the forum
            // user id and name are known here, so the app account id stays unset.
            user.setFid(forumStatus == null ? 0 : forumStatus.getId());
            user.setFuid(TypeUtil.toInteger(userMap.get(i).get("userid")));
            user.setForumUsername(TypeUtil.toStr(userMap.get(i).get("username")));
            users.add(user);
        }
        return users;
    }

    /**
     * The users of a reply whose data is a list of users or {list: [...]}: {au_id, username,
     * avatar, fid, uid, forum_username, forum_avatar, forum_name, is_following, vip}.
     */
    public static ArrayList<UserBean> parseUsers(ApiResponse response) {
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        if (response == null || !response.isSuccess()) {
            return users;
        }
        JSONArray list = response.getDataArray();
        // The data may be the array itself or an object that holds it under list.
        if (list == null && response.getData() != null) {
            list = response.getData().optJSONArray("list");
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            UserBean user = new UserBean();
            user.setAuid(json.optInt("au_id", 0));
            user.setTapaUsername(json.optString("username", ""));
            user.setTapaAvatarUrl(json.optString("avatar", ""));
            user.setFid(json.optInt("fid", 0));
            user.setFuid(json.optInt("uid", 0));
            user.setForumUsername(json.optString("forum_username", ""));
            user.setForumAvatarUrl(json.optString("forum_avatar", ""));
            user.setForumName(json.optString("forum_name", ""));
            user.setIsFollowing(json.optBoolean("is_following", false));
            // vip is true only for the value 1.
            user.setVip(json.optInt("vip", 0) == 1);
            users.add(user);
        }
        return users;
    }
}
