/*
 * Serializable holder tying a public profile to one forum account: the forum's id and name plus
 * the account's ids, names, avatar and an identity number, all stored and returned as given.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum account listed on a public profile: the forum and the user's id, name and avatar on it.
 */
public class PublicProfilesForumAccount implements Serializable {

    /**
     * Fixed stream version for serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * fid, auid and uid are strings, so comparing them takes equals rather than ==; nothing here
     * parses or validates them.
     */
    private String fid;
    private String forumName;
    private String auid;
    private String uid;
    private String username;
    private String displayName;
    private String avatar;
    /**
     * userIdentity is a raw int, 0 when never set; nothing here interprets it.
     */
    private int userIdentity;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }
}
