/*
 * Stand-in for the Firebase Realtime Database entry point (com.google.firebase.database), which
 * can't be had here. Every reference points into one in-memory tree held by this process.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Node root = new Node();
    final List<Registration> registrations = new ArrayList<Registration>();
    private Handler handler;

    private FirebaseDatabase() {
        // in this process the tree is always reachable
        root.set(new String[] { ".info", "connected" }, Boolean.TRUE, null);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /**
     * The host of the url is ignored: all hosts share the one tree of this process.
     */
    public DatabaseReference getReferenceFromUrl(String url) {
        String path = url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        int query = path.indexOf('?');
        return getReference(query >= 0 ? path.substring(0, query) : path);
    }

    /**
     * The plain value at path now (a HashMap for a node with children), or null. Not a Firebase
     * call: the stand-in app server, which shares this process's tree, reads rooms with it.
     */
    public synchronized Object valueAt(String path) {
        Node node = root.get(split(path));
        return node == null ? null : node.toValue();
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    synchronized void write(String[] path, Object value, Object priority) {
        root.set(path, resolve(value), priority);
        fire();
    }

    synchronized void update(String[] path, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String[] sub = split(entry.getKey());
            String[] full = new String[path.length + sub.length];
            System.arraycopy(path, 0, full, 0, path.length);
            System.arraycopy(sub, 0, full, path.length, sub.length);
            root.set(full, resolve(entry.getValue()), null);
        }
        fire();
    }

    /**
     * Only onDataChange is ever called and never onCancelled, which Firebase calls when a read is
     * refused.
     */
    synchronized void register(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void unregister(Query query, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.query.samePath(query)) {
                registrations.remove(i);
            }
        }
    }

    /** Tells each listener whose data changed since it was last told. */
    private void fire() {
        for (Registration registration : new ArrayList<Registration>(registrations)) {
            deliver(registration);
        }
    }

    private void deliver(final Registration registration) {
        final DataSnapshot snapshot = registration.query.snapshot(root);
        Object value = snapshot.getValue();
        if (registration.delivered && (value == null ? registration.last == null : value.equals(registration.last))) {
            return;
        }
        registration.delivered = true;
        registration.last = value;
        if (registration.once) {
            registrations.remove(registration);
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean active;
                synchronized (FirebaseDatabase.this) {
                    active = registration.once || registrations.contains(registration);
                }
                if (active) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    /** Turns maps and lists into the stored form and fills in server values. */
    static Object resolve(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                // Firebase fills this placeholder with the server's clock. This stub uses the
                // device clock at write time instead.
                return System.currentTimeMillis();
            }
            Map<String, Object> out = new HashMap<String, Object>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                out.put(String.valueOf(entry.getKey()), resolve(entry.getValue()));
            }
            return out;
        }
        // A list is stored under index keys. Since toValue always yields a HashMap, the list reads
        // back as a map, whereas Firebase's getValue gives an ArrayList for mostly sequential
        // integer keys.
        if (value instanceof List) {
            Map<String, Object> out = new HashMap<String, Object>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                out.put(String.valueOf(i), resolve(list.get(i)));
            }
            return out;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            return ((Double) value).longValue();
        }
        return value;
    }

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean delivered;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
