/*
 * Serializable value holder describing one forum user as seen from the signed-in account. It is
 * either created empty and filled through setters, or created in one step by the full constructor,
 * which copies each of its seventeen arguments into the field of the same name. Accessors return
 * the fields as stored, with no derived values.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * What the server says about a forum user seen from the signed-in account: follow state, app
 * account, counts and chat rights.
 */
public class ProfilesCheckFollowBean implements Serializable {

    /**
     * Fixed stream version; changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private boolean is_following;
    private boolean tid;
    private String target_au_id;
    private String avatar;
    private String display_name;
    private String username;
    /**
     * Counts are plain ints, 0 when the bean is built empty; the setters store any value, negative
     * included.
     */
    private int followers;
    private int followings;
    /**
     * vipStatus is text kept beside the boolean vip; the two are stored independently and nothing
     * here links them.
     */
    private String vipStatus;
    private String postCount;
    private String forumName;
    private String forumUsername;
    private boolean canChat;
    private boolean blocked;
    private boolean blocking;
    private boolean vip;
    private boolean forumProfileEnable;

    /**
     * Leaves every field at its Java default: false flags, zero counts and null strings.
     */
    public ProfilesCheckFollowBean() {
    }

    /**
     * Parameters follow field order, and many neighbours share a type, such as the runs of
     * booleans and the two ints, so two swapped arguments still compile and land in the wrong
     * fields.
     */
    public ProfilesCheckFollowBean(boolean is_following, boolean tid, String target_au_id, String avatar,
                                   String display_name, String username, int followers, int followings,
                                   String vipStatus, String postCount, String forumName, String forumUsername,
                                   boolean canChat, boolean blocked, boolean blocking, boolean vip,
                                   boolean forumProfileEnable) {
        this.is_following = is_following;
        this.tid = tid;
        this.target_au_id = target_au_id;
        this.avatar = avatar;
        this.display_name = display_name;
        this.username = username;
        this.followers = followers;
        this.followings = followings;
        this.vipStatus = vipStatus;
        this.postCount = postCount;
        this.forumName = forumName;
        this.forumUsername = forumUsername;
        this.canChat = canChat;
        this.blocked = blocked;
        this.blocking = blocking;
        this.vip = vip;
        this.forumProfileEnable = forumProfileEnable;
    }

    public boolean isIs_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public boolean isTid() {
        return tid;
    }

    public void setTid(boolean tid) {
        this.tid = tid;
    }

    public String getTarget_au_id() {
        return target_au_id;
    }

    public void setTarget_au_id(String target_au_id) {
        this.target_au_id = target_au_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowings() {
        return followings;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    /**
     * vipStatus has a getter but no setter, so only the full constructor gives it a value.
     */
    public String getVipStatus() {
        return vipStatus;
    }

    public void setPostCount(String postCount) {
        this.postCount = postCount;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    /**
     * canChat, blocked and forumProfileEnable likewise have only getters, so they keep their
     * constructor values for the bean's life.
     */
    public boolean isCanChat() {
        return canChat;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }
}
