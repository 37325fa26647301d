/*
 * Stand-in for a forum's own server: its XML-RPC API (login, subforums, topics, posts, search,
 * subscriptions, private messages, conversations, moderation), answered from the forum's data in
 * the Store. The forum is the one whose url the request was meant for; the signed-in member is
 * found by the session cookie that login sets. Text comes back as base64 bytes, as forums send it.
 */
package com.syledor.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers a forum's XML-RPC calls from the JSON data in the Store, and keeps login sessions only
 * in an in-memory map, whereas a real forum server keeps its sessions and data itself.
 */
final class ForumApi {
    private final Store store;
    private final Map<String, String[]> sessions = new HashMap<String, String[]>();

    ForumApi(Store store) {
        this.store = store;
    }

    StandInServer.Reply handle(String host, String path, XmlRpc call, String cookies) throws Exception {
        JSONObject forum = store.forumAt(host, path);
        if (forum == null) {
            return new StandInServer.Reply(404, "text/xml", XmlRpc.fault(404, "no forum at " + host + path));
        }
        String[] session = cookies == null ? null : sessions.get(cookie(cookies, "sid"));
        JSONObject me = session != null && session[0].equals(forum.optString("id")) ? member(forum, "user_id", session[1]) : null;
        if ("login".equals(call.method)) {
            JSONObject m = member(forum, "username", call.text(0));
            boolean ok = m != null && m.optString("password").equals(call.text(1)) && !m.optBoolean("banned");
            Map<String, Object> r = result(ok, ok ? "" : "wrong username or password");
            if (!ok) {
                return xml(r);
            }
            return signedIn(forum, m, r);
        }
        if ("sign_in".equals(call.method)) {
            return signIn(forum, call);
        }
        if (("upload_avatar".equals(call.method) || call.method.startsWith("update_")) && me == null) {
            return new StandInServer.Reply(200, "text/xml", XmlRpc.fault(2, "login required"));
        }
        if (("update_password".equals(call.method) || "update_email".equals(call.method))) {
            if (!me.optString("password").equals(call.text(0))) {
                return new StandInServer.Reply(200, "text/xml", XmlRpc.fault(3, "wrong password"));
            }
            me.put("update_password".equals(call.method) ? "password" : "email", call.text(1));
            return xml(result(true, ""));
        }
        Object value = call(forum, me, call, cookies);
        if (value == null) {
            return new StandInServer.Reply(200, "text/xml", XmlRpc.fault(1, "unknown method " + call.method));
        }
        return xml(value);
    }

    /** Opens a session for the member (the sid cookie) and answers the login reply r with their details. */
    private StandInServer.Reply signedIn(JSONObject forum, JSONObject m, Map<String, Object> r) {
        String sid = store.newId();
        sessions.put(sid, new String[]{forum.optString("id"), m.optString("user_id")});
        r.put("user_id", m.optString("user_id"));
        r.put("username", bytes(m.optString("username")));
        // Every permission flag here is a fixed true, and the group id only separates moderators
        // ("4") from everyone else ("2"). A real forum sends the member's own group and rights
        // instead.
        r.put("can_pm", Boolean.TRUE);
        r.put("can_send_pm", Boolean.TRUE);
        r.put("can_search", Boolean.TRUE);
        r.put("can_upload_avatar", Boolean.TRUE);
        r.put("usergroup_id", m.optBoolean("is_mod") ? "4" : "2");
        r.put("can_moderate", Boolean.valueOf(m.optBoolean("is_mod")));
        StandInServer.Reply reply = xml(r);
        reply.cookie = "sid=" + sid + "; Path=/";
        return reply;
    }

    /**
     * sign_in(token, au_id, email, username, password[, custom fields]): the app user (au_id with that
     * token and e-mail) is logged in as their member, or, on a forum with sign-in by app account, a
     * new member is registered with the username and password given.
     */
    private StandInServer.Reply signIn(JSONObject forum, XmlRpc c) throws Exception {
        JSONObject user = store.user(c.text(1));
        if (forum.optInt("sso_enabled") != 1) {
            return xml(result(false, "sso disabled"));
        }
        if (user == null || !user.optString("token").equals(c.text(0)) || !user.optString("email").equals(c.text(2))) {
            return xml(result(false, "invalid app account"));
        }
        JSONObject m = member(forum, "au_id", user.optString("au_id"));
        boolean register = m == null;
        if (register) {
            if (c.text(3).length() == 0 || c.text(4).length() == 0 || member(forum, "username", c.text(3)) != null) {
                return xml(result(false, "username taken or missing"));
            }
            m = new JSONObject().put("user_id", store.newId()).put("username", c.text(3)).put("password", c.text(4))
                    .put("au_id", user.optInt("au_id")).put("is_mod", false);
            forum.getJSONArray("members").put(m);
        }
        Map<String, Object> r = result(true, "");
        r.put("register", Boolean.valueOf(register));
        return signedIn(forum, m, r);
    }

    private Object call(JSONObject forum, JSONObject me, XmlRpc c, String cookies) throws Exception {
        String myId = me == null ? "" : me.optString("user_id");
        switch (c.method) {
            case "logout_user":
                sessions.remove(cookie(cookies, "sid"));
                return result(true, "");
            case "get_config": {
                Map<String, Object> config = new LinkedHashMap<String, Object>();
                JSONObject stored = forum.optJSONObject("config");
                for (java.util.Iterator<String> keys = stored == null ? null : stored.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    config.put(key, stored.get(key));
                }
                config.put("forum_id", String.valueOf(forum.optInt("id")));
                Boolean sso = Boolean.valueOf(forum.optInt("sso_enabled") == 1);
                config.put("sso_login", sso);
                config.put("sso_signin", sso);
                config.put("sso_register", sso);
                return config;
            }
            case "get_forum":
                return subforums(forum, c.text(1).length() > 0 ? c.text(1) : "-1", myId);
            case "get_topic": {
                String sfid = c.text(0);
                String mode = c.text(3);
                List<Object> topics = new ArrayList<Object>();
                for (JSONObject t : Store.items(forum.optJSONArray("topics"))) {
                    if (t.optString("forum_id").equals(sfid) && mode.equals(t.optString("mode"))) {
                        topics.add(0, topicStruct(forum, t, myId));
                    }
                }
                JSONObject sf = Store.find(forum.optJSONArray("subforums"), "forum_id", sfid);
                Map<String, Object> r = page(topics, c.integer(1, 0), c.integer(2, 19), "topics", "total_topic_num");
                r.put("forum_id", sfid);
                r.put("forum_name", bytes(sf == null ? "" : sf.optString("forum_name")));
                r.put("can_post", Boolean.valueOf(me != null));
                r.put("prefixes", new ArrayList<Object>());
                r.put("require_prefix", Boolean.FALSE);
                r.put("can_upload", Boolean.valueOf(me != null));
                return r;
            }
            case "get_thread": {
                JSONObject t = topic(forum, c.text(0));
                if (t == null) {
                    return result(false, "no such topic");
                }
                markRead(t, myId);
                t.put("view_number", t.optInt("view_number") + 1);
                List<Object> posts = new ArrayList<Object>();
                for (JSONObject p : Store.items(t.optJSONArray("posts"))) {
                    Map<String, Object> s = postStruct(forum, t, p);
                    s.putAll(postMedia(forum, p, me != null || forum.getJSONObject("config").optBoolean("guest_okay")));
                    posts.add(s);
                }
                Map<String, Object> r = page(posts, c.integer(1, 0), c.integer(2, 19), "posts", "total_post_num");
                r.putAll(topicStruct(forum, t, myId));
                return r;
            }
            case "new_topic": {
                if (me == null) {
                    return result(false, "login required");
                }
                JSONObject t = new JSONObject().put("topic_id", store.newId()).put("forum_id", c.text(0))
                        .put("topic_title", c.text(1)).put("topic_author_id", myId).put("timestamp", now())
                        .put("posts", new JSONArray().put(post(myId, c.text(2))));
                forum.getJSONArray("topics").put(t);
                Map<String, Object> r = result(true, "");
                r.put("topic_id", t.optString("topic_id"));
                return r;
            }
            case "reply_post": {
                JSONObject t = topic(forum, c.text(1));
                if (me == null || t == null || t.optBoolean("is_closed")) {
                    return result(false, me == null ? "login required" : "cannot reply");
                }
                JSONObject p = post(myId, c.text(3));
                t.getJSONArray("posts").put(p);
                t.put("read_by", new JSONArray().put(myId));
                Map<String, Object> r = result(true, "");
                r.put("post_id", p.optString("post_id"));
                return r;
            }
            case "get_user_topic":
            case "get_user_reply_post": {
                JSONObject who = c.text(1).length() > 0 ? member(forum, "user_id", c.text(1)) : member(forum, "username", c.text(0));
                List<Object> list = new ArrayList<Object>();
                for (JSONObject t : Store.items(forum.optJSONArray("topics"))) {
                    if (who == null) {
                        break;
                    }
                    if ("get_user_topic".equals(c.method) && t.optString("topic_author_id").equals(who.optString("user_id"))) {
                        list.add(topicStruct(forum, t, myId));
                    }
                    for (JSONObject p : Store.items(t.optJSONArray("posts"))) {
                        if ("get_user_reply_post".equals(c.method) && p.optString("post_author_id").equals(who.optString("user_id"))) {
                            Map<String, Object> s = topicStruct(forum, t, myId);
                            s.putAll(postStruct(forum, t, p));
                            list.add(s);
                        }
                    }
                }
                return list;
            }
            case "search":
                if (c.params.size() > 0 && c.params.get(0) instanceof Map) {
                    return search(forum, (Map<?, ?>) c.params.get(0), myId);
                }
                // a plain query string searches like search_topic
            case "search_topic":
            case "search_post": {
                String q = c.text(0).toLowerCase();
                List<Object> list = new ArrayList<Object>();
                for (JSONObject t : Store.items(forum.optJSONArray("topics"))) {
                    boolean hit = t.optString("topic_title").toLowerCase().contains(q);
                    for (JSONObject p : Store.items(t.optJSONArray("posts"))) {
                        hit |= p.optString("post_content").toLowerCase().contains(q);
                    }
                    if (hit) {
                        list.add(topicStruct(forum, t, myId));
                    }
                }
                return page(list, c.integer(1, 0), c.integer(2, 19), "topics", "total_topic_num");
            }
            case "get_latest_topic":
            case "get_unread_topic":
            case "get_participated_topic":
            case "get_subscribed_topic": {
                List<Object> list = new ArrayList<Object>();
                JSONObject named = member(forum, "username", c.text(0));
                String poster = "get_participated_topic".equals(c.method) && named != null ? named.optString("user_id") : myId;
                for (JSONObject t : Store.items(forum.optJSONArray("topics"))) {
                    boolean take = "get_latest_topic".equals(c.method)
                            || "get_unread_topic".equals(c.method) && !ChatRooms.has(t, "read_by", myId)
                            || "get_participated_topic".equals(c.method) && participated(t, poster)
                            || "get_subscribed_topic".equals(c.method) && ChatRooms.has(t, "subscribers", myId);
                    if (take) {
                        list.add(0, topicStruct(forum, t, myId));
                    }
                }
                int first = "get_participated_topic".equals(c.method) ? 1 : 0;
                return page(list, c.integer(first, 0), c.integer(first + 1, 19), "topics", "total_topic_num");
            }
            case "subscribe_topic":
            case "unsubscribe_topic":
            case "subscribe_forum":
            case "unsubscribe_forum": {
                JSONObject target = c.method.endsWith("_topic") ? topic(forum, c.text(0))
                        : Store.find(forum.optJSONArray("subforums"), "forum_id", c.text(0));
                if (me == null || target == null) {
                    return result(false, me == null ? "login required" : "not found");
                }
                if (c.method.startsWith("subscribe")) {
                    ChatRooms.add(target, "subscribers", myId);
                } else {
                    ChatRooms.drop(target, "subscribers", myId);
                }
                return result(true, "");
            }
            case "get_subscribed_forum": {
                List<Object> list = new ArrayList<Object>();
                for (JSONObject sf : Store.items(forum.optJSONArray("subforums"))) {
                    if (ChatRooms.has(sf, "subscribers", myId)) {
                        list.add(forumStruct(sf, myId));
                    }
                }
                return map("total_forums_num", Integer.valueOf(list.size()), "forums", list);
            }
            case "mark_all_as_read":
                for (JSONObject t : Store.items(forum.optJSONArray("topics"))) {
                    if (c.text(0).length() == 0 || t.optString("forum_id").equals(c.text(0))) {
                        markRead(t, myId);
                    }
                }
                return result(me != null, me == null ? "login required" : "");
            case "m_ban_user": {
                if (me == null || !me.optBoolean("is_mod")) {
                    Map<String, Object> r = result(false, "moderator login required");
                    r.put("is_login_mod", Boolean.FALSE);
                    return r;
                }
                JSONObject target = member(forum, "username", c.text(0));
                if (target == null) {
                    return result(false, "no such user");
                }
                // The stub stores ban_expires but never reads it again, so a ban lasts until
                // m_unban_user, and login keeps refusing the member. A real forum lifts a timed
                // ban once it runs out.
                target.put("banned", true).put("ban_reason", c.text(2)).put("ban_expires", c.integer(3, 0));
                return result(true, "");
            }
            case "prefetch_account": {
                JSONObject user = Store.find(store.list("users"), "email", c.text(0));
                JSONObject m = user == null ? null : member(forum, "au_id", user.optString("au_id"));
                return map("result", Boolean.TRUE, "has_user", Boolean.valueOf(m != null),
                        "login_name", bytes(m == null ? "" : m.optString("username")), "custom_register_fields", new ArrayList<Object>());
            }
            case "ignore_user":
                if (me == null || member(forum, "user_id", c.text(0)) == null) {
                    return result(false, me == null ? "login required" : "no such user");
                }
                if (c.integer(1, 1) == 1) {
                    ChatRooms.add(me, "ignored", c.text(0));
                } else {
                    ChatRooms.drop(me, "ignored", c.text(0));
                }
                return result(true, "");
            case "m_unban_user": {
                JSONObject target = member(forum, "username", c.text(0));
                if (me == null || !me.optBoolean("is_mod") || target == null) {
                    return result(false, target == null ? "no such user" : "moderator login required");
                }
                target.put("banned", false);
                return result(true, "");
            }
            case "forget_password": {
                JSONObject who = member(forum, "username", c.text(0));
                if (who == null) {
                    return result(false, "no such user");
                }
                if (c.params.size() > 1) {
                    return result(c.text(1).equals(who.optString("reset_code")), "");
                }
                // The new code is only stored on the member, where a second call with two or more
                // params compares against it. Nothing is sent to the member, although the reply
                // text says a code was sent, while a real forum delivers the code to the member.
                who.put("reset_code", store.newId());
                return result(true, "a reset code was sent");
            }
            case "get_user_info": {
                JSONObject who = c.text(1).length() > 0 ? member(forum, "user_id", c.text(1)) : member(forum, "username", c.text(0));
                return who == null ? result(false, "no such user") : userInfo(forum, who, me);
            }
            case "upload_avatar": {
                Object image = c.params.isEmpty() ? null : c.params.get(0);
                if (!(image instanceof byte[])) {
                    return result(false, "no image");
                }
                me.put("icon_url", store.saveFile((byte[]) image));
                return userInfo(forum, me, me);
            }
            case "thank_post":
            case "like_post":
            case "unlike_post": {
                JSONObject p = postById(forum, c.text(0));
                if (me == null || p == null) {
                    return result(false, me == null ? "login required" : "no such post");
                }
                String list = "thank_post".equals(c.method) ? "thanked_by" : "liked_by";
                if ("unlike_post".equals(c.method)) {
                    ChatRooms.drop(p, list, myId);
                } else {
                    ChatRooms.add(p, list, myId);
                }
                return result(true, "");
            }
            default:
                return Messages.call(store, forum, me, c);
        }
    }

    /** search with a filter struct: keywords, titleonly, showposts, userid, searchuser, threadid, forumid, page, perpage. */
    private Map<String, Object> search(JSONObject forum, Map<?, ?> filter, String myId) {
        String q = text(filter.get("keywords")).toLowerCase();
        boolean titleOnly = "1".equals(text(filter.get("titleonly")));
        boolean showPosts = "1".equals(text(filter.get("showposts")));
        JSONObject byName = member(forum, "username", text(filter.get("searchuser")));
        String userId = text(filter.get("userid")).length() > 0 ? text(filter.get("userid")) : byName == null ? "" : byName.optString("user_id");
        List<Object> topics = new ArrayList<Object>();
        List<Object> posts = new ArrayList<Object>();
        for (JSONObject t : Store.items(forum.optJSONArray("topics"))) {
            // an author name no member has finds nothing
            if (userId.length() == 0 && text(filter.get("searchuser")).length() > 0
                    || text(filter.get("forumid")).length() > 0 && !t.optString("forum_id").equals(text(filter.get("forumid")))
                    || text(filter.get("threadid")).length() > 0 && !t.optString("topic_id").equals(text(filter.get("threadid")))) {
                continue;
            }
            boolean topicHit = t.optString("topic_title").toLowerCase().contains(q)
                    && (userId.length() == 0 || t.optString("topic_author_id").equals(userId));
            for (JSONObject p : Store.items(t.optJSONArray("posts"))) {
                boolean postHit = (!titleOnly && p.optString("post_content").toLowerCase().contains(q) || t.optString("topic_title").toLowerCase().contains(q))
                        && (userId.length() == 0 || p.optString("post_author_id").equals(userId));
                if (postHit) {
                    Map<String, Object> s = topicStruct(forum, t, myId);
                    s.putAll(postStruct(forum, t, p));
                    posts.add(s);
                    topicHit = true;
                }
            }
            if (topicHit) {
                topics.add(topicStruct(forum, t, myId));
            }
        }
        int per = Math.max(1, number(filter.get("perpage"), 20));
        int start = (Math.max(1, number(filter.get("page"), 1)) - 1) * per;
        return showPosts ? page(posts, start, start + per - 1, "posts", "total_post_num")
                : page(topics, start, start + per - 1, "topics", "total_topic_num");
    }

    private static String text(Object v) {
        return v == null ? "" : v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v);
    }

    private static int number(Object v, int def) {
        try {
            return Integer.parseInt(text(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, Object> userInfo(JSONObject forum, JSONObject who, JSONObject me) {
        int posts = 0;
        for (JSONObject t : Store.items(forum.optJSONArray("topics"))) {
            for (JSONObject p : Store.items(t.optJSONArray("posts"))) {
                posts += p.optString("post_author_id").equals(who.optString("user_id")) ? 1 : 0;
            }
        }
        return map("user_id", who.optString("user_id"), "username", bytes(who.optString("username")),
                "display_name", bytes(who.optString("username")), "icon_url", who.optString("icon_url"), "current_activity", bytes(""),
                "is_ignored", Boolean.valueOf(me != null && ChatRooms.has(me, "ignored", who.optString("user_id"))),
                "reg_time", new java.util.Date(who.optLong("reg_time", 1690000000L) * 1000), "custom_fields_list", new ArrayList<Object>(),
                "post_count", Integer.valueOf(posts), "is_ban", Boolean.valueOf(who.optBoolean("banned")),
                "au_id", who.optString("au_id"), "can_ban", Boolean.valueOf(me != null && me.optBoolean("is_mod")), "result", Boolean.TRUE);
    }

    private List<Object> subforums(JSONObject forum, String parent, String myId) throws Exception {
        List<Object> list = new ArrayList<Object>();
        for (JSONObject sf : Store.items(forum.optJSONArray("subforums"))) {
            if (sf.optString("parent_id").equals(parent)) {
                Map<String, Object> s = forumStruct(sf, myId);
                s.put("child", subforums(forum, sf.optString("forum_id"), myId));
                list.add(s);
            }
        }
        return list;
    }

    private static Map<String, Object> forumStruct(JSONObject sf, String myId) {
        return map("forum_id", sf.optString("forum_id"), "forum_name", bytes(sf.optString("forum_name")),
                "description", bytes(sf.optString("description")), "parent_id", sf.optString("parent_id"),
                "sub_only", Boolean.FALSE, "is_subscribed", Boolean.valueOf(ChatRooms.has(sf, "subscribers", myId)),
                "can_subscribe", Boolean.TRUE);
    }

    static Map<String, Object> topicStruct(JSONObject forum, JSONObject t) {
        return topicStruct(forum, t, "");
    }

    static Map<String, Object> topicStruct(JSONObject forum, JSONObject t, String myId) {
        JSONArray posts = t.optJSONArray("posts");
        JSONObject first = posts == null || posts.length() == 0 ? new JSONObject() : posts.optJSONObject(0);
        JSONObject last = posts == null || posts.length() == 0 ? new JSONObject() : posts.optJSONObject(posts.length() - 1);
        JSONObject author = member(forum, "user_id", t.optString("topic_author_id"));
        JSONObject lastAuthor = member(forum, "user_id", last.optString("post_author_id"));
        JSONObject sf = Store.find(forum.optJSONArray("subforums"), "forum_id", t.optString("forum_id"));
        return map("topic_id", t.optString("topic_id"), "topic_title", bytes(t.optString("topic_title")),
                "forum_id", t.optString("forum_id"), "forum_name", bytes(sf == null ? "" : sf.optString("forum_name")),
                "topic_author_id", t.optString("topic_author_id"),
                "topic_author_name", bytes(author == null ? "" : author.optString("username")),
                "short_content", bytes(first.optString("post_content")),
                "last_reply_author_name", bytes(lastAuthor == null ? "" : lastAuthor.optString("username")),
                "reply_number", Integer.valueOf(Math.max(0, posts == null ? 0 : posts.length() - 1)),
                "view_number", Integer.valueOf(t.optInt("view_number")),
                "new_post", Boolean.valueOf(myId.length() > 0 && !ChatRooms.has(t, "read_by", myId)),
                "is_subscribed", Boolean.valueOf(ChatRooms.has(t, "subscribers", myId)), "can_subscribe", Boolean.TRUE,
                "is_closed", Boolean.valueOf(t.optBoolean("is_closed")),
                "timestamp", String.valueOf(last.optLong("timestamp", t.optLong("timestamp"))),
                "icon_url", "");
    }

    private static Map<String, Object> postStruct(JSONObject forum, JSONObject t, JSONObject p) {
        JSONObject author = member(forum, "user_id", p.optString("post_author_id"));
        return map("post_id", p.optString("post_id"), "post_title", bytes(t.optString("topic_title")),
                "post_content", bytes(p.optString("post_content")), "post_author_id", p.optString("post_author_id"),
                "post_author_name", bytes(author == null ? "" : author.optString("username")),
                "timestamp", String.valueOf(p.optLong("timestamp")), "post_time", new java.util.Date(p.optLong("timestamp") * 1000),
                "thanks_count", Integer.valueOf(count(p, "thanked_by")), "like_count", Integer.valueOf(count(p, "liked_by")));
    }

    /**
     * A post's pictures ("images", in its content as [img] tags), its attachments (viewable by members,
     * and by guests where the forum lets them in) and who liked or thanked it.
     */
    private static Map<String, Object> postMedia(JSONObject forum, JSONObject p, boolean canView) {
        StringBuilder content = new StringBuilder(p.optString("post_content"));
        JSONArray images = p.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            content.append("\n[img]").append(images.optString(i)).append("[/img]");
        }
        List<Object> files = new ArrayList<Object>();
        for (JSONObject a : Store.items(p.optJSONArray("attachments"))) {
            files.add(map("filename", bytes(a.optString("title")), "filesize", Integer.valueOf(a.optInt("size")), "url", a.optString("url"),
                    "content_type", a.optString("url").matches("(?i).*\\.(jpe?g|png|gif)") ? "image" : "other", "can_view", Boolean.valueOf(canView)));
        }
        return map("post_content", bytes(content.toString()), "attachments", files,
                "likes_info", users(forum, p.optJSONArray("liked_by")), "thanks_info", users(forum, p.optJSONArray("thanked_by")));
    }

    private static List<Object> users(JSONObject forum, JSONArray ids) {
        List<Object> users = new ArrayList<Object>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject m = member(forum, "user_id", ids.optString(i));
            users.add(map("userid", ids.optString(i), "username", bytes(m == null ? "" : m.optString("username"))));
        }
        return users;
    }

    private JSONObject post(String authorId, String content) throws Exception {
        return new JSONObject().put("post_id", store.newId()).put("post_author_id", authorId)
                .put("post_content", content).put("timestamp", now());
    }

    private static JSONObject topic(JSONObject forum, String id) {
        return Store.find(forum.optJSONArray("topics"), "topic_id", id);
    }

    private static JSONObject postById(JSONObject forum, String id) {
        for (JSONObject t : Store.items(forum.optJSONArray("topics"))) {
            JSONObject p = Store.find(t.optJSONArray("posts"), "post_id", id);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private static boolean participated(JSONObject t, String myId) {
        for (JSONObject p : Store.items(t.optJSONArray("posts"))) {
            if (p.optString("post_author_id").equals(myId)) {
                return true;
            }
        }
        return false;
    }

    private static void markRead(JSONObject t, String myId) throws Exception {
        if (myId.length() > 0) {
            ChatRooms.add(t, "read_by", myId);
        }
    }

    static JSONObject member(JSONObject forum, String key, String value) {
        return forum == null ? null : Store.find(forum.optJSONArray("members"), key, value);
    }

    static Map<String, Object> page(List<Object> all, int start, int end, String name, String totalName) {
        List<Object> part = new ArrayList<Object>();
        for (int i = Math.max(0, start); i <= end && i < all.size(); i++) {
            part.add(all.get(i));
        }
        return map(totalName, Integer.valueOf(all.size()), name, part);
    }

    static Map<String, Object> result(boolean ok, String text) {
        return map("result", Boolean.valueOf(ok), "result_text", bytes(text));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return m;
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int count(JSONObject o, String list) {
        JSONArray a = o.optJSONArray(list);
        return a == null ? 0 : a.length();
    }

    private static String cookie(String header, String name) {
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private static StandInServer.Reply xml(Object value) {
        return new StandInServer.Reply(200, "text/xml", XmlRpc.response(value));
    }
}
