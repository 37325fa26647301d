/*
 * Attaches a realtime listener to one room's messages and turns new message nodes into stored
 * BMessage rows passed to the SDK event manager; leaveRoom undoes this. execute registers the
 * instance in ChatManager's plugin map before listening, and leaveRoom removes whatever instance
 * that map holds for the room and detaches its listener.
 */
package com.syledor.tapatalkpro.chat.plugin.room;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

/**
 * The live link to one room: while it runs, messages newer than its start are stored and handed
 * to the chat SDK's message listeners (the open chat screen). One runs per room, kept in
 * ChatManager.getPlugins().
 */
public final class ChatPluginExecutor {
    private final BThread thread;
    private Query query;
    private ValueEventListener listener;

    public ChatPluginExecutor(BThread thread) {
        this.thread = thread;
    }

    public final void execute() {
        // A room that already has an entry is left alone, so a second execute call adds no second
        // listener.
        if (ChatManager.getInstance().getPlugins().containsKey(thread.getEntityID())) {
            return;
        }
        ChatManager.getInstance().getPlugins().put(thread.getEntityID(), this);
        query = FirebaseRefs.threadRef(thread.getEntityID(), thread.getType()).child("messages")
                .orderByPriority().startAt(System.currentTimeMillis());
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each change delivers every matching child again, not only the new one; a stored
                // message that already has a date was handled earlier, since read sets one, so it
                // is skipped to avoid duplicate events.
                for (DataSnapshot child : snapshot.getChildren()) {
                    BMessage stored = DaoCore.fetchEntityWithEntityID(BMessage.class, child.getKey());
                    if (stored != null && stored.getDate() != null) {
                        continue;
                    }
                    MessageWrapper wrapper = MessageWrapper.fromSnapshot(child, child.getKey());
                    // Delivery state 0 is set, and the message is tied to this room before it is
                    // saved and announced.
                    wrapper.prepare(0);
                    BMessage message = wrapper.getMessage();
                    message.setThread(thread);
                    DaoCore.updateEntity(message);
                    ChatManager.getInstance().getNetworkService().getEventManager().onMessageReceived(message);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        query.addValueEventListener(listener);
    }

    /**
     * Stops the live link, takes the user out of the room's members here and on the server, and
     * marks the room as left.
     */
    public final void leaveRoom(boolean notify) {
        ChatPluginExecutor running = ChatManager.getInstance().getPlugins().remove(thread.getEntityID());
        // The instance removed from the map may not be this one, so that instance's own query and
        // listener are detached; when no link was running, only the membership and server steps
        // below run.
        if (running != null && running.query != null) {
            running.query.removeEventListener(running.listener);
        }
        FirebaseRefs.threadRef(thread.getEntityID(), thread.getType()).child("users")
                .child(ChatManager.getInstance().getCurrentUser().getEntityID()).removeValue();
        thread.setInRoom(false);
        DaoCore.updateEntity(thread);
        Context context = TapatalkApp.getInstance();
        new HttpTask(context).request(UrlBuilder.buildSignedUrl(context,
                "https://search.forumapp.example/api/firebase/leave_room") + "&room_id=" + thread.getEntityID(), null);
    }
}
