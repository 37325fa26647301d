/*
 * A serializable switch for one forum or subforum in the feed. getFeedSwitchs reads it from a JSON
 * object. Two switches are equal when their forum and subforum ids match, whatever their feed
 * flag, so a set holds one switch per pair.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Whether a followed forum (or one of its subforums) shows in the feed.
 */
public class FeedSettingSwitchBean implements Serializable {

    /**
     * The fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String fid;
    private String subforumId;
    private boolean feed;

    /**
     * Reads one switch: {fid, sfid, feed}. Null for a null object.
     */
    public static FeedSettingSwitchBean getFeedSwitchs(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedSettingSwitchBean bean = new FeedSettingSwitchBean();
        // A missing fid or sfid becomes an empty string rather than null.
        bean.setFid(json.optString("fid", ""));
        bean.setSubforumId(json.optString("sfid", ""));
        // A missing feed value counts as 1, so true. Any other number, such as 0, gives false.
        bean.setFeed(json.optInt("feed", 1) == 1);
        return bean;
    }

    /** One switch per forum and subforum. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FeedSettingSwitchBean)) {
            return false;
        }
        FeedSettingSwitchBean other = (FeedSettingSwitchBean) o;
        // String.valueOf turns null into "null", so two switches with null ids compare equal
        // instead of throwing.
        return String.valueOf(fid).equals(String.valueOf(other.fid))
                && String.valueOf(subforumId).equals(String.valueOf(other.subforumId));
    }

    @Override
    public int hashCode() {
        // Built from the same two ids as equals, so equal switches share a hash. For example, fid
        // "5" with sfid "" hashes the text "5|".
        return (fid + "|" + subforumId).hashCode();
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public boolean isFeed() {
        return feed;
    }

    public void setFeed(boolean feed) {
        this.feed = feed;
    }
}
