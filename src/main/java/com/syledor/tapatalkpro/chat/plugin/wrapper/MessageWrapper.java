package com.syledor.tapatalkpro.chat.plugin.wrapper;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;

import java.util.Date;
import java.util.Map;

/**
 * Reads one message node of a room (threads/&lt;room&gt;/messages/&lt;id&gt;, as the chat SDK's
 * sendMessage writes it: uid, payload, type, date, thumbnail, resources, fname, username) into the
 * stored BMessage with the same entity id.
 */
public final class MessageWrapper {
    private final DataSnapshot snapshot;
    private final BMessage message;

    private MessageWrapper(DataSnapshot snapshot, String entityId) {
        this.snapshot = snapshot;
        this.message = DaoCore.fetchOrCreateEntityWithEntityID(BMessage.class, entityId);
        read();
    }

    public static MessageWrapper fromSnapshot(DataSnapshot snapshot, String entityId) {
        return new MessageWrapper(snapshot, entityId);
    }

    /**
     * Sets the message's delivery state.
     */
    public final void prepare(int delivered) {
        message.setDelivered(Integer.valueOf(delivered));
    }

    /**
     * Copies the node's fields onto the message (callers read its date before prepare); the node's
     * "status" (1 = deleted on the server) is kept.
     */
    private void read() {
        Object value = snapshot.getValue();
        if (!(value instanceof Map)) {
            return;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        message.setText(string(map.get("payload")));
        message.setType(Integer.valueOf((int) number(map.get("type"))));
        message.setDate(new Date(number(map.get("date"))));
        message.setStatus(Integer.valueOf((int) number(map.get("status"))));
        message.setImageThumbnail(string(map.get("thumbnail")));
        message.setResourcesPath(string(map.get("resources")));
        message.setForumUserName(string(map.get("fname")));
        message.setSenderName(string(map.get("username")));
        String userId = string(map.get("uid"));
        if (userId != null) {
            BUser sender = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, userId);
            message.setSender(sender);
        }
    }

    public final BMessage getMessage() {
        return message;
    }

    private static String string(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static long number(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0L;
    }
}
