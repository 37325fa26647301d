package com.syledor.tapatalkpro.membership;

import android.content.Context;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * The chat rooms the signed-in user follows (is a member of), kept in the prefs, and whether
 * each room shows in the inbox.
 */
public class MembershipManager {
    private static final String KEY_FOLLOWED_ROOMS = "followed_chat_rooms";
    private static final String UPDATE_ROOM_URL = "https://search.forumapp.example/api/firebase/update_room";

    private static SharedPreferences prefs() {
        return PrefsUtil.getPrefs(TapatalkApp.getInstance());
    }

    private static Set<String> followedRooms() {
        return new HashSet<String>(prefs().getStringSet(KEY_FOLLOWED_ROOMS, new HashSet<String>()));
    }

    public static Set<String> getFollowedRoomIds() {
        return followedRooms();
    }

    public static boolean isFollowed(String roomId) {
        return followedRooms().contains(roomId);
    }

    /** A room the user follows or is in: a 1:1 thread, or a room the room list stored as joined. */
    public static boolean isMember(String roomId) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
        return isFollowed(roomId) || thread != null && (thread.getInRoom() || "1to1".equals(thread.getType()));
    }

    public static void follow(Context context, String roomId) {
        Set<String> rooms = followedRooms();
        rooms.add(roomId);
        prefs().edit().putStringSet(KEY_FOLLOWED_ROOMS, rooms).apply();
    }

    public static void removeChatRoom(ChatRoomListBean room) {
        Set<String> rooms = followedRooms();
        if (rooms.remove(room.getRoomId())) {
            prefs().edit().putStringSet(KEY_FOLLOWED_ROOMS, rooms).apply();
        }
    }

    /** 0 shows the room in the inbox, 2 hides it; stored with the room and sent to the server. */
    public static void setInboxVisibility(Context context, BThread thread, int hide) {
        thread.setUserHide(hide);
        DaoCore.updateEntity(thread);
        String url = UrlBuilder.buildSignedUrl(context, UPDATE_ROOM_URL)
                + "&room_id=" + thread.getEntityID() + "&hide=" + hide;
        new HttpTask(context).request(url, null);
    }
}
