/*
 * Holds these values in plain fields, each with a getter and a setter that store their argument
 * without checks. A new object starts with zero counts and null references until a caller fills
 * it.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;

import java.io.Serializable;

/**
 * What the server tells when the user enters a forum: unread notifications, the forum's chat room
 * and chat options.
 */
public class ForumInitiateData implements Serializable {

    /**
     * A fixed id lets instances written with Java serialization be read back after compatible
     * edits to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int that defaults to 0 when the reply never sets it.
     */
    private int unreadNotificationCount;
    private ChatRoomListBean chatRoomListBean;
    private ChatUserStatus chatUserStatus;
    private int chatOption;
    /**
     * These two are Boolean wrappers, not booleans, so an unset value stays null and is distinct
     * from false. Unboxing them without a null check throws a NullPointerException.
     */
    private Boolean ttInvite;
    private Boolean rLinkEnabled;

    public int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    public void setUnreadNotificationCount(int unreadNotificationCount) {
        this.unreadNotificationCount = unreadNotificationCount;
    }

    public ChatRoomListBean getChatRoomListBean() {
        return chatRoomListBean;
    }

    public void setChatRoomListBean(ChatRoomListBean chatRoomListBean) {
        this.chatRoomListBean = chatRoomListBean;
    }

    public ChatUserStatus getChatUserStatus() {
        return chatUserStatus;
    }

    public void setChatUserStatus(ChatUserStatus chatUserStatus) {
        this.chatUserStatus = chatUserStatus;
    }

    public int getChatOption() {
        return chatOption;
    }

    public void setChatOption(int chatOption) {
        this.chatOption = chatOption;
    }

    public Boolean getTtInvite() {
        return ttInvite;
    }

    public void setTtInvite(Boolean ttInvite) {
        this.ttInvite = ttInvite;
    }

    public Boolean getRLinkEnabled() {
        return rLinkEnabled;
    }

    public void setRLinkEnabled(Boolean rLinkEnabled) {
        this.rLinkEnabled = rLinkEnabled;
    }
}
