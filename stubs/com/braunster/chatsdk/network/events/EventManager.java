/*
 * Stand-in for the chat SDK's event manager (com.braunster.chatsdk.network.events): keeps the
 * message listeners by tag and hands each arriving message to those of its thread.
 */
package com.braunster.chatsdk.network.events;

import android.os.Handler;
import android.os.Looper;

import com.braunster.chatsdk.dao.BMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventManager {
    private final Map<String, MessageEventListener> listeners = new LinkedHashMap<String, MessageEventListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Adds the listener, replacing one with the same tag. */
    public synchronized void addEvent(MessageEventListener listener) {
        listeners.put(listener.getTag(), listener);
    }

    public synchronized void removeEventByTag(String tag) {
        listeners.remove(tag);
    }

    public synchronized void removeAll() {
        listeners.clear();
    }

    /** Hands the message, on the main thread, to the listeners of its thread. */
    public void onMessageReceived(final BMessage message) {
        final List<MessageEventListener> targets = new ArrayList<MessageEventListener>();
        synchronized (this) {
            for (MessageEventListener listener : listeners.values()) {
                if (listener.getThreadEntityId() != null
                        && listener.getThreadEntityId().equals(message.getThreadEntryId())) {
                    targets.add(listener);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageEventListener listener : targets) {
                    listener.onMessageReceived(message);
                }
            }
        });
    }
}
