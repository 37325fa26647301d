/*
 * Holds a conversation member's id, name and icon URL as strings, with plain getters and setters.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A member of a forum conversation.
 */
public class Participant implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    /**
     * The only field whose name and accessors keep the underscore form.
     */
    private String icon_url;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
