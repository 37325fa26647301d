/*
 * Stand-in for the app's chat-room API (/api/firebase/...): rooms, their members, moderators,
 * bans and messages, held in the Store's "rooms" list (their messages written at start into the
 * realtime-database stand-in, where the app reads them and where they are then read, liked and
 * removed); 1:1 rooms are read from the realtime database stand-in of this process, where the chat
 * SDK keeps them.
 */
package com.syledor.stubs.server;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class ChatRooms {

    static StandInServer.Reply handle(Store store, JSONObject me, String call, Map<String, String> p) throws Exception {
        String auId = me.optString("au_id");
        if ("create_token".equals(call)) {
            java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
            String header = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes("UTF-8"));
            String payload = b64.encodeToString(new JSONObject().put("uid", auId).put("jti", store.newId()).toString().getBytes("UTF-8"));
            return AppApi.ok(new JSONObject().put("token", header + "." + payload + ".standin"));
        }
        if ("list_room".equals(call) && p.get("room_id") != null) {
            JSONObject room = Store.find(store.list("rooms"), "room_id", p.get("room_id"));
            if (room == null || !has(room, "members", auId)) {
                return AppApi.error(404, "no such room");
            }
            return AppApi.ok(roomJson(room, auId));
        }
        if ("list_room".equals(call)) {
            JSONArray rooms = new JSONArray();
            for (JSONObject r : Store.items(store.list("rooms"))) {
                if (has(r, "members", auId)) {
                    rooms.put(roomJson(r, auId));
                }
            }
            Object threads = FirebaseDatabase.getInstance().valueAt("users/" + auId + "/threads");
            for (Object id : threads instanceof Map ? ((Map<?, ?>) threads).keySet() : new java.util.HashSet<Object>()) {
                if (String.valueOf(id).startsWith("0-")) {
                    JSONObject room = oneToOne(store, String.valueOf(id), auId);
                    offerBlock(store, room, auId);
                    rooms.put(roomJson(room, auId));
                }
            }
            return AppApi.ok(rooms);
        }
        String roomId = String.valueOf(p.get("room_id"));
        JSONObject room = roomId.startsWith("0-") ? oneToOne(store, roomId, auId) : Store.find(store.list("rooms"), "room_id", roomId);
        if (room == null) {
            return AppApi.error(404, "no such room");
        }
        DatabaseReference messages = FirebaseDatabase.getInstance().getReference("threads").child(roomId).child("messages");
        boolean mod = room.optString("room_creator").equals(auId) || has(room, "mods", auId);
        String target = p.get("target_au_id");
        JSONObject message = Store.find(messages(roomId), "msg_id", p.get("message_id"));
        switch (call) {
            case "add_room":
                if (has(room, "banned", auId) || room.optInt("room_public") == 0 && !has(room, "invited", auId)) {
                    return AppApi.error(403, "not allowed");
                }
                add(room, "members", auId);
                break;
            case "leave_room":
                drop(room, "members", auId);
                break;
            case "invite_users":
                for (String id : AppApi.split(p.get("invitee_ids"))) {
                    add(room, "invited", id);
                }
                break;
            case "ban_user":
            case "promote_user":
            case "demote_user":
                if (!mod) {
                    return AppApi.error(403, "not a moderator");
                }
                if ("ban_user".equals(call)) {
                    add(room, "banned", target);
                    drop(room, "members", target);
                    if ("1".equals(p.get("del_msg"))) {
                        for (JSONObject m : Store.items(messages(roomId))) {
                            if (m.optString("msg_uid").equals(target)) {
                                messages.child(m.optString("msg_id")).removeValue();
                            }
                        }
                    }
                } else if ("promote_user".equals(call)) {
                    add(room, "mods", target);
                } else {
                    drop(room, "mods", target);
                }
                break;
            case "delete_message":
                if (message == null || !mod && !message.optString("msg_uid").equals(auId)) {
                    return AppApi.error(403, "not allowed");
                }
                messages.child(message.optString("msg_id")).removeValue();
                break;
            case "flag_message":
            case "like_message":
            case "unlike_message":
                if (message == null) {
                    return AppApi.error(404, "no such message");
                }
                DatabaseReference mark = messages.child(message.optString("msg_id"))
                        .child("flag_message".equals(call) ? "flagged_by" : "liked_by").child(auId);
                if ("unlike_message".equals(call)) {
                    mark.removeValue();
                } else {
                    mark.setValue(true);
                }
                return AppApi.ok(Store.find(messages(roomId), "msg_id", p.get("message_id")));
            case "mark_room_read":
                room.put("read_" + auId, System.currentTimeMillis() / 1000);
                break;
            case "list_room_user": {
                JSONArray all = new JSONArray();
                JSONArray members = room.optJSONArray("members");
                for (int i = 0; members != null && i < members.length(); i++) {
                    String id = members.optString(i);
                    int role = role(room, id);
                    JSONObject u = store.user(id);
                    int count = 0;
                    for (JSONObject m : Store.items(messages(roomId))) {
                        count += m.optString("msg_uid").equals(id) ? 1 : 0;
                    }
                    if (u != null && (!"1".equals(p.get("mod_only")) || role > 0)) {
                        all.put(AppApi.publicUser(u).put("role", role).put("vip_status", 0).put("messages", count));
                    }
                }
                int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
                int per = p.containsKey("perpage") ? Integer.parseInt(p.get("perpage")) : 20;
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * per; i < all.length() && i < page * per; i++) {
                    list.put(all.get(i));
                }
                return AppApi.ok(new JSONObject().put("list", list).put("total", all.length()));
            }
            case "update_room":
                if (!mod) {
                    return AppApi.error(403, "not a moderator");
                }
                String[][] fields = {{"name", "room_name"}, {"logo", "room_logo"}, {"description", "room_description"},
                        {"public", "room_public"}, {"invite", "room_invite"}, {"private", "room_private"},
                        {"disable_room", "room_disabled"}, {"disassociate_room", "room_disassociated"}, {"hide", "hide_" + auId}};
                for (String[] f : fields) {
                    if (p.containsKey(f[0])) {
                        room.put(f[1], p.get(f[0]));
                    }
                }
                if ("1".equals(p.get("clear_room"))) {
                    messages.removeValue();
                    room.put("room_clear_time", System.currentTimeMillis() / 1000);
                }
                break;
            default:
                return new StandInServer.Reply(404, "application/json", AppApi.error(404, "no such call").body);
        }
        return AppApi.ok(roomJson(room, auId));
    }

    static JSONObject roomJson(JSONObject r) throws Exception {
        return roomJson(r, "");
    }

    static JSONObject roomJson(JSONObject r, String auId) throws Exception {
        JSONArray members = r.optJSONArray("members");
        JSONArray messages = messages(r.optString("room_id"));
        int files = 0;
        for (JSONObject m : Store.items(messages)) {
            files += m.optInt("msg_type") == 2 ? 1 : 0;
        }
        JSONObject o = new JSONObject().put("room_id", r.optString("room_id")).put("room_name", r.optString("room_name"))
                .put("room_type", r.optString("room_type")).put("room_logo", r.optString("room_logo"))
                .put("room_description", r.optString("room_description")).put("room_creator", r.optString("room_creator"))
                .put("room_public", r.optInt("room_public")).put("room_invite", r.optString("room_invite", "1"))
                .put("room_members", members == null ? 0 : members.length()).put("room_created", r.optLong("room_created"))
                .put("room_clear_time", r.optLong("room_clear_time")).put("fid", r.optInt("fid"))
                .put("room_owner", r.optString("room_creator").equals(auId))
                .put("user_role", role(r, auId))
                .put("user_hide", r.optInt("hide_" + auId)).put("user_read", r.optLong("read_" + auId))
                .put("user_join", r.optLong("room_created")).put("user_push", 1).put("user_private", 0)
                .put("room_no_name", r.optString("room_name").length() == 0).put("room_files", files).put("msg_type", 0);
        if (messages.length() > 0) {
            JSONObject last = messages.getJSONObject(messages.length() - 1);
            for (String k : new String[]{"msg_id", "msg_uid", "msg_text", "msg_time", "msg_type"}) {
                o.put(k, last.opt(k));
            }
            o.put("msg_username", last.optString("msg_username")).put("msg_fname", last.optString("msg_username"))
                    .put("msg_avatar", "");
        }
        return o;
    }

    /**
     * A 1:1 room ("0-<id>-<id>") as the chat SDK keeps it in the realtime database: its users and
     * creator, named after the other user.
     */
    static JSONObject oneToOne(Store store, String roomId, String auId) throws Exception {
        String[] ids = roomId.split("-");
        JSONObject other = store.user(ids[1].equals(auId) ? ids[2] : ids[1]);
        return new JSONObject().put("room_id", roomId).put("room_type", "1to1")
                .put("room_name", other == null ? "" : other.optString("username"))
                .put("members", new JSONArray().put(ids[1]).put(ids[2]))
                .put("room_creator", String.valueOf(FirebaseDatabase.getInstance().valueAt("threads/" + roomId + "/details/creator")));
    }

    /**
     * The room's messages as the realtime-database stand-in holds them (threads/<room>/messages),
     * oldest first, each with its likes and flags (liked_by, flagged_by: user ids).
     */
    static JSONArray messages(String roomId) throws Exception {
        Object value = FirebaseDatabase.getInstance().valueAt("threads/" + roomId + "/messages");
        java.util.TreeMap<String, JSONObject> byDate = new java.util.TreeMap<String, JSONObject>();
        for (Map.Entry<?, ?> e : value instanceof Map ? ((Map<?, ?>) value).entrySet() : new java.util.HashSet<Map.Entry<?, ?>>()) {
            Map<?, ?> m = (Map<?, ?>) e.getValue();
            long date = m.get("date") instanceof Number ? ((Number) m.get("date")).longValue() : 0L;
            JSONObject message = new JSONObject().put("msg_id", String.valueOf(e.getKey())).put("msg_uid", String.valueOf(m.get("uid")))
                    .put("msg_text", String.valueOf(m.get("payload"))).put("msg_time", date / 1000)
                    .put("msg_type", m.get("type")).put("msg_username", m.get("username") == null ? "" : String.valueOf(m.get("username")));
            for (String list : new String[]{"liked_by", "flagged_by"}) {
                message.put(list, new JSONArray(m.get(list) instanceof Map ? ((Map<?, ?>) m.get(list)).keySet() : new java.util.HashSet<Object>()));
            }
            byDate.put(String.format("%020d", date) + e.getKey(), message);
        }
        return new JSONArray(byDate.values());
    }

    /**
     * A 1:1 room that someone the user doesn't follow started gets, once, the "Leave and block" row
     * (type 12, dated at the room's start) the app offers blocking from.
     */
    static void offerBlock(Store store, JSONObject room, String auId) throws Exception {
        String creator = room.optString("room_creator");
        for (JSONObject f : Store.items(store.list("follows"))) {
            if (f.optString("au_id").equals(auId) && f.optString("target_au_id").equals(creator)) {
                return;
            }
        }
        for (JSONObject m : Store.items(messages(room.optString("room_id")))) {
            if (m.optInt("msg_type") == 12) {
                return;
            }
        }
        if (!creator.equals(auId) && store.user(creator) != null) {
            Object created = FirebaseDatabase.getInstance().valueAt("threads/" + room.optString("room_id") + "/details/creation-date");
            Map<String, Object> node = new java.util.HashMap<String, Object>();
            node.put("uid", creator);
            node.put("payload", "<a href='close'>Leave and block " + store.user(creator).optString("username") + "</a>");
            node.put("type", 12);
            node.put("date", created);
            node.put("username", store.user(creator).optString("username"));
            FirebaseDatabase.getInstance().getReference("threads").child(room.optString("room_id"))
                    .child("messages").push().setValue(node, created);
        }
    }

    /**
     * Writes each room's messages into the realtime-database stand-in (threads/<room>/messages), as
     * the chat SDK keeps them and the app reads them: a message with an image is a picture (type 2).
     * A 1:1 room of the data file (no members; "0-<id>-<id>") gets the chat SDK's details and users.
     */
    static void seedMessages(Store store) throws Exception {
        for (JSONObject r : Store.items(store.list("rooms"))) {
            for (JSONObject m : Store.items(r.optJSONArray("messages"))) {
                Map<String, Object> node = new java.util.HashMap<String, Object>();
                String image = m.optString("image");
                JSONObject sender = store.user(m.optString("msg_uid"));
                node.put("uid", m.optString("msg_uid"));
                node.put("payload", image.isEmpty() ? m.optString("msg_text") : image + "," + image);
                node.put("type", image.isEmpty() ? 0 : 2);
                node.put("date", m.optLong("msg_time") * 1000);
                node.put("username", sender == null ? "" : sender.optString("username"));
                FirebaseDatabase.getInstance().getReference("threads").child(r.optString("room_id"))
                        .child("messages").child(m.optString("msg_id")).setValue(node, m.optLong("msg_time") * 1000);
            }
            if ("1to1".equals(r.optString("room_type"))) {
                Map<String, Object> details = new java.util.HashMap<String, Object>();
                details.put("creation-date", r.optLong("room_created") * 1000);
                details.put("type", "1to1");
                details.put("creator", r.optString("room_creator"));
                FirebaseDatabase.getInstance().getReference("threads").child(r.optString("room_id")).child("details").setValue(details);
                for (String uid : r.optString("room_id").substring(2).split("-")) {
                    FirebaseDatabase.getInstance().getReference("threads").child(r.optString("room_id")).child("users").child(uid).setValue(true);
                    FirebaseDatabase.getInstance().getReference("users").child(uid).child("threads").child(r.optString("room_id")).setValue(true);
                }
            }
        }
    }

    /** 2 for the room's creator, 1 for a moderator, else 0. */
    static int role(JSONObject room, String auId) {
        return room.optString("room_creator").equals(auId) ? 2 : has(room, "mods", auId) ? 1 : 0;
    }

    static boolean has(JSONObject o, String list, String id) {
        JSONArray a = o.optJSONArray(list);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    static void add(JSONObject o, String list, String id) throws Exception {
        if (!has(o, list, id)) {
            if (!o.has(list)) {
                o.put(list, new JSONArray());
            }
            o.getJSONArray(list).put(id);
        }
    }

    static void drop(JSONObject o, String list, String id) throws Exception {
        JSONArray kept = new JSONArray();
        JSONArray a = o.optJSONArray(list);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (!a.optString(i).equals(id)) {
                kept.put(a.get(i));
            }
        }
        o.put(list, kept);
    }
}
