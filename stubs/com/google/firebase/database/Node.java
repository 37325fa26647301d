/*
 * Part of the stand-in for the Firebase Realtime Database: one node of the in-memory tree, a leaf
 * value or named children, with an optional priority.
 */
package com.google.firebase.database;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Node {
    /** Firebase key order: keys that are integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean ai = a.matches("-?\\d{1,18}");
            boolean bi = b.matches("-?\\d{1,18}");
            if (ai && bi) {
                int c = Long.compare(Long.parseLong(a), Long.parseLong(b));
                return c != 0 ? c : a.compareTo(b);
            }
            if (ai != bi) {
                return ai ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    Object value;
    Object priority;
    TreeMap<String, Node> children;

    Node get(String[] path) {
        Node node = this;
        for (String key : path) {
            if (node.children == null || !node.children.containsKey(key)) {
                return null;
            }
            node = node.children.get(key);
        }
        return node;
    }

    /** Writes value (a Map, a leaf or null to remove) at path, creating parents on the way. */
    void set(String[] path, Object newValue, Object newPriority) {
        if (path.length == 0) {
            assign(newValue, newPriority);
            return;
        }
        Node node = this;
        Node[] trail = new Node[path.length];
        for (int i = 0; i < path.length; i++) {
            trail[i] = node;
            if (node.children == null) {
                node.value = null;
                node.children = new TreeMap<String, Node>(KEY_ORDER);
            }
            Node child = node.children.get(path[i]);
            if (child == null) {
                child = new Node();
                node.children.put(path[i], child);
            }
            node = child;
        }
        node.assign(newValue, newPriority);
        // empty nodes do not exist in the tree
        for (int i = path.length - 1; i >= 0; i--) {
            Node child = trail[i].children.get(path[i]);
            if (child.isEmpty()) {
                trail[i].children.remove(path[i]);
            }
            if (!trail[i].children.isEmpty()) {
                break;
            }
            trail[i].children = null;
        }
    }

    private void assign(Object newValue, Object newPriority) {
        priority = newPriority;
        value = null;
        children = null;
        if (newValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) newValue).entrySet()) {
                set(new String[] { String.valueOf(entry.getKey()) }, entry.getValue(), null);
            }
        } else {
            value = newValue;
        }
    }

    boolean isEmpty() {
        return value == null && (children == null || children.isEmpty());
    }

    /** The plain value: a HashMap for a node with children, else the leaf. */
    Object toValue() {
        if (children == null) {
            return value;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, Node> entry : children.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toValue());
        }
        return map;
    }

    Node copy() {
        Node node = new Node();
        node.value = value;
        node.priority = priority;
        if (children != null) {
            node.children = new TreeMap<String, Node>(KEY_ORDER);
            for (Map.Entry<String, Node> entry : children.entrySet()) {
                node.children.put(entry.getKey(), entry.getValue().copy());
            }
        }
        return node;
    }
}
