package com.syledor.tapatalkpro.directory.messages;

/**
 * Row actions of the message lists: a tap shows the message, a long press offers to hide (delete)
 * it. The swipe calls let the inbox hold its pull-to-refresh while a row is swiped.
 */
interface VisibilityListener {
    void onShow(int position);

    void onHide(int position);

    default void onSwipeStart() {
    }

    default void resetSwipeState() {
    }
}
