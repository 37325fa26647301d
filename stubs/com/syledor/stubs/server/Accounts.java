/*
 * Stand-in for the app's account server: joining as a guest, signing in (password or a sign-in
 * service's e-mail), signing up, name and e-mail checks, renaming, avatars and uploads, and the
 * onboarding look-ups (people and forums to follow, forum search). New users are kept in the Store;
 * none is VIP.
 */
package com.syledor.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class Accounts {
    private final Store store;
    private final AppApi api;

    Accounts(Store store, AppApi api) {
        this.store = store;
        this.api = api;
    }

    /** The reply for an account path, or null when the path is not one of these. */
    StandInServer.Reply handle(JSONObject me, String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        switch (path) {
            case "/api/user/silent_join": {
                String id = store.newId();
                JSONObject u = newUser("guest" + id, "", "");
                u.put("device_id", p.get("device_id"));
                // the forums, people and interests picked in onboarding become the new account's
                for (String fid : AppApi.split(p.get("fids"))) {
                    store.list("accounts").put(new JSONObject().put("au_id", u.optInt("au_id")).put("fid", Integer.parseInt(fid)).put("uid", "").put("username", ""));
                }
                // a person picked under several forums is followed once
                for (String target : new java.util.LinkedHashSet<String>(java.util.Arrays.asList(AppApi.split(p.get("followee_ids"))))) {
                    store.list("follows").put(new JSONObject().put("au_id", u.optInt("au_id")).put("target_au_id", Integer.parseInt(target)));
                }
                for (String tag : AppApi.split(p.get("tags"))) {
                    store.list("tags").put(new JSONObject().put("id", Integer.parseInt(store.newId())).put("au_id", u.optInt("au_id")).put("tag", tag));
                }
                return AppApi.ok(account(u, true));
            }
            case "/api/user/sign_in": {
                String name = p.containsKey("username") ? p.get("username") : p.get("email");
                JSONObject u = store.userByName(name);
                if (u == null) {
                    u = Store.find(store.list("users"), "email", name);
                }
                if (u == null || u.optString("password").length() == 0 || !u.optString("password").equals(p.get("password"))) {
                    return AppApi.error(1, "Wrong username or password");
                }
                return AppApi.ok(account(u, false));
            }
            case "/api/user/oauth_sign_in": {
                String email = p.get("email");
                if (email == null || email.length() == 0 || p.get("token") == null || p.get("token").length() == 0) {
                    return AppApi.error(1, "sign-in service refused");
                }
                JSONObject u = Store.find(store.list("users"), "email", email);
                boolean register = u == null;
                if (register) {
                    u = newUser(freeName(email.replaceAll("@.*", "")), email, "");
                    u.put("email_confirmed", 1);
                    avatar(u, p.get("avatar"));
                }
                return AppApi.ok(account(u, register));
            }
            case "/api/user/sign_up": {
                if (taken("username", p.get("username")) || taken("email", p.get("email")) || invalid(p.get("username"))
                        || p.get("password") == null || p.get("password").length() == 0) {
                    return AppApi.error(1, "The username or e-mail is taken or invalid");
                }
                JSONObject u = newUser(p.get("username"), p.get("email"), p.get("password"));
                avatar(u, p.get("avatar"));
                return AppApi.ok(account(u, true));
            }
            case "/api/user/check_email": {
                String wanted = p.get("username") != null && p.get("username").length() > 0 ? p.get("username")
                        : String.valueOf(p.get("email")).replaceAll("@.*", "");
                return AppApi.ok(new JSONObject().put("is_taken", taken("email", p.get("email")))
                        .put("suggested_username", freeName(wanted)));
            }
            case "/api/user/check_username":
                if (invalid(p.get("username"))) {
                    return AppApi.error(1, "A username needs 3 to 20 letters, digits or _");
                }
                return AppApi.ok(new JSONObject().put("is_taken", taken("username", p.get("username"))));
            case "/api/recommend/people": {
                JSONObject users = new JSONObject();
                for (String fid : AppApi.split(p.get("fids"))) {
                    JSONObject f = store.forum(fid);
                    JSONArray people = new JSONArray();
                    for (JSONObject m : f == null ? new java.util.ArrayList<JSONObject>() : Store.items(f.optJSONArray("members"))) {
                        JSONObject u = m.has("au_id") ? store.user(m.optString("au_id")) : null;
                        if (u != null && (me == null || !u.optString("au_id").equals(me.optString("au_id")))) {
                            people.put(AppApi.publicUser(u).put("fid", f.optInt("id")).put("uid", m.optString("user_id"))
                                    .put("forum_username", m.optString("username")));
                        }
                    }
                    if (f != null) {
                        users.put(f.optString("name"), people);
                    }
                }
                return AppApi.ok(new JSONObject().put("users", users));
            }
            case "/api/recommend/similar_forums":
            case "/api/forum/search": {
                java.util.List<String> asked = java.util.Arrays.asList(AppApi.split(p.get("fids")));
                // several keywords come joined with commas; a forum matches when any of them does
                String[] keywords = (p.get("q") == null ? "" : p.get("q").toLowerCase()).split(",");
                JSONArray all = new JSONArray();
                for (JSONObject f : Store.items(store.list("forums"))) {
                    boolean take = path.endsWith("/similar_forums") && !asked.contains(f.optString("id"));
                    for (String q : path.endsWith("/search") ? keywords : new String[0]) {
                        take |= (f.optString("name") + " " + f.optString("description")).toLowerCase().contains(q.trim());
                    }
                    if (take) {
                        all.put(AppApi.forumJson(f));
                    }
                }
                int per = p.containsKey("perpage") ? Integer.parseInt(p.get("perpage")) : 10;
                int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
                JSONArray forums = new JSONArray();
                for (int i = (page - 1) * per; i >= 0 && i < all.length() && i < page * per; i++) {
                    forums.put(all.get(i));
                }
                JSONObject data = new JSONObject().put("forums", forums);
                if (path.endsWith("/search")) {
                    data.put("recommend_forums", new JSONArray()).put("label", "");
                }
                return AppApi.ok(data);
            }
            case "/upload.php": {
                byte[] file = files.get("uploadfile");
                if (me == null || file == null) {
                    return AppApi.json(new JSONObject().put("status", false).put("description", me == null ? "invalid token" : "no file"));
                }
                String url = store.saveFile(file);
                if ("1".equals(p.get("type"))) {
                    me.put("avatar", url);
                }
                return AppApi.json(new JSONObject().put("status", true).put("url", url).put("description", ""));
            }
            case "/api/user/forget_password": {
                String account = p.get("account");
                JSONObject u = store.userByName(account);
                if (u == null) {
                    u = Store.find(store.list("users"), "email", account);
                }
                if (u == null || account == null || account.length() == 0) {
                    return AppApi.error(1, "No account found");
                }
                u.put("reset_requested", u.optInt("reset_requested") + 1);
                return AppApi.ok(new JSONObject());
            }
            case "/api/interest/list": {
                java.util.Set<String> names = new java.util.LinkedHashSet<String>();
                JSONArray seeded = store.root.optJSONArray("interests");
                for (int i = 0; seeded != null && i < seeded.length(); i++) {
                    names.add(seeded.optString(i));
                }
                for (JSONObject t : Store.items(store.list("tags"))) {
                    names.add(t.optString("tag"));
                }
                JSONArray tags = new JSONArray();
                int id = 1;
                for (String name : names) {
                    tags.put(new JSONObject().put("id", id++).put("tag", name).put("tag_display", name).put("img_url", "").put("show_in_feed", 1));
                }
                return AppApi.ok(new JSONObject().put("tags", tags));
            }
            case "/api/user/like_user": {
                if (me == null) {
                    return AppApi.error(p.containsKey("au_id") ? 112 : 111, "invalid token");
                }
                if (store.user(p.get("target_au_id")) == null || me.optString("au_id").equals(p.get("target_au_id"))) {
                    return AppApi.error(1, "cannot like this user");
                }
                store.list("user_likes").put(new JSONObject().put("au_id", me.optInt("au_id"))
                        .put("target_au_id", Integer.parseInt(p.get("target_au_id"))).put("target_name", p.get("target_name")));
                return AppApi.ok(new JSONObject());
            }
            case "/api/user/change_username":
            case "/api/user/upload_avatar":
                if (me == null) {
                    return AppApi.error(p.containsKey("au_id") ? 112 : 111, "invalid token");
                }
                if (path.endsWith("/upload_avatar")) {
                    if (files.get("avatar") == null) {
                        return AppApi.error(1, "no file");
                    }
                    me.put("avatar", store.saveFile(files.get("avatar")));
                    return AppApi.ok(new JSONObject().put("avatar", me.optString("avatar")));
                }
                if (me.optBoolean("username_changed")) {
                    return AppApi.error(1, "The username can be changed only once");
                }
                if (invalid(p.get("username")) || taken("username", p.get("username"))) {
                    return AppApi.error(1, "The username is taken or invalid");
                }
                me.put("username", p.get("username")).put("username_changed", true);
                return AppApi.ok(account(me, false));
            default:
                return null;
        }
    }

    private JSONObject newUser(String username, String email, String password) throws Exception {
        String id = store.newId();
        JSONObject u = new JSONObject().put("au_id", Integer.parseInt(id)).put("username", username).put("email", email)
                .put("password", password).put("token", "tok-" + id).put("avatar", "").put("vip", 0)
                .put("email_confirmed", 0).put("permission_level", 1);
        store.list("users").put(u);
        return u;
    }

    /** The account as sign-in replies give it: user info's basic part plus the forum accounts. */
    private JSONObject account(JSONObject u, boolean register) throws Exception {
        JSONArray forums = new JSONArray();
        for (JSONObject a : Store.items(api.accounts(u.optString("au_id")))) {
            JSONObject f = store.forum(a.optString("fid"));
            if (f != null) {
                forums.put(AppApi.forumJson(f).put("uid", a.optString("uid")).put("username", a.optString("username")));
            }
        }
        return AppApi.publicUser(u).put("email", u.optString("email")).put("token", u.optString("token"))
                .put("email_confirmed", u.optInt("email_confirmed")).put("permission_level", u.optInt("permission_level", 1))
                .put("forums", forums).put("is_register", register);
    }

    private void avatar(JSONObject u, String base64) throws Exception {
        if (base64 != null && base64.length() > 0) {
            u.put("avatar", store.saveFile(java.util.Base64.getMimeDecoder().decode(base64)));
        }
    }

    private boolean taken(String key, String value) {
        return value != null && value.length() > 0 && Store.find(store.list("users"), key, value) != null;
    }

    private static boolean invalid(String username) {
        return username == null || !username.matches("[A-Za-z0-9_]{3,20}");
    }

    private String freeName(String wanted) {
        String base = wanted == null ? "" : wanted.replaceAll("[^A-Za-z0-9_]", "");
        if (base.length() < 3) {
            base = base + "user";
        }
        String name = base;
        for (int n = 1; taken("username", name); n++) {
            name = base + n;
        }
        return name;
    }
}
