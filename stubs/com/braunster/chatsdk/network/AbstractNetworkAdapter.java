/*
 * Stand-in for the chat SDK's network adapter (com.braunster.chatsdk.network): signs in, creates
 * 1:1 threads, sends messages and leaves threads through the realtime database stand-in, and keeps
 * the local store (DaoCore) in step. The app's adapter extends it and may say where threads live
 * (getThreadRef).
 *
 * A message is stored at <thread>/messages/<message id> as {uid, payload, type, date, thumbnail,
 * resources, fuid, fname, username} with its date (ms) as priority.
 */
package com.braunster.chatsdk.network;

import android.content.Context;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.events.EventManager;
import com.braunster.chatsdk.object.BError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public abstract class AbstractNetworkAdapter {
    /** login-type value: sign in with a custom token given under "token". */
    public static final int LOGIN_TYPE_CUSTOM_TOKEN = 7;

    private static final String AUTH_ID = "authentication-id";

    protected final Context context;
    private final EventManager eventManager;

    public AbstractNetworkAdapter(Context context) {
        this.context = context;
        BNetworkManager.init(context);
        eventManager = new EventManager();
    }

    /** A map of keys[i] to values[i]. */
    public static Map<String, Object> getMap(String[] keys, Object... values) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /** The thread's location in the realtime database. */
    public DatabaseReference getThreadRef(BThread thread) {
        return FirebaseDatabase.getInstance().getReference("threads").child(thread.getEntityID());
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /** The signed-in user's id, or null. */
    public String getCurrentUserEntityId() {
        String id = BNetworkManager.preferences.getString(AUTH_ID, "");
        return id.length() == 0 ? null : id;
    }

    /** The stored user with this id (stored now when it was not). */
    public BUser getUser(String entityId) {
        return DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, entityId);
    }

    /**
     * Signs in with {"login-type": 7, "token": custom token}; resolves with the signed-in BUser.
     */
    public Promise<Object, BError, Void> authenticateWithMap(Map<String, Object> details) {
        Deferred<Object, BError, Void> deferred = new DeferredObject<Object, BError, Void>();
        Object type = details.get("login-type");
        if (!(type instanceof Number) || ((Number) type).intValue() != LOGIN_TYPE_CUSTOM_TOKEN) {
            return deferred.reject(new BError(BError.UNSUPPORTED, "login-type " + type));
        }
        FirebaseUser user = FirebaseAuth.getInstance().signInWithCustomToken((String) details.get("token"));
        if (user == null) {
            return deferred.reject(new BError(BError.AUTH_FAILED, "invalid token"));
        }
        BNetworkManager.preferences.edit().putString(AUTH_ID, user.getUid()).apply();
        return deferred.resolve(getUser(user.getUid()));
    }

    public void logout(Context context) {
        eventManager.removeAll();
        FirebaseAuth.getInstance().signOut();
        BNetworkManager.preferences.edit().remove(AUTH_ID).apply();
    }

    /**
     * Creates the 1:1 thread of the signed-in user and the one user given, id "0-<lower id>-<higher
     * id>", here and in the realtime database; resolves with the BThread.
     */
    public Promise<BThread, BError, Void> createThreadWithUsers(Context context, List<BUser> users) {
        Deferred<BThread, BError, Void> deferred = new DeferredObject<BThread, BError, Void>();
        String me = getCurrentUserEntityId();
        if (me == null) {
            return deferred.reject(new BError(BError.NOT_LOGGED_IN, "not logged in"));
        }
        if (users.size() != 1) {
            return deferred.reject(new BError(BError.UNSUPPORTED, "only 1:1 threads"));
        }
        BUser friend = getUser(users.get(0).getEntityID());
        if (users.get(0).getName() != null) {
            friend.setName(users.get(0).getName());
        }
        if (users.get(0).getPictureThumbnail() != null) {
            friend.setPictureThumbnail(users.get(0).getPictureThumbnail());
        }
        DaoCore.updateEntity(friend);
        String other = friend.getEntityID();
        boolean meFirst = me.matches("\\d+") && other.matches("\\d+")
                ? Long.parseLong(me) < Long.parseLong(other) : me.compareTo(other) < 0;
        BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class,
                "0-" + (meFirst ? me + "-" + other : other + "-" + me));
        Date now = new Date();
        thread.setType("1to1");
        thread.setCreationDate(now);
        thread.setCreatorEntityId(me);
        thread.setName(friend.getName());
        thread.setDeleted(false);
        // shown in the inbox, as the room list (user_hide 0) gives a room the user has not hidden,
        // and with the creator's role (2) that the room list gives the user who created the room
        thread.setUserHide(0);
        thread.setRole(2);
        DaoCore.updateEntity(thread);
        BLinkData.saveLink(getUser(me), thread, now.getTime(), 0);
        BLinkData.saveLink(friend, thread, now.getTime(), 0);

        DatabaseReference ref = getThreadRef(thread);
        ref.child("details").setValue(getMap(new String[] { "creation-date", "type", "creator" },
                now.getTime(), "1to1", me));
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        for (String uid : new String[] { me, other }) {
            ref.child("users").child(uid).setValue(true);
            root.child("users").child(uid).child("threads").child(thread.getEntityID()).setValue(true);
        }
        return deferred.resolve(thread);
    }

    /** Writes the message into its thread's messages and resolves with it. */
    public Promise<BMessage, BError, BMessage> sendMessage(BMessage message) {
        Deferred<BMessage, BError, BMessage> deferred = new DeferredObject<BMessage, BError, BMessage>();
        BThread thread = message.getThread();
        if (thread == null) {
            return deferred.reject(new BError(BError.NO_THREAD, "message has no thread"));
        }
        DatabaseReference messages = getThreadRef(thread).child("messages");
        DatabaseReference ref = message.getEntityID() != null ? messages.child(message.getEntityID()) : messages.push();
        if (message.getDate() == null) {
            message.setDate(new Date());
        }
        message.setEntityID(ref.getKey());
        DaoCore.updateEntity(message);
        ref.setValue(messageToMap(message), message.getDate().getTime());
        return deferred.resolve(message);
    }

    /** Takes the signed-in user out of the thread in the realtime database. */
    public Promise<Void, BError, Void> deleteThread(BThread thread) {
        Deferred<Void, BError, Void> deferred = new DeferredObject<Void, BError, Void>();
        String me = getCurrentUserEntityId();
        if (me == null) {
            return deferred.reject(new BError(BError.NOT_LOGGED_IN, "not logged in"));
        }
        getThreadRef(thread).child("users").child(me).removeValue();
        FirebaseDatabase.getInstance().getReference().child("users").child(me).child("threads")
                .child(thread.getEntityID()).removeValue();
        return deferred.resolve(null);
    }

    private Map<String, Object> messageToMap(BMessage message) {
        BUser sender = message.getSender();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", sender != null ? sender.getEntityID() : getCurrentUserEntityId());
        map.put("payload", message.getText());
        map.put("type", message.getType());
        map.put("date", message.getDate().getTime());
        map.put("thumbnail", message.getImageThumbnail());
        map.put("resources", message.getResourcesPath());
        map.put("fuid", message.getForumUid());
        map.put("fname", message.getForumUserName());
        map.put("username", message.getSenderName());
        return map;
    }
}
