/*
 * A serializable feed card holding a feed id and type, a forum id and name, and a list of
 * recommended rows. The list is a raw ArrayList, so its element types are not checked here.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A feed card recommending forums or users (dataList holds TapatalkForum or UserBean rows).
 */
public class FeedRecommendDataModel implements Serializable {

    /**
     * The fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String feedId;
    private String feedType;
    private String forumID;
    private String forumName;
    /**
     * Null until setDataList is called. Callers must cast each element themselves.
     */
    private ArrayList dataList;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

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

    public String getForumID() {
        return forumID;
    }

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public ArrayList getDataList() {
        return dataList;
    }
}
