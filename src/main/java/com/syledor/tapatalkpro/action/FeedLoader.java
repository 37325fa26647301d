/*
 * Fetches a feed page as JSON, with auth required or not as set at construction, and turns it into
 * typed lists for a FeedLoadCallback. The page's recommended forums and users are parsed first,
 * because parseItem hands them to recommendation cards. The same list objects can therefore appear
 * both as top-level results and inside cards. Each topics entry becomes a blog bean, follow bean,
 * chat-photo bean, recommendation model or topic by its feed_type, and entries that parse to null
 * are dropped. send posts the ignore report for a card.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.FeedRequest;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.net.JsonHttpRequest;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads one page of the personal feed: the cards, plus the forums, tags, people and trending
 * topics the cards refer to.
 */
public final class FeedLoader {
    private Activity activity;
    /**
     * Applied to the JSON request that loadFeed makes; send posts through a plain HttpTask and
     * does not use it.
     */
    private boolean requireAuth;

    public FeedLoader(Activity activity, boolean requireAuth) {
        this.activity = activity;
        this.requireAuth = requireAuth;
    }

    /**
     * Adds page and, when known, the token of the first page, so later pages come from the same
     * snapshot of the feed.
     */
    public final void loadFeed(String url, int page, String token, final FeedLoadCallback callback) {
        // page is added on every request. With page 2 and token "abc" the URL gains page=2 and
        // token=abc; with a null or empty token it gains only page=2.
        url = UrlBuilder.appendPairs(url, new Object[]{"page", page});
        if (token != null && token.length() > 0) {
            url = UrlBuilder.appendPairs(url, new Object[]{"token", token});
        }
        JsonHttpRequest request = new JsonHttpRequest(activity);
        request.setRequireAuth(requireAuth);
        request.request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // Any failure answers once with the empty result described in FeedLoadCallback and
                // stops, so no list is handed back partly filled.
                if (response == null || !response.isSuccess()) {
                    callback.onFeedLoaded(null, null, null, null, null, null, 0, null, false);
                    return;
                }
                JsonHelper json = new JsonHelper((JSONObject) result);
                ArrayList<TapatalkForum> recommendForums = parseForums(json.optJSONArray("recommend_forums"));
                ArrayList<UserBean> recommendUsers = parseUsers(json.optJSONArray("recommend_users"));
                ArrayList<InterestTag> interestTags = new ArrayList<InterestTag>();
                JSONArray tags = json.optJSONArray("interest_tags");
                // The null check in each loop condition lets a missing array yield an empty list
                // instead of failing.
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    // A tag comes as its name or as a full tag object.
                    interestTags.add(tags.optJSONObject(i) != null ? InterestTag.getTag(tags.optJSONObject(i)) : InterestTag.getTag(tags.optString(i)));
                }
                ArrayList<Object> trending = new ArrayList<Object>();
                JSONArray trendArray = json.optJSONArray("trending");
                for (int i = 0; trendArray != null && i < trendArray.length(); i++) {
                    // Trending entries the parser rejects are skipped, so the list can be shorter
                    // than the array.
                    Topic topic = TopicParser.parse(activity, trendArray.optJSONObject(i));
                    if (topic != null) {
                        trending.add(topic);
                    }
                }
                ArrayList<Object> feedItems = new ArrayList<Object>();
                JSONArray topics = json.optJSONArray("topics");
                for (int i = 0; topics != null && i < topics.length(); i++) {
                    // Cards are parsed after both recommendation lists exist, because
                    // recommendation cards take those lists.
                    Object item = parseItem(topics.optJSONObject(i), recommendForums, recommendUsers);
                    if (item != null) {
                        feedItems.add(item);
                    }
                }
                // Followed forums are parsed here. token defaults to an empty string and more to
                // false when absent, so a page lacking them ends paging.
                callback.onFeedLoaded(recommendForums, parseForums(json.optJSONArray("forums")), feedItems, interestTags,
                        recommendUsers, trending, json.optInt("update"), json.optString("token", ""),
                        json.optBoolean("more", false));
            }
        });
    }

    /**
     * Tells the feed service that a card was ignored or dismissed, so it stays out of later pages.
     * The reply is not read.
     */
    public final void send(FeedRequest request) {
        // All eight fields are put first, even those the card has no value for; the step below
        // strips the null ones. For example, a card with only feed_id and type sends just those
        // two.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("feed_id", request.getFeedId());
        params.put("type", request.getType());
        params.put("item_type", request.getItemType());
        params.put("fid", request.getForumId());
        params.put("uid", request.getUserId());
        params.put("blog_id", request.getBlogId());
        params.put("title", request.getTitle());
        params.put("content", request.getContent());
        // Fields the card does not have are left out rather than sent as "null".
        params.values().removeAll(java.util.Collections.singleton(null));
        // The report is a POST to the signed feed-service URL with no result handler.
        String url = UrlBuilder.buildSignedUrl(activity, "https://search.feedservice.example/api/feed/ignore");
        new HttpTask(activity).post(url, params, null);
    }

    /**
     * Picks the card bean by feed_type. Recommendation cards carry the page's recommended forums or
     * people, or their own "users" list when they have one.
     */
    private Object parseItem(JSONObject itemJson, ArrayList<TapatalkForum> recommendForums, ArrayList<UserBean> recommendUsers) {
        if (itemJson == null) {
            return null;
        }
        JsonHelper helper = new JsonHelper(itemJson);
        // A missing feed_type reads as empty and falls through to the topic parser at the end.
        String feedType = helper.optString("feed_type", "");
        if ("blog".equals(feedType) || "tag_blog".equals(feedType) || "like_blog".equals(feedType)) {
            return BlogParser.parse(itemJson);
        } else if ("follows_forum_feed".equals(feedType) || "follows_subforum_feed".equals(feedType)) {
            FeedFollowForumBean bean = new FeedFollowForumBean();
            // Both follow types fill the same bean, and the stored feed_type tells the two apart.
            bean.setFeedType(feedType);
            bean.setFeedId(helper.optString("feed_id", ""));
            bean.setTapatalkForum(TapatalkForum.getForum(helper.optJSONObject("forum")));
            bean.setSubforumId(helper.optString("sub_forum_id", ""));
            bean.setSubforumName(helper.optString("sub_forum_name", ""));
            bean.setAuid(helper.optInt("au_id"));
            bean.setTtUserName(helper.optString("username", ""));
            bean.setTtUserAvatar(helper.optString("avatar", ""));
            return bean;
        } else if ("follows_like_chat_photo".equals(feedType) || "follows_chat_photo".equals(feedType)) {
            LikePhotoInfoBean bean = new LikePhotoInfoBean();
            bean.setFeedType(feedType);
            bean.setFeedId(helper.optString("feed_id", ""));
            bean.setRoomId(helper.optString("room_id", ""));
            bean.setMessageId(helper.optString("msg_id", ""));
            // A missing post or like time reads as 0.
            bean.setPostTimeStamp(helper.optLong("post_time", 0));
            bean.setLikeTimeStamp(helper.optLong("like_time", 0));
            bean.setChatRoomName(helper.optString("room_name", ""));
            bean.setPhotoUrl(helper.optString("photo_url", ""));
            bean.setAuid(helper.optInt("au_id"));
            bean.setTtUserName(helper.optString("username", ""));
            bean.setTtUserAvatar(helper.optString("avatar", ""));
            return bean;
        } else if ("recommend_forums".equals(feedType) || "people".equals(feedType)) {
            FeedRecommendDataModel model = new FeedRecommendDataModel();
            model.setFeedType(feedType);
            model.setFeedId(helper.optString("feed_id", ""));
            // A card without fid gets "global".
            model.setForumID(helper.optString("fid", "global"));
            model.setForumName(helper.optString("forum_name", ""));
            // A recommend_forums card always takes the page's forum list. A people card uses its
            // own users array when present and otherwise falls back to the page's recommended
            // users. Several people cards may therefore share that one list object.
            if ("recommend_forums".equals(feedType)) {
                model.setDataList(recommendForums);
            } else if (helper.optJSONArray("users") != null) {
                model.setDataList(parseUsers(helper.optJSONArray("users")));
            } else {
                model.setDataList(recommendUsers);
            }
            return model;
        }
        // Any other feed_type is treated as a topic; a null from TopicParser is dropped by the
        // caller.
        return TopicParser.parse(activity, itemJson);
    }

    /**
     * Entries for which TapatalkForum.getForum returns null are left out.
     */
    private static ArrayList<TapatalkForum> parseForums(JSONArray array) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        for (int i = 0; array != null && i < array.length(); i++) {
            TapatalkForum forum = TapatalkForum.getForum(array.optJSONObject(i));
            if (forum != null) {
                forums.add(forum);
            }
        }
        return forums;
    }

    /**
     * Each array position yields one UserBean with au id, avatar and name, with missing strings
     * read as empty. Unlike parseForums, nothing is dropped, so the list has one bean per array
     * entry.
     */
    private static ArrayList<UserBean> parseUsers(JSONArray array) {
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JsonHelper userHelper = new JsonHelper(array.optJSONObject(i));
            UserBean user = new UserBean();
            user.setAuid(userHelper.optInt("au_id"));
            user.setTapaAvatarUrl(userHelper.optString("avatar", ""));
            user.setTapaUsername(userHelper.optString("username", ""));
            users.add(user);
        }
        return users;
    }
}
