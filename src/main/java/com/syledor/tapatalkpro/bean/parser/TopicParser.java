/*
 * Fills a new Topic from one of two source shapes and keeps no state between calls. parseTopic
 * reads a HashMap struct from a forum API reply through MapReader, with a default for each missing
 * key. ForumTopicRequest calls it once for each topic of a get_topic reply. parse reads a JSON
 * object from the feed, which names its ids differently, and also collects the users who replied.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.TypeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;

/**
 * Reads topics: from a forum's API struct (get_topic, get_subscribed_topic, search, ...) and from
 * a feed item of the app's servers.
 */
public class TopicParser {

    /**
     * One topic struct. Text values may come as byte[]; forumName stands in when the struct has no
     * forum_name.
     */
    public static Topic parseTopic(HashMap<String, Object> map, String forumName, Context context,
                                   ForumStatus forumStatus) {
        MapReader reader = new MapReader(map);
        Topic topic = new Topic();
        topic.setId(reader.getString("topic_id", ""));
        topic.setTitle(reader.getString("topic_title", ""));
        topic.setForumId(reader.getString("forum_id", ""));
        // The struct's own forum_name wins; the forumName argument is used only when that key is
        // absent.
        topic.setForumName(reader.getString("forum_name", forumName));
        topic.setPostId(reader.getString("post_id", ""));
        topic.setAuthorId(reader.getString("topic_author_id", ""));
        topic.setAuthorName(reader.getString("topic_author_name", ""));
        topic.setAuthorDisplayName(reader.getString("topic_author_display_name", ""));
        topic.setLastPosterName(reader.getString("last_reply_author_name", ""));
        topic.setLastPosterDisplayName(reader.getString("last_reply_author_display_name", ""));
        topic.setShortContent(reader.getString("short_content", ""));
        topic.setIconUrl(reader.getString("icon_url", ""));
        topic.setReplyCount(reader.getValue("reply_number", 0));
        topic.setViewCount(reader.getValue("view_number", 0));
        topic.setNewPost(reader.getValue("new_post", false));
        topic.setSubscribe(reader.getValue("is_subscribed", false));
        // can_subscribe defaults to true, unlike the other flags, so a struct without the key
        // leaves subscribing allowed.
        topic.setCanSubscribe(reader.getValue("can_subscribe", true));
        topic.setClosed(reader.getValue("is_closed", false));
        topic.setSticked(reader.getValue("is_sticky", false));
        topic.setAnn(reader.getValue("is_announcement", false));
        topic.setDeleted(reader.getValue("is_deleted", false));
        // last_reply_time is read raw from the map. A Date becomes whole seconds since the epoch,
        // so 1,500,000,000,000 ms gives 1,500,000,000. Any other non-null value is kept as text in
        // the last reply time, and the timestamp is left unset.
        Object lastReply = map.get("last_reply_time");
        if (lastReply instanceof Date) {
            topic.setTimeStamp((int) (((Date) lastReply).getTime() / 1000));
        } else if (lastReply != null) {
            topic.setLastReplyTime(TypeUtil.toStr(lastReply));
        }
        // This runs after the Date case above, so an explicit timestamp key overrides a value
        // derived from last_reply_time.
        if (map.containsKey("timestamp")) {
            topic.setTimeStamp(reader.getValue("timestamp", 0));
        }
        // The forum link is copied only when forumStatus and its tapatalkForum are both set;
        // otherwise the topic keeps no link to the app-side forum.
        if (forumStatus != null && forumStatus.tapatalkForum != null) {
            topic.setTapatalkForum(forumStatus.tapatalkForum);
            topic.setTapatalkForumId(forumStatus.getForumId());
        }
        return topic;
    }

    /**
     * One topic of the feed. Null for a null object.
     */
    public static Topic parse(Activity activity, JSONObject json) {
        // A null object gives null rather than an empty Topic.
        if (json == null) {
            return null;
        }
        Topic topic = new Topic();
        topic.setFeedType(json.optString("feed_type", ""));
        topic.setFeedId(json.optString("feed_id", ""));
        // Feed objects use their own key names: fid fills the tapatalk forum id, sfid the forum
        // id, tid the topic id and pid the post id.
        topic.setTapatalkForumId(json.optString("fid", ""));
        topic.setForumId(json.optString("sfid", ""));
        topic.setForumName(json.optString("forum_name", ""));
        topic.setId(json.optString("tid", ""));
        topic.setPostId(json.optString("pid", ""));
        topic.setTitle(json.optString("title", ""));
        topic.setShortContent(json.optString("short_content", ""));
        // The timestamp is read as an int in seconds and is 0 when absent.
        topic.setTimeStamp(json.optInt("timestamp", 0));
        topic.setAuthorId(json.optString("uid", ""));
        // The same username key fills both the author name and the username.
        topic.setAuthorName(json.optString("username", ""));
        topic.setUsername(json.optString("username", ""));
        topic.setTtAuid(json.optInt("au_id", 0));
        topic.setTtUserName(json.optString("tt_username", ""));
        topic.setTtUserAvatar(json.optString("tt_avatar", ""));
        topic.setTopicImgUrl(json.optString("topic_image", ""));
        topic.setTag(json.optString("tag", ""));
        topic.setTagDisplay(json.optString("tag_display", ""));
        topic.setFollowUserId(json.optString("follow_uid", ""));
        topic.setFollowUserName(json.optString("follow_username", ""));
        topic.setLastReplyAuthorName(json.optString("last_reply_username", ""));
        topic.setLastReplyShortContent(json.optString("last_reply_content", ""));
        topic.setReplyCount(json.optInt("reply_count", 0));
        topic.setNewPost(json.optBoolean("new_post", false));
        // Each object in reply_list becomes a TopicReplyInfoBean, appended in array order.
        // Non-object entries are skipped, and a missing array leaves the reply list as the new
        // Topic created it.
        JSONArray replies = json.optJSONArray("reply_list");
        if (replies != null) {
            for (int i = 0; i < replies.length(); i++) {
                JSONObject reply = replies.optJSONObject(i);
                if (reply != null) {
                    TopicReplyInfoBean replyUser = new TopicReplyInfoBean();
                    replyUser.setUserId(reply.optString("uid", ""));
                    replyUser.setAuId(reply.optInt("au_id", 0));
                    replyUser.setDisplayName(reply.optString("display_name", ""));
                    topic.getReplyList().add(replyUser);
                }
            }
        }
        return topic;
    }
}
