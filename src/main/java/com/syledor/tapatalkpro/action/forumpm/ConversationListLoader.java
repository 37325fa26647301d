/*
 * Shows a forum's conversations in two steps. getConversations first hands the page cached for the
 * same forum, range and user to onConversationsLoading. It then asks the forum with
 * get_conversations, and on reply builds a fresh ConversationListBean, stores it in the cache and
 * hands it to onConversationsLoaded. leaveConversation sends delete_conversation, and
 * onEngineResponse tells the two kinds of reply apart by method name. The listener, callback and
 * range are kept in fields from the latest call, so a reply is handled with whatever those fields
 * hold when it arrives.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.forum.conversation.ConversationActionCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.cache.ListCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a forum's conversations (get_conversations [start, end]) and keeps each page in ListCache,
 * so the cached page shows at once while the forum answers; also leaves a conversation
 * (delete_conversation).
 */
public final class ConversationListLoader implements EngineListener {
    private ForumStatus forumStatus;
    private Activity activity;
    private ConversationListListener listener;
    private ConversationActionCallback actionCallback;
    private int start;
    private int end;
    private boolean loading;

    public ConversationListLoader(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    /**
     * Asks for the conversations from start to end, both included.
     */
    public final void getConversations(int start, int end, ConversationListListener listener) {
        this.listener = listener;
        this.start = start;
        this.end = end;
        // Type 1 is the only type this class uses in its cache keys. On a miss this returns null
        // and onConversationsLoading is not called.
        ConversationListBean cached = loadCachedList(1, start, end, forumStatus);
        if (cached != null)
            listener.onConversationsLoading(cached);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(start);
        params.add(end);
        new TapatalkEngine(this, forumStatus, activity).call("get_conversations", params);
    }

    public final void leaveConversation(String convId, ConversationActionCallback callback) {
        this.actionCallback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(convId);
        params.add(1);
        new TapatalkEngine(this, forumStatus, activity).call("delete_conversation", params);
    }

    private String cacheKey(int type, int start, int end, ForumStatus forumStatus) {
        // Example: forum url "u", type 1, start 0, end 19 and user id 7 give
        // "uconversations1_0_197". Start and end are joined with "_", while the user id follows
        // end with no separator.
        return forumStatus.getUrl() + "conversations" + type + "_" + start + "_" + end + forumStatus.getUserId();
    }

    public final ConversationListBean loadCachedList(int type, int start, int end, ForumStatus forumStatus) {
        Object cached = ListCache.getInstance(activity).get(cacheKey(type, start, end, forumStatus));
        // Anything else stored under the key, or nothing at all, reads as no cached page.
        return cached instanceof ConversationListBean ? (ConversationListBean) cached : null;
    }

    public final void saveCachedList(int type, int start, int end, ForumStatus forumStatus, ConversationListBean list) {
        ListCache.getInstance(activity).put(cacheKey(type, start, end, forumStatus), list);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // Delete replies go only to actionCallback, with the success flag, and never touch the
        // list listener or the cache.
        if ("delete_conversation".equals(engineResponse.getMethod())) {
            if (actionCallback != null)
                actionCallback.onConversationActionDone(engineResponse.isSuccess());
            return;
        }
        // A failed call or a non-map reply goes to onError as the reply turned into a string, and
        // the cache keeps its old page.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap)) {
            listener.onError(String.valueOf(engineResponse.getResponse(true)));
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
        MapReader reader = new MapReader(map);
        ConversationListBean result = new ConversationListBean();
        // Missing counts default to 0.
        result.setCounts(reader.getValue("conversation_count", 0), reader.getValue("unread_count", 0));
        // A missing list reads as an empty array, so a successful reply with no list still caches
        // and delivers an empty page.
        for (Object item : (Object[]) MapReader.get(map, "list", new Object[0], true)) {
            HashMap<String, Object> struct = (HashMap<String, Object>) item;
            MapReader conv = new MapReader(struct);
            Conversation conversation = new Conversation(0);
            conversation.setConv_id(conv.getString("conv_id", ""));
            conversation.setConv_subject(conv.getString("conv_subject", ""));
            conversation.setLast_user_id(conv.getString("last_user_id", ""));
            conversation.setNew_post(conv.getValue("new_post", false));
            HashMap<String, Participant> participants = new HashMap<String, Participant>();
            // Participants keep the reply's own keys. A participant without user_id takes its key
            // as its id.
            HashMap<String, Object> users = (HashMap<String, Object>) MapReader.get(struct, "participants", new HashMap<String, Object>(), true);
            for (String key : users.keySet()) {
                MapReader user = new MapReader((HashMap<String, Object>) users.get(key));
                Participant participant = new Participant();
                participant.setUserId(user.getString("user_id", key));
                participant.setUserName(user.getString("username", ""));
                participant.setIcon_url(user.getString("icon_url", ""));
                participants.put(key, participant);
            }
            conversation.setPartcipated(participants);
            result.getList().add(conversation);
        }
        // Stored under the start and end fields, which hold the range of the latest
        // getConversations call.
        saveCachedList(1, start, end, forumStatus, result);
        listener.onConversationsLoaded(result);
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
