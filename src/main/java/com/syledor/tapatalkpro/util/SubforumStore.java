package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The subforum tree of each forum, as the forum's loaders last read it, kept while the app runs.
 * Forum ids may be given as numbers or text.
 */
public class SubforumStore {
    private static final HashMap<String, List<Subforum>> forums = new HashMap<String, List<Subforum>>();

    /** Keeps the forum's subforums (all levels, each with its parent id). */
    public static synchronized void save(Object forumId, List<Subforum> subforums) {
        forums.put(String.valueOf(forumId), new ArrayList<Subforum>(subforums));
    }

    public static synchronized Subforum getSubforum(Object forumId, String subforumId) {
        List<Subforum> list = forums.get(String.valueOf(forumId));
        if (list != null && subforumId != null) {
            for (Subforum subforum : list) {
                if (subforumId.equals(subforum.getSubforumId())) {
                    return subforum;
                }
            }
        }
        return null;
    }

    /** The direct children of the subforum. */
    public static synchronized ArrayList<Subforum> getSubforums(Object forumId, String parentId) {
        ArrayList<Subforum> children = new ArrayList<Subforum>();
        List<Subforum> list = forums.get(String.valueOf(forumId));
        if (list != null && parentId != null) {
            for (Subforum subforum : list) {
                if (parentId.equals(subforum.getParentId())) {
                    children.add(subforum);
                }
            }
        }
        return children;
    }

    /** The subforum and its parents, from it up to the top level. */
    public static synchronized ArrayList<Subforum> getParentChain(Subforum subforum) {
        ArrayList<Subforum> chain = new ArrayList<Subforum>();
        Subforum current = subforum;
        while (current != null && !chain.contains(current)) {
            chain.add(current);
            current = getSubforum(current.getTapatalkForumId(), current.getParentId());
        }
        return chain;
    }

    /** The path of a forum's subforum, from the top level down to it; empty when unknown. */
    public static synchronized ArrayList<Subforum> getBreadcrumb(Object forumId, String subforumId) {
        ArrayList<Subforum> chain = getParentChain(getSubforum(forumId, subforumId));
        Collections.reverse(chain);
        return chain;
    }
}
