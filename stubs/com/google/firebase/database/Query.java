/*
 * Stand-in for the Firebase Realtime Database Query: a view of one location of the in-memory tree,
 * ordered by priority, bounded and limited, with value listeners fired on change.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String[] path;
    boolean byPriority;
    boolean hasStart;
    Object start;
    boolean hasEnd;
    Object end;
    int limitLast = -1;

    Query(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.byPriority = byPriority;
        query.hasStart = hasStart;
        query.start = start;
        query.hasEnd = hasEnd;
        query.end = end;
        query.limitLast = limitLast;
        return query;
    }

    public Query orderByPriority() {
        Query query = copy();
        query.byPriority = true;
        return query;
    }

    /**
     * Firebase throws an IllegalArgumentException for a limit below 1. This stub accepts 0, which
     * keeps no children, and treats a negative limit as no limit.
     */
    public Query limitToLast(int limit) {
        Query query = copy();
        query.limitLast = limit;
        return query;
    }

    public Query startAt(double value) {
        Query query = copy();
        query.hasStart = true;
        query.start = value;
        return query;
    }

    public Query endAt(double value) {
        Query query = copy();
        query.hasEnd = true;
        query.end = value;
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.hasEnd = true;
        query.end = value;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(this, listener);
    }

    boolean samePath(Query other) {
        return Arrays.equals(path, other.path);
    }

    /** Reads the location now and applies order, bounds and limit to its children. */
    DataSnapshot snapshot(Node root) {
        String key = path.length == 0 ? null : path[path.length - 1];
        Node node = root.get(path);
        node = node == null ? new Node() : node.copy();
        if (!byPriority && !hasStart && !hasEnd && limitLast < 0) {
            return new DataSnapshot(key, node, null);
        }
        if (node.children == null) {
            return new DataSnapshot(key, new Node(), new ArrayList<String>());
        }
        final Map<String, Node> children = node.children;
        List<String> keys = new ArrayList<String>(children.keySet());
        if (byPriority) {
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    int c = comparePriority(children.get(a).priority, children.get(b).priority);
                    return c != 0 ? c : Node.KEY_ORDER.compare(a, b);
                }
            });
        }
        List<String> kept = new ArrayList<String>();
        for (String k : keys) {
            // Without orderByPriority, this stub compares the bounds against child keys.
            // Firebase's default index is priority, so the same startAt or endAt can select
            // different children.
            Object p = byPriority ? children.get(k).priority : k;
            if (hasStart && comparePriority(p, start) < 0) {
                continue;
            }
            if (hasEnd && comparePriority(p, end) > 0) {
                continue;
            }
            kept.add(k);
        }
        if (limitLast >= 0 && kept.size() > limitLast) {
            kept = new ArrayList<String>(kept.subList(kept.size() - limitLast, kept.size()));
        }
        Node result = new Node();
        result.priority = node.priority;
        if (!kept.isEmpty()) {
            result.children = new TreeMap<String, Node>(Node.KEY_ORDER);
            for (String k : kept) {
                result.children.put(k, children.get(k));
            }
        }
        return new DataSnapshot(key, result, kept);
    }

    /** Priority order: no priority first, then numbers, then strings. */
    static int comparePriority(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (ra == 1) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (ra == 2) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
        return 0;
    }

    private static int rank(Object o) {
        return o == null ? 0 : (o instanceof Number ? 1 : 2);
    }
}
