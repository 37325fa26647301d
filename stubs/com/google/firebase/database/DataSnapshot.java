/*
 * Stand-in for the Firebase Realtime Database DataSnapshot: a copy of one location of the
 * in-memory tree as it was when read, children in query order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Node node;
    private final List<String> order;

    DataSnapshot(String key, Node node, List<String> order) {
        this.key = key;
        this.node = node;
        this.order = order;
    }

    public String getKey() {
        return key;
    }

    /** A HashMap for a location with children, a String, Long, Double or Boolean leaf, or null. */
    public Object getValue() {
        return node.toValue();
    }

    public boolean exists() {
        return !node.isEmpty();
    }

    public long getChildrenCount() {
        return node.children == null ? 0 : node.children.size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<DataSnapshot>();
        if (node.children != null) {
            for (String k : order != null ? order : new ArrayList<String>(node.children.keySet())) {
                list.add(new DataSnapshot(k, node.children.get(k), null));
            }
        }
        return list;
    }
}
