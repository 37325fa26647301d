/*
 * Stand-in for the app's own servers (account, follow, search, notification, feed, chat-room and
 * log APIs on the app's hosts): JSON replies {"status", "code", "description", "data"} worked out
 * from the Store. The caller is the user named by au_id whose token matches. Every user is not VIP.
 */
package com.syledor.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class AppApi {
    /** The paths that act for the signed-in user. */
    private static final java.util.Set<String> SIGNED_IN = new java.util.HashSet<String>(java.util.Arrays.asList(
            "/api/user/resend_activation_code", "/api/user/settings/add", "/api/user/account/switches",
            "/api/user/mute_subforum", "/api/user/unmute_subforum", "/api/user/sub_forum/add",
            "/api/user/push_settings/update", "/api/user/follow/add", "/api/user/follow/remove", "/api/user/ban",
            "/api/ignore_user", "/api/user/account/delete", "/delete_from_cloud.php", "/api/onboarding/subscribe",
            "/api/notification/search", "/api/notification/forums/read", "/api/forum/initiate", "/api/feed/list",
            "/api/feed/deleteByTopic", "/api/redirect", "/shareRoom", "/api/user/sub_forum/remove",
            "/api/user/mute_topic", "/api/user/interest/remove", "/api/user/following/order", "/api/feed/ignore",
            "/api/blog/view", "/api/user/forum/add", "/api/user/follow/list", "/api/blog/likers", "/api/ads/config",
            "/api/ads/track", "/api/user/follow/check", "/api/user/subscription/sync", "/api/user/photos", "/api/user/attachments", "/api/user/interest/add", "/api/user/tag/update", "/api/user/tag/unfollow"));
    private final Store store;
    private final Accounts accounts;

    AppApi(Store store) {
        this.store = store;
        this.accounts = new Accounts(store, this);
    }

    StandInServer.Reply handle(String host, String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        if (path.startsWith("/api/user/info/")) {
            return userInfo(path.substring("/api/user/info/".length()), p);
        }
        if (store.files.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
            StandInServer.Reply file = new StandInServer.Reply(200, "image/jpeg", "");
            file.data = store.files.get(path.substring(path.lastIndexOf('/') + 1));
            return file;
        }
        JSONObject me = me(p);
        StandInServer.Reply account = accounts.handle(me, path, p, files);
        if (account != null) {
            return account;
        }
        if (path.endsWith("/cms.php") && store.forumAt(host, path) != null) {
            return json(blogs(store.forumAt(host, path), p));
        }
        switch (path) {
            case "/search_trending":
                return json(search(p.get("key")));
            case "/api/topic_status":
                return json(topicStatus(p.get("fid"), p.get("tid")));
            case "/api/users/info": {
                JSONArray users = new JSONArray();
                for (String id : split(p.get("target_au_ids"))) {
                    JSONObject u = store.user(id);
                    if (u != null) {
                        users.put(publicUser(u).put("is_following", me != null && followOf(me.optString("au_id"), id) != null));
                    }
                }
                return ok(users);
            }
            case "/api/user/public_profile":
                return publicProfile(me, p.get("target_au_id"));
            case "/api/forums/public_status": {
                JSONArray forums = new JSONArray();
                for (String fid : split(p.get("fids"))) {
                    JSONObject f = store.forum(fid);
                    forums.put(new JSONObject().put("id", Integer.parseInt(fid))
                            .put("public_status", f == null || f.optBoolean("deleted") ? "deleted" : "public"));
                }
                return ok(new JSONObject().put("forums", forums));
            }
            case "/api/function_config":
                return ok(store.root.optJSONObject("function_config"));
            case "/api/forum/get": {
                JSONArray forums = new JSONArray();
                for (String fid : split(p.get("fid"))) {
                    JSONObject f = store.forum(fid);
                    if (f != null) {
                        forums.put(forumJson(f));
                    }
                }
                return json(new JSONObject().put("result", true).put("status", true).put("forums", forums));
            }
            case "/log/log_feed":
            case "/common.php":
            case "/api/recommend/forums":
                store.list("logs").put(new JSONObject(p).put("path", path));
                return ok(new JSONObject());
            default:
                break;
        }
        if (!SIGNED_IN.contains(path) && !path.startsWith("/api/firebase/")) {
            return new StandInServer.Reply(404, "application/json", error(404, "no such path: " + path).body);
        }
        if (me == null) {
            return error(p.containsKey("au_id") ? 112 : 111, "invalid token");
        }
        String auId = me.optString("au_id");
        switch (path) {
            case "/api/user/resend_activation_code":
                me.put("activation_sent", me.optInt("activation_sent") + 1);
                return ok(new JSONObject());
            case "/api/user/settings/add":
                settings(me).put(p.get("setting_name"), p.get("value"));
                return ok(settings(me));
            case "/api/user/account/switches": {
                JSONObject a = account(auId, p.get("fid"));
                for (String k : new String[]{"blog", "trending", "new_post", "feed"}) {
                    if (p.containsKey(k)) {
                        a.put(k, Integer.parseInt(p.get(k)));
                    }
                }
                return ok(a);
            }
            case "/api/user/mute_subforum":
            case "/api/user/unmute_subforum": {
                JSONArray muted = account(auId, p.get("fid")).optJSONArray("muted");
                JSONArray kept = new JSONArray();
                for (int i = 0; muted != null && i < muted.length(); i++) {
                    if (!muted.optString(i).equals(p.get("sfid"))) {
                        kept.put(muted.optString(i));
                    }
                }
                if (path.endsWith("/mute_subforum")) {
                    kept.put(p.get("sfid"));
                }
                account(auId, p.get("fid")).put("muted", kept);
                return ok(new JSONObject().put("muted", kept));
            }
            case "/api/user/sub_forum/add": {
                JSONObject a = account(auId, p.get("fid"));
                JSONArray subs = a.optJSONArray("sub_forums");
                a.put("sub_forums", subs = subs == null ? new JSONArray() : subs);
                subs.put(new JSONObject().put("sfid", p.get("sfid")).put("name", p.get("name"))
                        .put("sub_only", p.get("sub_only")).put("push", p.get("push")));
                return ok(a);
            }
            case "/api/user/sub_forum/remove": {
                JSONObject a = account(auId, p.get("fid"));
                JSONArray kept = new JSONArray();
                for (JSONObject sub : Store.items(a.optJSONArray("sub_forums"))) {
                    if (!sub.optString("sfid").equals(p.get("sfid"))) {
                        kept.put(sub);
                    }
                }
                a.put("sub_forums", kept);
                return ok(a);
            }
            case "/api/user/mute_topic":
                store.list("muted_topics").put(new JSONObject().put("au_id", me.optInt("au_id"))
                        .put("fid", p.get("fid")).put("tid", p.get("tid")));
                return ok(new JSONObject());
            case "/api/user/interest/remove":
            case "/api/user/tag/unfollow": {
                JSONObject tag = tag(auId, p.get("tag"));
                if (tag == null) {
                    return error(404, "no such tag");
                }
                Store.remove(store.list("tags"), tag);
                return ok(new JSONObject());
            }
            case "/api/user/following/order":
                me.put("accounts_order", p.get("order"));
                return ok(new JSONObject().put("order", p.get("order")));
            case "/api/user/forum/add": {
                JSONObject a = account(auId, p.get("fid"));
                for (String k : new String[]{"uid", "username", "sub_only", "push"}) {
                    if (p.containsKey(k)) {
                        a.put(k, p.get(k));
                    }
                }
                return ok(new JSONObject().put("fid", a.optInt("fid")).put("uid", a.optString("uid")).put("username", a.optString("username")));
            }
            case "/api/user/follow/list":
            case "/api/blog/likers": {
                java.util.List<String> ids = new java.util.ArrayList<String>();
                if (path.endsWith("/likers")) {
                    JSONObject f = store.forum(p.get("fid"));
                    JSONObject blog = f == null ? null : Store.find(f.optJSONArray("blogs"), "blog_id", p.get("blog_id"));
                    JSONArray likers = blog == null ? null : blog.optJSONArray("likers");
                    for (int i = 0; likers != null && i < likers.length(); i++) {
                        ids.add(likers.optString(i));
                    }
                } else {
                    String target = p.get("target_au_id");
                    if (target == null) {
                        JSONObject member = ForumApi.member(store.forum(p.get("fid")), "user_id", p.get("uid"));
                        target = member == null ? "" : member.optString("au_id");
                    }
                    boolean followers = "followers".equals(p.get("type"));
                    for (JSONObject f : Store.items(store.list("follows"))) {
                        if ((followers ? f.optString("target_au_id") : f.optString("au_id")).equals(target)) {
                            ids.add(followers ? f.optString("au_id") : f.optString("target_au_id"));
                        }
                    }
                }
                int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
                int per = p.containsKey("perpage") ? Integer.parseInt(p.get("perpage")) : 30;
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * per; i >= 0 && i < ids.size() && i < page * per; i++) {
                    JSONObject u = store.user(ids.get(i));
                    // a forum's list names each user's account in that forum
                    JSONObject m = ForumApi.member(store.forum(p.get("fid")), "au_id", ids.get(i));
                    if (u != null) {
                        list.put(publicUser(u).put("fid", m == null ? 0 : Integer.parseInt(p.get("fid"))).put("uid", m == null ? 0 : m.optInt("user_id"))
                                .put("forum_username", m == null ? "" : m.optString("username")).put("is_following", followOf(auId, ids.get(i)) != null));
                    }
                }
                return ok(new JSONObject().put("list", list).put("total", ids.size()));
            }
            case "/api/user/follow/check": {
                JSONObject member = ForumApi.member(store.forum(p.get("fid")), "user_id", p.get("uid"));
                JSONObject u = member == null ? null : store.user(member.optString("au_id"));
                if (u == null) {
                    return ok(new JSONObject().put("is_following", memberFollow(auId, p.get("fid"), p.get("uid")) != null)
                            .put("target_au_id", "0").put("display_name", member == null ? "" : member.optString("username")));
                }
                JSONObject c = counts(u.optString("au_id"));
                return ok(c.put("is_following", followOf(auId, u.optString("au_id")) != null)
                        .put("target_au_id", u.optString("au_id")).put("avatar", u.optString("avatar"))
                        .put("display_name", u.optString("username")));
            }
            case "/api/user/photos":
            case "/api/user/attachments":
                return ok(new JSONObject().put(path.endsWith("/photos") ? "photos" : "attachments", resources(me, path.endsWith("/photos"))));
            case "/api/ads/config": {
                JSONArray ads = new JSONArray();
                for (JSONObject ad : Store.items(store.list("ads"))) {
                    if (ad.optString("fid").equals(p.containsKey("fid") ? p.get("fid") : "0")) {
                        ads.put(ad);
                    }
                }
                return ok(new JSONObject().put("ads", ads));
            }
            case "/api/ads/track":
            case "/api/user/subscription/sync":
                store.list(path.endsWith("/track") ? "ad_events" : "subscription_syncs")
                        .put(new JSONObject(p).put("au_id", me.optInt("au_id")));
                return ok(new JSONObject());
            case "/api/user/push_settings/update": {
                JSONObject a = account(auId, p.get("fid"));
                JSONObject push = new JSONObject(p);
                push.remove("token");
                a.put("push_settings", push);
                return ok(push);
            }
            case "/api/user/follow/add":
            case "/api/user/follow/remove":
                return follow(me, p, path.endsWith("/add"));
            case "/api/user/ban":
            case "/api/ignore_user":
                store.list("blocks").put(new JSONObject().put("au_id", me.optInt("au_id"))
                        .put("target_au_id", p.containsKey("target_au_id") ? p.get("target_au_id") : p.get("uid"))
                        .put("fid", p.get("fid")));
                return ok(new JSONObject());
            case "/api/user/account/delete":
            case "/delete_from_cloud.php": {
                JSONObject a = Store.find(accounts(auId), "fid", p.get("fid"));
                if (a == null) {
                    return error(404, "no such account");
                }
                Store.remove(store.list("accounts"), a);
                return ok(new JSONObject().put("fid", a.optInt("fid")));
            }
            case "/api/onboarding/subscribe":
                for (String fid : split(p.get("data"))) {
                    account(auId, fid);
                }
                return ok(new JSONObject().put("accounts", accounts(auId)));
            case "/api/notification/search":
            case "/api/notification/forums/read":
                return notifications(me, "".equals(p.get("fid")) ? null : p.get("fid"), path.endsWith("/read"));
            case "/api/forum/initiate":
                return initiate(me, p.get("fid"));
            case "/api/feed/list":
                return json(feed(me, p));
            case "/api/feed/deleteByTopic":
            case "/api/feed/ignore":
                store.list("hidden_feed").put(new JSONObject(p).put("au_id", me.optInt("au_id"))
                        .put("tid", p.containsKey("tid") ? p.get("tid") : p.get("feed_id")));
                return ok(new JSONObject());
            case "/api/blog/view":
                store.list("logs").put(new JSONObject(p).put("path", path).put("au_id", me.optInt("au_id")));
                return ok(new JSONObject());
            case "/api/user/interest/add":
                for (String tag : split(p.get("tags"))) {
                    boolean known = false;
                    for (JSONObject t : Store.items(store.list("tags"))) {
                        known |= t.optString("au_id").equals(auId) && t.optString("tag").equals(tag);
                    }
                    if (!known) {
                        store.list("tags").put(new JSONObject().put("au_id", me.optInt("au_id")).put("tag", tag)
                                .put("id", Integer.parseInt(store.newId())));
                    }
                }
                return ok(new JSONObject().put("tags", tags(auId)));
            case "/api/user/tag/update": {
                JSONObject tag = tag(auId, p.get("tag"));
                if (tag == null) {
                    return error(404, "no such tag");
                }
                for (String k : new String[]{"feed", "push"}) {
                    if (p.containsKey(k)) {
                        tag.put("feed".equals(k) ? "show_in_feed" : k, Integer.parseInt(p.get(k)));
                    }
                }
                return ok(new JSONObject().put("tags", tags(auId)));
            }
            case "/api/redirect":
                return ok(new JSONObject().put("url", p.get("url")));
            case "/shareRoom":
                return ok(new JSONObject().put("url", "https://" + host + "/r/" + p.get("room_id")));
            default:
                break;
        }
        if (path.startsWith("/api/firebase/")) {
            return ChatRooms.handle(store, me, path.substring("/api/firebase/".length()), p);
        }
        return new StandInServer.Reply(404, "application/json", error(404, "no such path: " + path).body);
    }

    /** The user whose au_id and token the request carries, or null. */
    private JSONObject me(Map<String, String> p) {
        JSONObject u = p.get("au_id") == null ? null : store.user(p.get("au_id"));
        return u != null && u.optString("token").equals(p.get("token")) ? u : null;
    }

    private StandInServer.Reply userInfo(String auId, Map<String, String> p) throws Exception {
        JSONObject u = store.user(auId);
        if (u == null || !u.optString("token").equals(p.get("token"))) {
            return error(u == null ? 111 : 112, "invalid or expired token");
        }
        JSONObject data = new JSONObject();
        JSONObject basic = publicUser(u).put("email", u.optString("email")).put("token", u.optString("token"))
                .put("email_confirmed", u.optInt("email_confirmed"))
                .put("group_badge_total", unread(u.optString("au_id"), null));
        data.put("basic", basic);
        data.put("allow_username_change", !u.optBoolean("username_changed"));
        if ("1".equals(p.get("settings"))) {
            data.put("settings", settings(u));
        }
        if ("1".equals(p.get("profile"))) {
            data.put("profile", counts(u.optString("au_id")).put("id", u.optInt("au_id")));
        }
        if ("1".equals(p.get("accounts"))) {
            JSONArray forums = new JSONArray();
            JSONArray accounts = new JSONArray();
            for (JSONObject a : Store.items(accounts(auId))) {
                JSONObject f = store.forum(a.optString("fid"));
                if (f != null) {
                    forums.put(forumJson(f));
                    accounts.put(new JSONObject(a.toString()).put("dynamic_token", "dyn-" + auId + "-" + a.optString("fid")));
                }
            }
            data.put("forums", forums);
            data.put("accounts", accounts);
            if (u.has("accounts_order")) {
                data.put("accounts_order", new JSONObject().put("order", u.optString("accounts_order")));
            }
        }
        if ("1".equals(p.get("tags"))) {
            data.put("tags", tags(auId));
        }
        if ("1".equals(p.get("social"))) {
            data.put("social", counts(auId));
        }
        return ok(data);
    }

    private JSONObject tag(String auId, String name) {
        for (JSONObject t : Store.items(store.list("tags"))) {
            if (t.optString("au_id").equals(auId) && t.optString("tag").equals(name)) {
                return t;
            }
        }
        return null;
    }

    /** The user's interest tags as {id, tag, tag_display, img_url, show_in_feed}. */
    private JSONArray tags(String auId) throws Exception {
        JSONArray tags = new JSONArray();
        for (JSONObject t : Store.items(store.list("tags"))) {
            if (t.optString("au_id").equals(auId)) {
                tags.put(new JSONObject().put("id", t.optInt("id")).put("tag", t.optString("tag"))
                        .put("tag_display", t.optString("tag")).put("img_url", "")
                        .put("show_in_feed", t.optInt("show_in_feed", 1)).put("push", t.optInt("push", 1)));
            }
        }
        return tags;
    }

    static JSONObject publicUser(JSONObject u) throws Exception {
        return new JSONObject().put("au_id", u.optInt("au_id")).put("username", u.optString("username"))
                .put("display_name", u.optString("username")).put("avatar", u.optString("avatar")).put("vip", 0);
    }

    JSONObject counts(String auId) throws Exception {
        int followers = 0;
        int following = 0;
        for (JSONObject f : Store.items(store.list("follows"))) {
            followers += f.optString("target_au_id").equals(auId) ? 1 : 0;
            following += f.optString("au_id").equals(auId) ? 1 : 0;
        }
        return new JSONObject().put("follower_count", followers).put("following_count", following);
    }

    private StandInServer.Reply publicProfile(JSONObject me, String target) throws Exception {
        JSONObject u = store.user(target);
        if (u == null) {
            return error(404, "no such user");
        }
        JSONObject data = publicUser(u);
        JSONObject c = counts(target);
        data.put("follower_count", c.optInt("follower_count")).put("following_count", c.optInt("following_count"));
        data.put("is_following", me != null && followOf(me.optString("au_id"), target) != null);
        JSONArray forums = new JSONArray();
        for (JSONObject a : Store.items(accounts(target))) {
            JSONObject f = store.forum(a.optString("fid"));
            if (f != null) {
                forums.put(forumJson(f).put("uid", a.optString("uid")).put("username", a.optString("username")));
            }
        }
        data.put("forums", forums);
        return ok(data.put("tags", tags(target)));
    }

    private JSONObject followOf(String auId, String target) {
        for (JSONObject f : Store.items(store.list("follows"))) {
            if (f.optString("au_id").equals(auId) && f.optString("target_au_id").equals(target)) {
                return f;
            }
        }
        return null;
    }

    private JSONObject memberFollow(String auId, String fid, String uid) {
        for (JSONObject f : Store.items(store.list("member_follows"))) {
            if (f.optString("au_id").equals(auId) && f.optString("fid").equals(fid) && f.optString("uid").equals(uid)) {
                return f;
            }
        }
        return null;
    }

    private StandInServer.Reply follow(JSONObject me, Map<String, String> p, boolean add) throws Exception {
        String target = p.get("target_au_id");
        if (target == null && p.get("fid") != null) {
            JSONObject member = ForumApi.member(store.forum(p.get("fid")), "user_id", p.get("uid"));
            target = member == null ? null : member.optString("au_id");
        }
        if ((target == null || target.length() == 0 || "0".equals(target)) && p.get("fid") != null
                && ForumApi.member(store.forum(p.get("fid")), "user_id", p.get("uid")) != null) {
            JSONObject existing = memberFollow(me.optString("au_id"), p.get("fid"), p.get("uid"));
            if (add && existing == null) {
                store.list("member_follows").put(new JSONObject().put("au_id", me.optInt("au_id")).put("fid", p.get("fid")).put("uid", p.get("uid")));
            } else if (!add && existing != null) {
                Store.remove(store.list("member_follows"), existing);
            }
            return ok(new JSONObject().put("fid", p.get("fid")).put("uid", p.get("uid")).put("is_following", add));
        }
        if (target == null || store.user(target) == null) {
            return error(404, "no such user");
        }
        JSONObject existing = followOf(me.optString("au_id"), target);
        if (add && existing == null) {
            store.list("follows").put(new JSONObject().put("au_id", me.optInt("au_id")).put("target_au_id", Integer.parseInt(target)));
        } else if (!add && existing != null) {
            Store.remove(store.list("follows"), existing);
        }
        return ok(counts(target).put("target_au_id", Integer.parseInt(target)).put("is_following", add));
    }

    private JSONObject search(String key) throws Exception {
        String q = key == null ? "" : key.toLowerCase();
        JSONArray topics = new JSONArray();
        JSONArray forums = new JSONArray();
        for (JSONObject f : Store.items(store.list("forums"))) {
            if (f.optString("name").toLowerCase().contains(q) || f.optString("description").toLowerCase().contains(q)) {
                forums.put(forumJson(f));
            }
            for (JSONObject t : Store.items(f.optJSONArray("topics"))) {
                boolean hit = t.optString("topic_title").toLowerCase().contains(q);
                for (JSONObject post : Store.items(t.optJSONArray("posts"))) {
                    hit |= post.optString("post_content").toLowerCase().contains(q);
                }
                if (hit) {
                    topics.put(topicJson(f, t, "trending"));
                }
            }
        }
        return new JSONObject().put("status", true).put("topics", topics).put("tapatalk_forums", forums)
                .put("recommend_forums", new JSONArray()).put("isSubscribed", false);
    }

    /**
     * A forum's blog (CMS) API: blog_id gives {result:{blog}}, categories=1 gives {result:[categories]},
     * anything else {result:{blogs}} (of cat_id when given).
     */
    private JSONObject blogs(JSONObject forum, Map<String, String> p) throws Exception {
        java.util.Map<String, JSONObject> categories = new java.util.LinkedHashMap<String, JSONObject>();
        JSONArray list = new JSONArray();
        for (JSONObject b : Store.items(forum.optJSONArray("blogs"))) {
            JSONObject author = ForumApi.member(forum, "user_id", b.optString("author_id"));
            JSONObject blog = new JSONObject(b.toString()).put("fid", String.valueOf(forum.optInt("id")))
                    .put("forum_name", forum.optString("name")).put("preview", b.optString("content"))
                    .put("user_id", b.optString("author_id")).put("username", author == null ? "" : author.optString("username"))
                    .put("author", new JSONObject().put("user_id", b.optString("author_id"))
                            .put("name", author == null ? "" : author.optString("username")).put("avatar", ""));
            if (b.optString("blog_id").equals(p.get("blog_id"))) {
                return new JSONObject().put("result", new JSONObject().put("blog", blog));
            }
            JSONObject cat = categories.get(b.optString("cat_id"));
            if (cat == null) {
                cat = new JSONObject().put("cat_id", b.optString("cat_id")).put("name", b.optString("category")).put("parent", "0").put("count", 0);
                categories.put(b.optString("cat_id"), cat);
            }
            cat.put("count", cat.optInt("count") + 1);
            if (p.get("cat_id") == null || p.get("cat_id").equals(b.optString("cat_id"))) {
                list.put(blog);
            }
        }
        if (p.containsKey("blog_id")) {
            return new JSONObject().put("result", false);
        }
        if ("1".equals(p.get("categories"))) {
            return new JSONObject().put("result", new JSONArray(categories.values()));
        }
        return new JSONObject().put("result", new JSONObject().put("blogs", list));
    }

    private JSONObject topicStatus(String fid, String tids) throws Exception {
        JSONObject image = new JSONObject();
        JSONObject thumb = new JSONObject();
        JSONObject f = store.forum(fid);
        for (String tid : split(tids)) {
            JSONObject t = f == null ? null : Store.find(f.optJSONArray("topics"), "topic_id", tid);
            if (t != null && t.has("image")) {
                image.put(tid, t.optString("image"));
                thumb.put(tid, new JSONObject().put("thumb_count", 1).put("thumb_type", 1));
            }
        }
        return new JSONObject().put("status", true).put("image", image).put("thumb", thumb);
    }

    private int unread(String auId, String fid) {
        int n = 0;
        for (JSONObject o : Store.items(store.list("notifications"))) {
            if (o.optString("au_id").equals(auId) && (fid == null || o.optString("fid").equals(fid)) && o.optInt("read") == 0) {
                n++;
            }
        }
        return n;
    }

    private StandInServer.Reply notifications(JSONObject me, String fid, boolean markRead) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject o : Store.items(store.list("notifications"))) {
            if (o.optString("au_id").equals(me.optString("au_id")) && (fid == null || o.optString("fid").equals(fid))) {
                if (markRead) {
                    o.put("read", 1);
                }
                JSONObject f = store.forum(o.optString("fid"));
                list.put(new JSONObject(o.toString()).put("forum_name", f == null ? "" : f.optString("name")));
            }
        }
        return ok(new JSONObject().put("list", list).put("unread", unread(me.optString("au_id"), fid)));
    }

    private StandInServer.Reply initiate(JSONObject me, String fid) throws Exception {
        JSONObject f = store.forum(fid);
        if (f == null) {
            return error(404, "no such forum");
        }
        String status = Store.find(accounts(me.optString("au_id")), "fid", fid) == null ? "guest" : "member";
        JSONObject data = new JSONObject().put("unread_notification_count", unread(me.optString("au_id"), fid))
                .put("forum_info", forumJson(f).put("tt_invite", false).put("chat_option", 1).put("r_link", false));
        for (JSONObject r : Store.items(store.list("rooms"))) {
            if (r.optString("fid").equals(fid)) {
                data.put("room_info", ChatRooms.roomJson(r, me.optString("au_id")).put("user_status",
                        ChatRooms.has(r, "members", me.optString("au_id")) ? "member" : status));
            }
        }
        return ok(data);
    }

    /**
     * The newest topics of the forums asked for (fid=1,2; else the user's forums), with their blog
     * entries (not those the user ignored, nor any when the account switched the forum's blogs
     * off), page by page; "update" counts the topics newer than the newest the user was sent
     * before. Page 1 also carries a card for each kind of suggestion there is: forums the people
     * the user follows are in, the topics with most replies (trending, but not of a forum whose
     * account switched trending off), forums and people the user does not follow, the user's
     * interests (explore). A deleted forum gives nothing.
     */
    private JSONObject feed(JSONObject me, Map<String, String> p) throws Exception {
        String auId = me.optString("au_id");
        java.util.List<String> fids = new java.util.ArrayList<String>(java.util.Arrays.asList(split(p.get("fid"))));
        if (fids.isEmpty()) {
            for (JSONObject a : Store.items(accounts(auId))) {
                fids.add(a.optString("fid"));
            }
        }
        java.util.List<JSONObject> all = new java.util.ArrayList<JSONObject>();
        java.util.List<JSONObject> blogEntries = new java.util.ArrayList<JSONObject>();
        java.util.List<JSONObject> trending = new java.util.ArrayList<JSONObject>();
        JSONArray forums = new JSONArray();
        JSONArray recommendForums = new JSONArray();
        for (JSONObject f : Store.items(store.list("forums"))) {
            String fid = f.optString("id");
            JSONObject account = Store.find(accounts(auId), "fid", fid);
            if (f.optBoolean("deleted")) {
                continue;
            }
            if (!follows(auId, fids, fid)) {
                recommendForums.put(forumJson(f));
            }
            for (JSONObject t : Store.items(f.optJSONArray("topics"))) {
                if (t.optJSONArray("posts") != null && t.optJSONArray("posts").length() > 1 && (account == null || account.optInt("trending", 1) != 0)) {
                    trending.add(topicJson(f, t, "trending"));
                }
            }
            if (!fids.contains(fid)) {
                continue;
            }
            forums.put(forumJson(f));
            for (JSONObject t : Store.items(f.optJSONArray("topics"))) {
                boolean hidden = false;
                for (JSONObject h : Store.items(store.list("hidden_feed"))) {
                    hidden |= h.optString("au_id").equals(auId) && h.optString("tid").equals(t.optString("topic_id"))
                            && (h.optString("fid").length() == 0 || h.optString("fid").equals(fid));
                }
                if (!hidden) {
                    // a topic the user's member subscribed to comes as a subscribed-topic card
                    JSONObject mine = ForumApi.member(f, "au_id", auId);
                    boolean subscribed = mine != null && ChatRooms.has(t, "subscribers", mine.optString("user_id"));
                    all.add(topicJson(f, t, subscribed ? "subscribe_topic" : "new_topic"));
                }
            }
            if (account == null || account.optInt("blog", 1) != 0) {
                for (JSONObject b : Store.items(blogs(f, new java.util.HashMap<String, String>()).getJSONObject("result").optJSONArray("blogs"))) {
                    boolean ignored = false;
                    for (JSONObject h : Store.items(store.list("hidden_feed"))) {
                        ignored |= h.optString("au_id").equals(auId) && h.optString("blog_id").equals(b.optString("blog_id")) && h.optString("fid").equals(fid);
                    }
                    if (!ignored) {
                        blogEntries.add(b.put("feed_type", "blog").put("feed_id", fid + "_blog_" + b.optString("blog_id")));
                    }
                }
            }
        }
        sort(all, "timestamp");
        sort(trending, "reply_count");
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        long sent = me.optLong("feed_sent");
        int update = 0;
        for (JSONObject t : all) {
            update += t.optLong("timestamp") > sent ? 1 : 0;
        }
        if (page == 1 && !all.isEmpty()) {
            me.put("feed_sent", Math.max(sent, all.get(0).optLong("timestamp")));
        }
        all.addAll(blogEntries);
        sort(all, "timestamp");
        JSONArray users = new JSONArray();
        java.util.List<JSONObject> cards = new java.util.ArrayList<JSONObject>();
        for (JSONObject u : Store.items(store.list("users"))) {
            String id = u.optString("au_id");
            if (id.equals(auId)) {
                continue;
            } else if (followOf(auId, id) == null) {
                users.put(publicUser(u));
                continue;
            }
            for (JSONObject a : Store.items(accounts(id))) {
                JSONObject f = store.forum(a.optString("fid"));
                if (f != null && !follows(auId, fids, f.optString("id"))) {
                    cards.add(new JSONObject().put("feed_type", "follows_forum_feed").put("feed_id", "follows_" + id + "_" + f.optString("id"))
                            .put("forum", forumJson(f)).put("au_id", u.optInt("au_id")).put("username", u.optString("username"))
                            .put("avatar", u.optString("avatar")));
                }
            }
        }
        JSONArray tags = tags(auId);
        String[] kinds = {"trend_tags", "recommend_forums", "people", "category"};
        boolean[] has = {!trending.isEmpty(), recommendForums.length() > 0, users.length() > 0, tags.length() > 0};
        for (int i = 0; i < kinds.length; i++) {
            if (has[i]) {
                cards.add(new JSONObject().put("feed_type", kinds[i]).put("feed_id", kinds[i]));
            }
        }
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * 20; i >= 0 && i < all.size() && i < page * 20; i++) {
            items.put(all.get(i));
            if (page == 1 && i % 2 == 1 && !cards.isEmpty()) {
                items.put(cards.remove(0));
            }
        }
        for (int i = 0; page == 1 && i < cards.size(); i++) {
            items.put(cards.get(i));
        }
        return new JSONObject().put("result", true).put("status", true).put("topics", items).put("forums", forums)
                .put("recommend_forums", recommendForums).put("interest_tags", tags).put("recommend_users", users)
                .put("trending", new JSONArray(trending.subList(0, Math.min(5, trending.size())))).put("update", update)
                .put("token", me.optString("token")).put("more", all.size() > page * 20);
    }

    /** Whether the user follows the forum: asked for in the feed or one of the user's accounts. */
    private boolean follows(String auId, java.util.List<String> fids, String fid) throws Exception {
        return fids.contains(fid) || Store.find(accounts(auId), "fid", fid) != null;
    }

    /** Sorts newest (or most) first by the key. */
    private static void sort(java.util.List<JSONObject> list, final String key) {
        java.util.Collections.sort(list, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(key), a.optLong(key));
            }
        });
    }

    JSONArray accounts(String auId) throws Exception {
        JSONArray mine = new JSONArray();
        for (JSONObject a : Store.items(store.list("accounts"))) {
            if (a.optString("au_id").equals(auId)) {
                mine.put(a);
            }
        }
        return mine;
    }

    /** The user's account on a forum, added (as a follow of the forum) when missing. */
    private JSONObject account(String auId, String fid) throws Exception {
        JSONObject a = Store.find(accounts(auId), "fid", fid);
        if (a == null) {
            a = new JSONObject().put("au_id", Integer.parseInt(auId)).put("fid", Integer.parseInt(fid)).put("uid", "").put("username", "");
            store.list("accounts").put(a);
        }
        return a;
    }

    private static JSONObject settings(JSONObject u) throws Exception {
        if (!u.has("settings")) {
            u.put("settings", new JSONObject());
        }
        return u.getJSONObject("settings");
    }

    /** The images (or attachments) of the user's posts on every forum, and (images) of their chat messages. */
    private JSONArray resources(JSONObject me, boolean photos) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject a : Store.items(accounts(me.optString("au_id")))) {
            JSONObject f = store.forum(a.optString("fid"));
            for (JSONObject t : f == null ? new java.util.ArrayList<JSONObject>() : Store.items(f.optJSONArray("topics"))) {
                for (JSONObject post : Store.items(t.optJSONArray("posts"))) {
                    if (!post.optString("post_author_id").equals(a.optString("uid"))) {
                        continue;
                    }
                    JSONArray items = post.optJSONArray(photos ? "images" : "attachments");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject item = photos ? new JSONObject().put("url", items.getString(i)).put("thumb_url", items.getString(i))
                                .put("photo_id", post.optString("post_id") + "_" + i).put("type", "forum")
                                : new JSONObject(items.getJSONObject(i).toString());
                        list.put(item.put("fid", f.optInt("id")).put("tid", t.optString("topic_id")).put("uid", a.optString("uid"))
                                .put("title", photos ? t.optString("topic_title") : item.optString("title"))
                                .put("topic_title", t.optString("topic_title")).put("forum_name", f.optString("name"))
                                .put("forum_username", a.optString("username")).put("dateline", post.optLong("timestamp")));
                    }
                }
            }
        }
        for (JSONObject r : photos ? Store.items(store.list("rooms")) : new java.util.ArrayList<JSONObject>()) {
            for (JSONObject m : Store.items(r.optJSONArray("messages"))) {
                if (m.optString("msg_uid").equals(me.optString("au_id")) && m.has("image")) {
                    list.put(new JSONObject().put("photo_id", m.optString("msg_id")).put("url", m.optString("image"))
                            .put("thumb_url", m.optString("image")).put("type", "chat").put("room_id", r.optString("room_id"))
                            .put("room_type", r.optString("room_type")).put("message_id", m.optString("msg_id"))
                            .put("title", r.optString("room_name")).put("dateline", m.optLong("msg_time")));
                }
            }
        }
        return list;
    }

    /** A topic as the app's own servers list it (feed cards, trending search). */
    private JSONObject topicJson(JSONObject f, JSONObject t, String feedType) throws Exception {
        JSONArray posts = t.optJSONArray("posts");
        JSONObject first = posts == null || posts.length() == 0 ? new JSONObject() : posts.getJSONObject(0);
        JSONObject last = posts == null || posts.length() == 0 ? new JSONObject() : posts.getJSONObject(posts.length() - 1);
        JSONObject author = ForumApi.member(f, "user_id", t.optString("topic_author_id"));
        JSONObject lastAuthor = ForumApi.member(f, "user_id", last.optString("post_author_id"));
        JSONObject sf = Store.find(f.optJSONArray("subforums"), "forum_id", t.optString("forum_id"));
        return new JSONObject().put("feed_type", feedType).put("feed_id", f.optInt("id") + "_" + t.optString("topic_id"))
                .put("fid", f.optInt("id")).put("sfid", t.optString("forum_id")).put("forum_name", sf == null ? f.optString("name") : sf.optString("forum_name"))
                .put("tid", t.optString("topic_id")).put("pid", first.optString("post_id")).put("title", t.optString("topic_title"))
                .put("short_content", first.optString("post_content")).put("timestamp", last.optLong("timestamp", t.optLong("timestamp")))
                .put("uid", t.optString("topic_author_id")).put("username", author == null ? "" : author.optString("username"))
                .put("display_name", author == null ? "" : author.optString("username")).put("au_id", author == null ? 0 : author.optInt("au_id"))
                .put("topic_image", t.optString("image")).put("reply_count", posts == null ? 0 : Math.max(0, posts.length() - 1))
                .put("last_reply_username", lastAuthor == null ? "" : lastAuthor.optString("username"))
                .put("last_reply_content", last.optString("post_content")).put("new_post", false);
    }

    static JSONObject forumJson(JSONObject f) throws Exception {
        return new JSONObject().put("id", f.optInt("id")).put("name", f.optString("name")).put("url", f.optString("url"))
                .put("description", f.optString("description")).put("logo", f.optString("logo"))
                .put("site_type", f.optInt("site_type")).put("sso_enabled", f.optInt("sso_enabled"))
                .put("cms_url", f.optJSONObject("config") == null ? "" : f.optJSONObject("config").optString("cms_url"));
    }

    static String[] split(String list) {
        return list == null || list.length() == 0 ? new String[0] : list.split(",");
    }

    static StandInServer.Reply ok(Object data) throws Exception {
        return json(new JSONObject().put("status", true).put("code", 0).put("description", "").put("data", data));
    }

    static StandInServer.Reply error(int code, String description) throws Exception {
        return json(new JSONObject().put("status", false).put("code", code).put("description", description));
    }

    static StandInServer.Reply json(JSONObject body) {
        return new StandInServer.Reply(200, "application/json", body.toString());
    }
}
