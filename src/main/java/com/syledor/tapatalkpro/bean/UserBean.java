/*
 * UserBean holds one person's app-side fields (auid, username, avatar) and forum-side fields (fid,
 * fuid, forum name and avatar), plus the vip and following flags. The numeric ids are stored as
 * int primitives but set through Integer parameters. isTapaUser and getTTUserNameOrUserName derive
 * their answers from these fields, with the app account taking priority over the forum name.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A user as lists of people show them: the app account (au_id) and/or a forum account (fid, uid).
 * Also the entity of the followed-users table.
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int auid;
    private int fid;
    private int fuid;
    private String tapaUsername;
    private String tapaAvatarUrl;
    private String forumUsername;
    private String forumAvatarUrl;
    private String forumName;
    private boolean vip;
    private boolean following;

    /**
     * Auto-unboxes the Integer, so passing null throws NullPointerException. The same holds for
     * setFid and setFuid.
     */
    public void setAuid(Integer auid) {
        this.auid = auid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }

    /** A user with an app account. */
    public boolean isTapaUser() {
        // Only a positive auid counts. The default of 0, or any negative value, means no app
        // account.
        return auid > 0;
    }

    public String getTTUserNameOrUserName() {
        // Prefers the app username when it is non-null and non-empty, and otherwise falls back to
        // the forum username, which may itself be null. For example, tapa "" and forum "bob" gives
        // "bob".
        return tapaUsername != null && tapaUsername.length() > 0 ? tapaUsername : forumUsername;
    }

    public int getAuid() {
        return auid;
    }

    public int getFid() {
        return fid;
    }

    public int getFuid() {
        return fuid;
    }

    public String getTapaUsername() {
        return tapaUsername;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public String getTapaAvatarUrl() {
        return tapaAvatarUrl;
    }

    public void setTapaAvatarUrl(String tapaAvatarUrl) {
        this.tapaAvatarUrl = tapaAvatarUrl;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl;
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Named setIsFollowing, while the getter is isFollowing.
     */
    public void setIsFollowing(boolean following) {
        this.following = following;
    }
}
