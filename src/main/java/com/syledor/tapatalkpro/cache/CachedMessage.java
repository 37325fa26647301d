/*
 * Entity for one cached inbox row, stored through MessageDao and mostly plain fields with getters
 * and setters. The type value decides which fields a row uses. Two transient fields live only in
 * memory: the chat thread, loaded on demand for room rows, and the rendered content. The recipient
 * names are stored as one comma-joined string, readable as that text or as a list.
 */
package com.syledor.tapatalkpro.cache;

import android.text.Spanned;
import android.text.TextUtils;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A row of the inbox: a forum conversation (type 0), a private message (type 1) or a chat room
 * summary (type 2), cached for the signed-in app-account user.
 */
public class CachedMessage {
    private Long id;
    private String userId;
    private String ownerId;
    private String forumId;
    private String messageId;
    private String lastMessageId;
    private String conversationId;
    private String roomId;
    /**
     * Type is an Integer and may be null; getThread treats a null type like any type other than a
     * room.
     */
    private Integer type;
    private Integer boxType;
    /**
     * This field is exposed as getTime and setTime.
     */
    private Date timestamp;
    private String subject;
    private String content;
    /**
     * This one field backs both getRecipientNamesText and getRecipientNames, so setting either
     * form changes the other.
     */
    private String recipientNames;
    private String forumName;
    private String iconUrl;
    private String logo;
    private String roomName;
    /**
     * The flags and counts use wrapper types, so each stays null until it is set.
     */
    private Boolean unread;
    private Integer unreadCount;
    private Boolean newPost;
    private Boolean deleted;
    private Integer userHide;
    /** The chat thread of a room summary; not stored. */
    private transient BThread thread;
    /** The content as shown, made once by the adapter; not stored. */
    private transient Spanned contentSpanned;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getBoxType() {
        return boxType;
    }

    public void setBoxType(Integer boxType) {
        this.boxType = boxType;
    }

    public Date getTime() {
        return timestamp;
    }

    public void setTime(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecipientNamesText() {
        return recipientNames;
    }

    public void setRecipientNamesText(String recipientNames) {
        this.recipientNames = recipientNames;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Boolean isUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Boolean isNewPost() {
        return newPost;
    }

    public void setNewPost(Boolean newPost) {
        this.newPost = newPost;
    }

    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getUserHide() {
        return userHide;
    }

    public void setUserHide(Integer userHide) {
        this.userHide = userHide;
    }

    /** The chat thread of a room summary (type 2), looked up by the room id when not set. */
    public BThread getThread() {
        // The lookup runs only for type 2 rows and only while no thread is held. It uses roomId,
        // falling back to messageId when roomId is null. A found thread is kept in the field; a
        // null result is looked up again on the next call.
        if (thread == null && type != null && type == 2) {
            thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId != null ? roomId : messageId);
        }
        return thread;
    }

    public void setThread(BThread thread) {
        this.thread = thread;
    }

    /** The recipients of a message, kept as one comma-joined text. */
    public ArrayList<String> getRecipientNames() {
        // Null or empty text gives a new empty list; otherwise the text is split on commas, so
        // "ann,bob" gives [ann, bob]. A name that contains a comma comes back as two names. The
        // list is new on each call, so changing it does not change the stored text.
        return recipientNames == null || recipientNames.length() == 0
                ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(recipientNames.split(",")));
    }

    public void setRecipientNames(List<String> names) {
        // An empty list joins to "", which getRecipientNames reads back as an empty list.
        this.recipientNames = TextUtils.join(",", names);
    }

    /**
     * Null until setContentSpanned is called, because it is never stored.
     */
    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public void setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }
}
