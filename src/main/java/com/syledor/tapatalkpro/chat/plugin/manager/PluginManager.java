/*
 * Starts live message links for the active rooms among the user's recent rooms.
 */
package com.syledor.tapatalkpro.chat.plugin.manager;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.room.ChatPluginExecutor;

/**
 * Keeps a live link (ChatPluginExecutor) running for each room the user is in.
 */
public final class PluginManager {
    private final BUser user;

    private PluginManager(BUser user) {
        this.user = user;
    }

    public static PluginManager forUser(BUser user) {
        return new PluginManager(user);
    }

    public final void refresh() {
        // Rooms that already have a link are skipped inside ChatPluginExecutor.execute, which
        // checks ChatManager's plugin map, so calling refresh again starts links only for newly
        // active rooms.
        for (BThread thread : ChatManager.getRecentThreads()) {
            if (ChatManager.isActiveThread(thread.getEntityID())) {
                new ChatPluginExecutor(thread).execute();
            }
        }
    }
}
