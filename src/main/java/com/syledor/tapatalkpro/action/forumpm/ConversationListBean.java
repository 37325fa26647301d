/*
 * Holds one page of conversations together with the inbox's total and unread counts. It is
 * Serializable and is the object ConversationListLoader stores in ListCache. The counts can be set
 * only from within its package, through setCounts.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a forum's conversations with the inbox totals.
 */
public class ConversationListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty, never null, and callers fill it through getList.
     */
    private List<Conversation> list = new ArrayList<Conversation>();
    private int conversation_count;
    private int unread_count;

    public List<Conversation> getList() {
        return list;
    }

    public int getConversation_count() {
        return conversation_count;
    }

    public int getUnread_count() {
        return unread_count;
    }

    void setCounts(int conversationCount, int unreadCount) {
        this.conversation_count = conversationCount;
        this.unread_count = unreadCount;
    }
}
