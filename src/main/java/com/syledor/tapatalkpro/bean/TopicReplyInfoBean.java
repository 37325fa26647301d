/*
 * TopicReplyInfoBean holds one replier's id, au_id and display name as plain fields with
 * accessors. Topic keeps a list of these in replyList, and Topic is put into Intents whole.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A user who replied to a feed topic.
 */
public class TopicReplyInfoBean implements Serializable {

    /**
     * Fixed so serialized copies still match when the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private int auId;
    private String displayName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAuId() {
        return auId;
    }

    public void setAuId(int auId) {
        this.auId = auId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
