/*
 * Stand-in for a forum server's private messages and conversations (XML-RPC), kept in the
 * forum's "messages" and "conversations" lists in the Store.
 */
package com.syledor.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Messages {

    /** The reply for a message method, or null when the method is not one of these. */
    static Object call(Store store, JSONObject forum, JSONObject me, XmlRpc c) throws Exception {
        String myId = me == null ? "" : me.optString("user_id");
        JSONArray messages = forum.optJSONArray("messages");
        JSONArray conversations = forum.optJSONArray("conversations");
        switch (c.method) {
            case "get_inbox_stat":
                // subscribed_topic_unread_count is always 0 in this stub, whatever the forum
                // holds, whereas a real forum server reports how many subscribed topics have
                // unread posts.
                return ForumApi.map("inbox_unread_count", Integer.valueOf(box(messages, myId, "inbox", true).size()),
                        "subscribed_topic_unread_count", Integer.valueOf(0));
            case "get_box_info": {
                List<Object> boxes = new ArrayList<Object>();
                for (String box : new String[]{"inbox", "sent"}) {
                    boxes.add(ForumApi.map("box_id", box, "box_name", ForumApi.bytes(box), "box_type", box.toUpperCase(),
                            "msg_count", Integer.valueOf(box(messages, myId, box, false).size()),
                            "unread_count", Integer.valueOf(box(messages, myId, box, true).size())));
                }
                return ForumApi.map("result", Boolean.TRUE, "list", boxes);
            }
            case "get_box": {
                List<Object> list = new ArrayList<Object>();
                for (JSONObject m : box(messages, myId, c.text(0), false)) {
                    list.add(0, messageStruct(forum, m));
                }
                Map<String, Object> r = ForumApi.page(list, c.integer(1, 0), c.integer(2, 19), "list", "total_message_count");
                r.put("total_unread_count", Integer.valueOf(box(messages, myId, c.text(0), true).size()));
                return r;
            }
            case "get_message": {
                JSONObject m = Store.find(messages, "msg_id", c.text(0));
                if (m == null || !involves(m, myId)) {
                    return ForumApi.result(false, "no such message");
                }
                if (ChatRooms.has(m, "to", myId)) {
                    m.put("read", true);
                }
                Map<String, Object> r = messageStruct(forum, m);
                r.put("result", Boolean.TRUE);
                return r;
            }
            case "create_message": {
                if (me == null) {
                    return ForumApi.result(false, "login required");
                }
                JSONArray to = new JSONArray();
                for (Object name : c.params.get(0) instanceof List ? (List<?>) c.params.get(0) : new ArrayList<Object>()) {
                    JSONObject u = ForumApi.member(forum, "username", name instanceof byte[] ? new String((byte[]) name, "UTF-8") : String.valueOf(name));
                    if (u == null) {
                        return ForumApi.result(false, "no such user");
                    }
                    to.put(u.optString("user_id"));
                }
                JSONObject m = new JSONObject().put("msg_id", store.newId()).put("from", myId).put("to", to)
                        .put("msg_subject", c.text(1)).put("text_body", c.text(2)).put("timestamp", ForumApi.now()).put("read", false);
                messages.put(m);
                Map<String, Object> r = ForumApi.result(true, "");
                r.put("msg_id", m.optString("msg_id"));
                return r;
            }
            case "delete_message": {
                JSONObject m = Store.find(messages, "msg_id", c.text(0));
                if (m == null || !involves(m, myId)) {
                    return ForumApi.result(false, "no such message");
                }
                Store.remove(messages, m);
                return ForumApi.result(true, "");
            }
            case "get_conversations": {
                List<Object> list = new ArrayList<Object>();
                for (JSONObject conv : Store.items(conversations)) {
                    if (ChatRooms.has(conv, "participants", myId)) {
                        Map<String, Object> s = conversationStruct(forum, conv);
                        s.put("new_post", Boolean.valueOf(!ChatRooms.has(conv, "read_by", myId)));
                        list.add(0, s);
                    }
                }
                return ForumApi.page(list, c.integer(0, 0), c.integer(1, 19), "list", "conversation_count");
            }
            case "get_conversation": {
                JSONObject conv = Store.find(conversations, "conv_id", c.text(0));
                if (conv == null || !ChatRooms.has(conv, "participants", myId)) {
                    return ForumApi.result(false, "no such conversation");
                }
                ChatRooms.add(conv, "read_by", myId);
                List<Object> list = new ArrayList<Object>();
                for (JSONObject m : Store.items(conv.optJSONArray("messages"))) {
                    JSONObject author = ForumApi.member(forum, "user_id", m.optString("msg_author_id"));
                    list.add(ForumApi.map("msg_id", m.optString("msg_id"), "msg_author_id", m.optString("msg_author_id"),
                            "post_author_name", ForumApi.bytes(author == null ? "" : author.optString("username")),
                            "post_content", ForumApi.bytes(m.optString("post_content")), "timestamp", String.valueOf(m.optLong("timestamp"))));
                }
                Map<String, Object> r = ForumApi.page(list, c.integer(1, 0), c.integer(2, 19), "list", "total_message_num");
                r.putAll(conversationStruct(forum, conv));
                return r;
            }
            case "mark_conversation_unread":
            case "delete_conversation": {
                JSONObject conv = Store.find(conversations, "conv_id", c.text(0));
                if (conv == null || !ChatRooms.has(conv, "participants", myId)) {
                    return ForumApi.result(false, "no such conversation");
                }
                if ("mark_conversation_unread".equals(c.method)) {
                    ChatRooms.drop(conv, "read_by", myId);
                } else {
                    ChatRooms.drop(conv, "participants", myId);
                }
                return ForumApi.result(true, "");
            }
            case "new_conversation":
            case "reply_conversation": {
                if (me == null) {
                    return ForumApi.result(false, "login required");
                }
                JSONObject conv;
                String text;
                if ("new_conversation".equals(c.method)) {
                    JSONArray who = new JSONArray().put(myId);
                    for (Object name : c.params.get(0) instanceof List ? (List<?>) c.params.get(0) : new ArrayList<Object>()) {
                        JSONObject u = ForumApi.member(forum, "username", name instanceof byte[] ? new String((byte[]) name, "UTF-8") : String.valueOf(name));
                        if (u == null) {
                            return ForumApi.result(false, "no such user");
                        }
                        who.put(u.optString("user_id"));
                    }
                    conv = new JSONObject().put("conv_id", store.newId()).put("conv_title", c.text(1))
                            .put("participants", who).put("messages", new JSONArray());
                    conversations.put(conv);
                    text = c.text(2);
                } else {
                    conv = Store.find(conversations, "conv_id", c.text(0));
                    if (conv == null || !ChatRooms.has(conv, "participants", myId)) {
                        return ForumApi.result(false, "no such conversation");
                    }
                    text = c.text(1);
                }
                JSONObject m = new JSONObject().put("msg_id", store.newId()).put("msg_author_id", myId)
                        .put("post_content", text).put("timestamp", ForumApi.now());
                conv.getJSONArray("messages").put(m);
                conv.put("timestamp", ForumApi.now());
                conv.put("read_by", new JSONArray().put(myId));
                Map<String, Object> r = ForumApi.result(true, "");
                r.put("conv_id", conv.optString("conv_id"));
                r.put("msg_id", m.optString("msg_id"));
                return r;
            }
            default:
                return null;
        }
    }

    private static List<JSONObject> box(JSONArray messages, String myId, String box, boolean unreadOnly) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : Store.items(messages)) {
            boolean in = "sent".equals(box) ? m.optString("from").equals(myId) : ChatRooms.has(m, "to", myId);
            if (in && (!unreadOnly || !"sent".equals(box) && !m.optBoolean("read"))) {
                list.add(m);
            }
        }
        return list;
    }

    private static boolean involves(JSONObject m, String myId) {
        return m.optString("from").equals(myId) || ChatRooms.has(m, "to", myId);
    }

    private static Map<String, Object> messageStruct(JSONObject forum, JSONObject m) {
        JSONObject from = ForumApi.member(forum, "user_id", m.optString("from"));
        List<Object> to = new ArrayList<Object>();
        JSONArray ids = m.optJSONArray("to");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = ForumApi.member(forum, "user_id", ids.optString(i));
            to.add(ForumApi.map("user_id", ids.optString(i), "username", ForumApi.bytes(u == null ? "" : u.optString("username"))));
        }
        return ForumApi.map("msg_id", m.optString("msg_id"), "msg_subject", ForumApi.bytes(m.optString("msg_subject")),
                "text_body", ForumApi.bytes(m.optString("text_body")), "short_content", ForumApi.bytes(m.optString("text_body")),
                "msg_from_id", m.optString("from"), "msg_from", ForumApi.bytes(from == null ? "" : from.optString("username")),
                "msg_to", to, "msg_state", Integer.valueOf(m.optBoolean("read") ? 2 : 1), "timestamp", String.valueOf(m.optLong("timestamp")));
    }

    private static Map<String, Object> conversationStruct(JSONObject forum, JSONObject conv) {
        Map<String, Object> participants = new java.util.LinkedHashMap<String, Object>();
        JSONArray ids = conv.optJSONArray("participants");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = ForumApi.member(forum, "user_id", ids.optString(i));
            participants.put(ids.optString(i), ForumApi.map("user_id", ids.optString(i), "username", ForumApi.bytes(u == null ? "" : u.optString("username"))));
        }
        JSONArray msgs = conv.optJSONArray("messages");
        return ForumApi.map("conv_id", conv.optString("conv_id"), "conv_subject", ForumApi.bytes(conv.optString("conv_title")),
                "participants", participants, "reply_count", Integer.valueOf(msgs == null ? 0 : Math.max(0, msgs.length() - 1)),
                "timestamp", String.valueOf(conv.optLong("timestamp")));
    }
}
