/*
 * Builds one row per followed room id from MembershipManager, in that order. Name, logo, type and
 * description come from the room's locally stored thread when one exists.
 */
package com.syledor.tapatalkpro.accounts;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.membership.MembershipManager;

import java.util.ArrayList;

/**
 * The chat rooms the user follows, as rows of the followed list, made from the rooms' local
 * threads.
 */
public final class ChatRoomListCache {

    public static ArrayList<ChatRoomListBean> load() {
        ArrayList<ChatRoomListBean> rooms = new ArrayList<ChatRoomListBean>();
        for (String roomId : MembershipManager.getFollowedRoomIds()) {
            BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
            ChatRoomListBean room = new ChatRoomListBean();
            room.setRoomId(roomId);
            // A room with no local thread still gets a row, but only its id is set.
            if (thread != null) {
                room.setRoomName(thread.getName());
                room.setRoomLogo(thread.getLogo());
                room.setRoomType(thread.getType());
                room.setDescription(thread.getDescription());
            }
            rooms.add(room);
        }
        return rooms;
    }
}
