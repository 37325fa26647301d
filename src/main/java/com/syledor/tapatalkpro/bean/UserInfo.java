/*
 * UserInfo holds the four values needed to identify a profile: forum username, forum user id,
 * avatar url and auid. initUserInfo sets all four together, and each also has its own accessor.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * Who a profile screen opens: a forum user (name, id, avatar) and the app account behind it, if
 * known.
 */
public class UserInfo implements Serializable {

    /**
     * Fixed serialization version, since the object travels as Serializable.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String userId;
    private String avatarUrl;
    private int auid;

    /**
     * Overwrites all four fields at once, including any set earlier through the single setters. An
     * auid of 0 is stored as given.
     */
    public void initUserInfo(String username, String userId, String avatarUrl, int auid) {
        this.username = username;
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.auid = auid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }
}
