package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.JsonHelper;

import org.json.JSONArray;

/**
 * users/info answer for fetchUserDetails: stores each user's name and avatar, then lets the
 * listener refresh.
 */
final class UsersInfoRefreshCallback implements ChatResultCallback {
    final ChatManager chatManager;
    final RefreshListener listener;

    UsersInfoRefreshCallback(ChatManager manager, RefreshListener listener) {
        this.chatManager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiResponse response) {
        saveUsers(response);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Writes the au_id, username and avatar of each entry onto the stored user; false when the
     * answer holds no user list.
     */
    static boolean saveUsers(ApiResponse response) {
        if (response == null || response.getDataArray() == null) {
            return false;
        }
        JSONArray users = response.getDataArray();
        for (int i = 0; i < users.length(); i++) {
            JsonHelper helper = new JsonHelper(users.optJSONObject(i));
            BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, helper.optString("au_id", ""));
            user.setName(helper.optString("username", ""));
            user.setPictureThumbnail(helper.optString("avatar", ""));
            DaoCore.updateEntity(user);
        }
        return true;
    }
}
