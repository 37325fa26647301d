package com.syledor.tapatalkpro.bean;

/**
 * A row of the user's followed list (a forum, a chat room or a tag), kept in the user's order.
 */
public interface ForumListItem {

    /** Key of the item in the saved order. */
    String getOrderKey();

    void setListOrder(int order);

    int getListOrder();
}
