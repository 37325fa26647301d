/*
 * A serializable feed card holding the feed id and type, the Tapatalk user (id, name, avatar), the
 * forum, and a subforum id and name. All members are plain fields with getters and setters, and
 * nothing is derived or checked.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A feed card telling that a followed user follows a forum or subforum.
 */
public class FeedFollowForumBean implements Serializable {

    /**
     * The fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String feedId;
    private String feedType;
    /**
     * Defaults to 0 until set.
     */
    private int auid;
    private String ttUserName;
    private String ttUserAvatar;
    /**
     * Held as the whole TapatalkForum object rather than an id.
     */
    private TapatalkForum tapatalkForum;
    /**
     * The subforum id and name are independent Strings and may be null when not set.
     */
    private String subforumId;
    private String subforumName;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public String getSubforumName() {
        return subforumName;
    }

    public void setSubforumName(String subforumName) {
        this.subforumName = subforumName;
    }
}
