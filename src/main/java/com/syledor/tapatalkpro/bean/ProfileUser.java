/*
 * Plain serializable record of one forum user's profile, filled through setters and read through
 * getters with no logic of its own; unset fields keep Java defaults, so strings start null, role 0
 * and ignored false.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum user's profile as the forum's get_user_info gives it.
 */
public class ProfileUser implements Serializable {

    /**
     * Fixed stream version; changing it makes previously serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String username;
    private String displayName;
    private String iconUrl;
    private String currentActivity;
    /**
     * role holds whatever int the caller sets; nothing in this class gives its values a meaning or
     * checks a range.
     */
    private int role;
    private boolean ignored;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }
}
