package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Opens a topic from outside its forum, such as a feed card, on the thread screen. A topic with no
 * id (the trending-tags and interests cards) opens nothing.
 */
public final class TopicOpener {

    /** Opens the topic at its start; source names the list it was opened from. */
    public static void openTopic(Activity activity, Topic topic, String channel, String source) {
        open(activity, topic, channel, false);
    }

    /** With toPost, opens the topic at the post the card shows. */
    public static void openTopic(Activity activity, Topic topic, String channel, boolean toPost) {
        open(activity, topic, channel, toPost);
    }

    private static void open(Activity activity, Topic topic, String channel, boolean toPost) {
        if (StringUtil.isEmpty(topic.getId())) {
            return;
        }
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("forum", topic.getTapatalkForum());
        intent.putExtra("forumId", topic.getTapatalkForumId());
        intent.putExtra("channel", channel);
        if (toPost) {
            intent.putExtra("post_id", topic.getPostId());
        }
        activity.startActivity(intent);
    }
}
