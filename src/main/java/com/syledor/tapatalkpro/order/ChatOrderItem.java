package com.syledor.tapatalkpro.order;

import com.braunster.chatsdk.dao.BThread;

/**
 * A chat room as an entry of the user's ordered following list; its order key is the room id, as
 * for ChatRoomListBean.
 */
public final class ChatOrderItem {
    private final String orderKey;

    private ChatOrderItem(String orderKey) {
        this.orderKey = orderKey;
    }

    public static ChatOrderItem fromThread(BThread thread) {
        return new ChatOrderItem(thread.getEntityID());
    }

    public final String getOrderKey() {
        return orderKey;
    }
}
