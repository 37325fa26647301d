/*
 * Keeps the forum and a list mode given at construction. parse then turns one get_topic reply
 * struct into a TopicListResponse: the totals and permission flags, the prefix structs, and one
 * Topic per topic struct built by TopicParser.parseTopic. Afterward the mode forces the sticky or
 * announcement flag on every topic, whatever the struct itself said.
 */
package com.syledor.tapatalkpro.bean.request;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.data.TopicListResponse;
import com.syledor.tools.net.MapReader;

import java.util.HashMap;

/**
 * Turns a get_topic reply into a TopicListResponse. The mode is the one the call asked for: ""
 * for normal topics, "TOP" for sticky ones, "ANN" for announcements.
 */
public class ForumTopicRequest {

    private ForumStatus forumStatus;
    private String mode;

    public ForumTopicRequest(ForumStatus forumStatus, String mode) {
        this.forumStatus = forumStatus;
        this.mode = mode;
    }

    /**
     * Null when the reply is not a struct.
     */
    @SuppressWarnings("unchecked")
    public Object parse(Object result) {
        // Any reply that is not a HashMap, including null, gives null, so callers have to tell a
        // missing result apart from an empty list.
        if (!(result instanceof HashMap)) {
            return null;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) result;
        MapReader reader = new MapReader(map);
        TopicListResponse response = new TopicListResponse();
        response.setTotalCount(reader.getValue("total_topic_num", 0));
        response.setCanPost(reader.getValue("can_post", false));
        response.setCanUpload(reader.getValue("can_upload", false));
        response.setPrefixRequired(reader.getValue("require_prefix", false));
        // The reply's forum name is passed to each topic as a fallback, used only when a topic
        // struct has no forum_name of its own.
        String forumName = reader.getString("forum_name", "");
        // MapReader.get is given an empty array as the default, so a missing prefixes or topics
        // key yields no entries. Each element is cast to a HashMap, so an element that is not a
        // struct throws ClassCastException.
        for (Object prefix : (Object[]) MapReader.get(map, "prefixes", new Object[0], true)) {
            response.getPrefixes().add((HashMap<String, Object>) prefix);
        }
        for (Object item : (Object[]) MapReader.get(map, "topics", new Object[0], true)) {
            Topic topic = TopicParser.parseTopic((HashMap<String, Object>) item, forumName, null, forumStatus);
            // "TOP" marks every topic sticky and "ANN" marks every topic an announcement. Any
            // other mode, including "" or null, leaves the flags as parsed; the literal is on the
            // left of equals, so a null mode does not throw.
            if ("TOP".equals(mode)) {
                topic.setSticked(true);
            } else if ("ANN".equals(mode)) {
                topic.setAnn(true);
            }
            response.getTopics().add(topic);
        }
        return response;
    }
}
