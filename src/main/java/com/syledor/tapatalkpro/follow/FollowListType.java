/*
 * Each list type selects one way for FollowListHelper to load its pages.
 */
package com.syledor.tapatalkpro.follow;

/**
 * Which users a FollowListActivity shows.
 */
public enum FollowListType {
    AUID_PROFILE_FOLLOWERS,
    AUID_PROFILE_FOLLOWING,
    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    LIKES_LIST,
    BLOG_LIKER_LIST,
    CHAT_TEXT_LIKER_LIST
}
