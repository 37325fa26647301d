/*
 * A plain serializable holder: each field has one getter and one setter with no checks, so every
 * value is whatever its caller sets. Fields never set stay null for strings and 0 for numbers. The
 * fixed id keeps serialized copies readable after compatible edits.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A feed card telling that a followed user liked a photo of a chat room.
 */
public class LikePhotoInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String feedId;
    private String feedType;
    /**
     * auid is an int while the room and message ids are strings, so the ids in this bean do not
     * share one type.
     */
    private int auid;
    private String ttUserName;
    private String ttUserAvatar;
    private String roomId;
    private String chatRoomName;
    private String messageId;
    private String photoUrl;
    /**
     * Both times are longs that default to 0 when unset. The like time and the post time are kept
     * apart, and nothing here converts or checks their unit.
     */
    private long likeTimeStamp;
    private long postTimeStamp;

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

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChatRoomName() {
        return chatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getLikeTimeStamp() {
        return likeTimeStamp;
    }

    public void setLikeTimeStamp(long likeTimeStamp) {
        this.likeTimeStamp = likeTimeStamp;
    }

    public long getPostTimeStamp() {
        return postTimeStamp;
    }

    public void setPostTimeStamp(long postTimeStamp) {
        this.postTimeStamp = postTimeStamp;
    }
}
