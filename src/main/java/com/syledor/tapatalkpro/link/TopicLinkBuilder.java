package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Builds the web address of a topic on its forum.
 */
public final class TopicLinkBuilder {

    /**
     * For example forum url "http://f.example/forum/", subforum 3 and topic 42 give
     * "http://f.example/forum/viewtopic.php?f=3&t=42". Announcements have no subforum.
     */
    public static String build(ForumStatus forumStatus, String topicId, String title, String subforumId, boolean isAnn) {
        String url = forumStatus.getUrl();
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        url += "/viewtopic.php?";
        if (!isAnn && subforumId != null && subforumId.length() > 0) {
            url += "f=" + subforumId + "&";
        }
        return url + "t=" + topicId;
    }
}
