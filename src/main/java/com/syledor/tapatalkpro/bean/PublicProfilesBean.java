/*
 * Serializable holder for one public profile, pairing scalar counts and flags with five lists of
 * related items. Getters return the very objects the setters stored, with no copies, so a caller
 * changing a returned list changes the bean. Lists stay null until set, so readers must allow for
 * null as well as empty. Serializing the bean serializes every list element too, so each element
 * type must be serializable.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.chat.ChatRoomListBean;

import java.io.Serializable;
import java.util.List;

/**
 * An app account's public profile: counts, VIP and block state, and the forums, tags, forum
 * accounts and chat rooms it shows.
 */
public class PublicProfilesBean implements Serializable {

    /**
     * Fixed stream version; changing it breaks reading previously serialized profiles.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    private String displayName;
    private String userName;
    /**
     * Counts are ints defaulting to 0; here postCount is a number, while ProfilesCheckFollowBean
     * keeps its post count as text.
     */
    private int followingCount;
    private int followerCount;
    private int postCount;
    private boolean publicProfilesEnable;
    /**
     * vip is text here, not a flag as in ProfilesCheckFollowBean.
     */
    private String vip;
    private boolean isBlocked;
    private boolean isBlocking;
    private boolean following;
    /**
     * Forums appear twice: this list as PublicProfilesForum entries and tapatalkForums as full
     * TapatalkForum objects; they are set separately and nothing keeps them in step.
     */
    private List<PublicProfilesForum> publicProfilesForumses;
    private List<TapatalkForum> tapatalkForums;
    private List<InterestTag> interestTags;
    private List<PublicProfilesForumAccount> publicProfilesForumAccounts;
    /**
     * Chat room entries stored as given; null until set.
     */
    private List<ChatRoomListBean> chatRoomListBeen;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public boolean isPublicProfilesEnable() {
        return publicProfilesEnable;
    }

    public void setPublicProfilesEnable(boolean publicProfilesEnable) {
        this.publicProfilesEnable = publicProfilesEnable;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Takes a Boolean object that is unboxed on assignment, so passing null throws
     * NullPointerException instead of storing false.
     */
    public void setIsFollowing(Boolean following) {
        this.following = following;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * The field names already begin with is, so the setters read setIsBlocked and setIsBlocking.
     */
    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public boolean isBlocking() {
        return isBlocking;
    }

    public void setIsBlocking(boolean isBlocking) {
        this.isBlocking = isBlocking;
    }

    public List<PublicProfilesForum> getPublicProfilesForumses() {
        return publicProfilesForumses;
    }

    public void setPublicProfilesForumses(List<PublicProfilesForum> publicProfilesForumses) {
        this.publicProfilesForumses = publicProfilesForumses;
    }

    public List<TapatalkForum> getTapatalkForums() {
        return tapatalkForums;
    }

    public void setTapatalkForums(List<TapatalkForum> tapatalkForums) {
        this.tapatalkForums = tapatalkForums;
    }

    public List<InterestTag> getInterestTags() {
        return interestTags;
    }

    public void setInterestTags(List<InterestTag> interestTags) {
        this.interestTags = interestTags;
    }

    public List<PublicProfilesForumAccount> getPublicProfilesForumAccounts() {
        return publicProfilesForumAccounts;
    }

    public void setPublicProfilesForumAccounts(List<PublicProfilesForumAccount> publicProfilesForumAccounts) {
        this.publicProfilesForumAccounts = publicProfilesForumAccounts;
    }

    public List<ChatRoomListBean> getChatRoomListBeen() {
        return chatRoomListBeen;
    }

    public void setChatRoomListBeen(List<ChatRoomListBean> chatRoomListBeen) {
        this.chatRoomListBeen = chatRoomListBeen;
    }
}
