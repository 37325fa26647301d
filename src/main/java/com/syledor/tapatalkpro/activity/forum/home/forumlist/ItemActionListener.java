/*
 * Callback contract through which list rows report a tap or a long press by adapter position.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

public interface ItemActionListener{
    void onItemClick(int pos);
    void onItemLongClick(int pos);
}
