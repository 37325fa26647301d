package com.syledor.tapatalkpro.membership;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.api.ChatRequester;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.chat.api.RoomAdder;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ForumUtils;

/**
 * The user's membership of chat rooms, kept on the stored room thread (inRoom, userHide).
 */
public final class MembershipManager {

    public static boolean isMember(String roomId) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
        return thread != null && thread.getInRoom();
    }

    public static boolean isFollowed(String roomId) {
        return isMember(roomId);
    }

    /**
     * Joins the room on the server (add_room) and marks the stored thread as joined.
     */
    public static void follow(Context context, final String roomId) {
        new RoomAdder(context).addRoom(null, roomId, new ChatResultCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response != null && response.isSuccess()) {
                    BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
                    if (thread != null) {
                        thread.setInRoom(true);
                        DaoCore.updateEntity(thread);
                    }
                    ForumUtils.notifyChatListChanged();
                }
            }
        });
    }

    /**
     * Shows (0) or hides (2) the room in the inbox, on the server and on the stored thread.
     */
    public static void setInboxVisibility(Context context, BThread thread, int visible) {
        thread.setUserHide(visible);
        DaoCore.updateEntity(thread);
        new ChatRequester(context).fetchByTypeAndCount(thread.getEntityID(), visible, null);
        ForumUtils.notifyChatListChanged();
    }

    /**
     * Leaves the room behind a following-list entry.
     */
    public static void removeChatRoom(ChatRoomListBean room) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, room.getRoomId());
        if (thread != null) {
            ChatManager.getInstance().deleteThread(thread, true);
        }
    }
}
