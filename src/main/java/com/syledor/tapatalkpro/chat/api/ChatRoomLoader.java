/*
 * Syncs the local chat room list with the server. fetchRooms sends the request, parseRoomList
 * turns the response into stored BThread rows and cached inbox entries (type 2), and the callback
 * then receives a map from room ID to inbox entry. Local rooms that the server no longer returns
 * are deleted together with their inbox rows, and listeners are notified. The Context is held
 * weakly, and each step stops once it has been collected. fetchRoomsWithCallback is a separate raw
 * fetch that stores nothing and can run synchronously, depending on the call method given to the
 * constructor.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.manager.PluginManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.forum.TapatalkEngine;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatRoomLoader {

    /**
     * A weak reference does not keep the context alive while a request is pending, so every step
     * checks get() and returns early when it is gone.
     */
    WeakReference<Context> contextRef;
    /**
     * The one-argument constructor sets ASNC. Only fetchRoomsWithCallback reads this field.
     */
    private TapatalkEngine.CallMethod callMethod;

    public ChatRoomLoader(Context context){
        contextRef = new WeakReference<Context>(context);
        callMethod = TapatalkEngine.CallMethod.ASNC;
    }

    public ChatRoomLoader(Context context, TapatalkEngine.CallMethod callMethod){
        contextRef = new WeakReference<Context>(context);
        this.callMethod = callMethod;
    }

    /**
     * If the context is already gone, no request is sent and the callback is never called.
     */
    public final void fetchRooms(String url, final RoomListCallback callback){
        if(null == contextRef || null == contextRef.get()){
            return;
        }
        final Context context = contextRef.get();
        new HttpTask(context).request(url, new BackgroundTask() {

            @Override
            public Object doInBackground(Object result) {
                if(null == contextRef || null == contextRef.get()){
                    return null;
                }
                ApiResponse apiResponse = ApiResponse.parse(result);
                return parseRoomList(apiResponse);
            }

            @Override
            public void onResult(Object result) {
                if(null == contextRef || null == contextRef.get()){
                    return;
                }
                // The cast relies on doInBackground returning either parseRoomList's map or null.
                HashMap<String, CachedMessage> messages = (HashMap<String, CachedMessage>)result;
                final Context context = contextRef.get();
                // The update time is stored only when parsing produced a map. A null result
                // (failed parse, no data array, lost context) leaves it unchanged, but the
                // callback still receives null.
                if(messages != null) {
                    PrefsUtil.getPrefs(context).edit()
                            .putLong(PrefsUtil.KEY_ROOM_LIST_UPDATE_TIME, System.currentTimeMillis())
                            .apply();
                }
                if(callback != null){
                    callback.onRoomsLoaded(messages);
                }
            }

        });
    }

    /**
     * Returns null and changes nothing if the response is null, the context is gone or there is no
     * data array. Otherwise it writes every room, deletes rooms the server dropped and returns the
     * inbox entries of visible rooms.
     */
    final HashMap<String, CachedMessage> parseRoomList(final ApiResponse response) {
        if(null == response){
            return null;
        }
        if(null == contextRef || null == contextRef.get()){
            return null;
        }

        final Context context = contextRef.get();
        JSONArray rooms = response.getDataArray();
        if (null == rooms) {
            return null;
        }
        // threadMap starts with every recent local thread keyed by entity ID. Each room in the
        // response is removed from it, so whatever remains after the loop is a room that the
        // server no longer lists.
        List<BThread> recentThreads = ChatManager.getInstance().getRecentThreads();
        HashMap<String, BThread> threadMap = new HashMap<>();
        for (BThread thread : recentThreads) {
            threadMap.put(thread.getEntityID(), thread);
        }
        HashMap<String, CachedMessage> messageMap = new HashMap<>();
        List<CachedMessage> newMessages = new ArrayList<>();
        List<BThread> threads = new ArrayList<BThread>();
        // Any exception inside one room skips the rest of that room's steps, including saving its
        // latest message ID, and the loop moves on. A thread that fails after being added to
        // threads is still written.
        for (int i = 0; i < rooms.length(); i++) {
            try {
                JSONObject room = (JSONObject) rooms.get(i);
                ChatRoomListBean bean = ChatManager.getInstance().parseRoom(room);

                // Fetches the existing entity or creates a new one; every listed field is then
                // overwritten from the bean, and the room is marked not deleted and in room.
                BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, bean.getRoomId());
                thread.setName(bean.getRoomName());
                thread.setLogo(bean.getRoomLogo());
                thread.setRole(bean.getUserRole());
                thread.setCreationDate(new Date(bean.getRoomCreatTime()));
                thread.setType(bean.getRoomType());
                thread.setReadTime(new Date(bean.getLastUserReadTime()));
                thread.setImageCount(bean.getImageCount());
                thread.setCreatorEntityId(bean.getRoomCreator());
                thread.setChatInvite(bean.isRoomInvite());
                thread.setPublicRoom(bean.isPublicRoom());
                thread.setUserHide(bean.getUserHide());
                thread.setRoomMemberCount(bean.getRoomUsersCount());
                thread.setNotChangeName(bean.isNotChangeName());
                thread.setClearTime(new Date(bean.getMsgClearTime()));
                thread.setDeleted(false);
                thread.setInRoom(true);

                threads.add(thread);

                // rooms still on the server are not removed locally
                if (threadMap.containsKey(thread.getEntityID())) {
                    threadMap.remove(thread.getEntityID());
                }

                QueryBuilder<CachedMessage> queryBuilder = DaoManager.getMessageDao().queryBuilder();
                // Looks for this room's existing inbox row: type 2, user and owner both the
                // current auid, and room and conversation both equal to the room ID.
                queryBuilder.where(MessageDao.Properties.Type.eq(2), MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.RoomId.eq(thread.getEntityID()), MessageDao.Properties.OwnerId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.ConversationId.eq(thread.getEntityID()));

                List<CachedMessage> cachedMessages = queryBuilder.list();
                CachedMessage messageItem = null;
                // An existing row is reused only when there is exactly one match. It is rebuilt
                // from the bean but keeps the stored id, so insertOrReplace updates that row
                // instead of adding a new one. With zero or several matches, messageItem stays
                // null.
                if (cachedMessages != null && cachedMessages.size() == 1) {
                    messageItem = buildRoomItem(bean, context);
                    messageItem.setId(cachedMessages.get(0).getId());
                }

                // userHide 2 adds nothing to the map and builds no fresh row, though a reused row
                // from above is still saved. 0 is treated as visible. With 1, a reused row may be
                // marked deleted.
                if (thread.getUserHide() != 2) {
                    if (thread.getUserHide() == 0) {
                        CachedMessage tem = buildRoomItem(bean, context);
                        // The stored date and msgTime are both in milliseconds.
                        if (messageItem == null || (messageItem.getTime().getTime() < bean.getMsgTime())) {
                            messageItem = tem;
                        }

                        // The key is the room ID. The value is the reused row or tem, whichever
                        // the check above chose.
                        messageMap.put(tem.getThread().getEntityID(), messageItem);
                    } else if (thread.getUserHide() == 1) {
                        // Marks the reused row deleted only when the room's latest message ID
                        // equals either the ID stored on the local thread or the one saved for
                        // this room by the previous sync. A hidden room with no reused row adds
                        // nothing.
                        String lastMessageId = BThread.getLatestMessageIdWithRoomId(bean.getRoomId());
                        if (((StringUtil.isNotEmpty(lastMessageId) && lastMessageId.equals(bean.getMsgId()))
                                || (PrefsUtil.getLatestMessageId(context, bean.getRoomId()).equals(bean.getMsgId())))
                                && messageItem != null) {
                            messageItem.setDeleted(true);
                        }
                    }
                }
                if (messageItem != null) {
                    newMessages.add(messageItem);
                }
                // The latest message ID is saved after the checks above, which compare against
                // the one saved on the previous sync.
                PrefsUtil.saveLatestMessageId(context, bean.getMsgId(), bean.getRoomId());
            } catch (Exception e) {
            }
        }

        // All parsed threads are written in one transaction after the loop, including those whose
        // later steps failed.
        DaoCore.getDaoSession().getBThreadDao().insertOrReplaceInTx(threads);
        if (newMessages.size() > 0) {
            DaoManager.getMessageDao().insertOrReplaceInTx(newMessages);
        }
        // Example: local recent threads A, B and C with a server list of A and C leaves only B,
        // which is deleted together with its inbox rows, and listeners are told that B was
        // removed.
        if (threadMap.size() > 0) {
            // rooms no longer returned by the server are deleted locally
            String[] threadsIDs = new String[threadMap.values().size()];

            int index = 0;
            for (BThread thread : threadMap.values()) {
                DaoCore.deleteEntity(thread);
                threadsIDs[index] = thread.getEntityID();
                index++;
            }
            // their inbox rows go with them
            MessageDao.deleteChatRooms((Object[]) threadsIDs);
            ForumUtils.notifyRoomsDeleted(threadsIDs);
        }

        // Runs after every successful parse, even when the server returned no rooms.
        PluginManager.forUser(ChatManager.getInstance().getCurrentUser()).refresh();
        ForumUtils.notifyChatListChanged();
        // Holds only rooms with userHide 0 and may be empty.
        return messageMap;
    }

    /**
     * Returns the raw parsed response without storing anything. requestSync is used whenever
     * callMethod is not ASNC. Nothing happens if the context is gone.
     */
    public final void fetchRoomsWithCallback(String url, final ChatResultCallback callback){
        if(null == contextRef || null == contextRef.get()){
            return;
        }
        Context context = contextRef.get();
        HttpTask httpTask = new HttpTask(context);
        if(callMethod == TapatalkEngine.CallMethod.ASNC){
            httpTask.request(url, new BackgroundTask() {

                @Override
                public void onResult(Object result) {
                    if (callback != null) {
                        callback.onResponse(ApiResponse.parse(result));
                    }
                }

            });
        } else {
            httpTask.requestSync(url, new BackgroundTask() {

                @Override
                public void onResult(Object result) {
                    if (callback != null) {
                        callback.onResponse(ApiResponse.parse(result));
                    }
                }

            });
        }
    }

    /**
     * Builds an unsaved inbox row for the room. The name, logo and deleted flag come from the
     * thread entity fetched by room ID, and the message fields come from the bean.
     */
    private static CachedMessage buildRoomItem(ChatRoomListBean bean, Context context) {
        BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, bean.getRoomId());
        CachedMessage message = new CachedMessage();
        message.setType(2);
        message.setThread(thread);
        message.setUserId("" + UserSession.getInstance().getAuid());
        message.setRoomId(thread.getEntityID());
        message.setOwnerId("" + UserSession.getInstance().getAuid());
        message.setConversationId(thread.getEntityID());
        message.setDeleted(thread.isDeleted());
        message.setRoomName(thread.getName());
        message.setLogo(thread.getLogo());
        message.setMessageId(bean.getMsgId());
        message.setTime(new Date(bean.getMsgTime()));
        message.setUserHide(bean.getUserHide());

        // A room is read if the user's last read time is after the message time or the sender is
        // the current user. Otherwise it is unread unless a local BMessage with that ID is marked
        // read. Example: read time 1000 and message 900 gives read; read time 900 and message 1000
        // from another user gives unread.
        if (bean.getLastUserReadTime() > bean.getMsgTime()
                || String.valueOf(UserSession.getInstance().getAuid())
                .equals(bean.getMsgUid())) {
            message.setUnread(false);
        } else {
            message.setUnread(true);
            BMessage readMessage = DaoCore.fetchEntityWithEntityID(BMessage.class, bean.getMsgId());
            if (null != readMessage && readMessage.getIsRead()) {
                message.setUnread(false);
            }
        }

        // The regex replaces everything from "tapasr_" to the end with the unregistered label. A
        // forum username is appended in parentheses, for example "user1 (user1_forum)". If the
        // name is empty, the label stays empty.
        StringBuilder username = new StringBuilder();
        if (StringUtil.isNotEmpty(bean.getMsgUserName())) {
            if (bean.getMsgUserName().startsWith("tapasr_")) {
                username.append(bean.getMsgUserName().replaceAll("tapasr_.*", TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
            } else {
                username.append(bean.getMsgUserName());
            }
            if (StringUtil.isNotEmpty(bean.getMsgFusername())) {
                username.append(" (");
                username.append(bean.getMsgFusername());
                username.append(")");
            }
        }

        // Message type 2 shows the photo placeholder instead of text. 1to1 rooms never get a
        // sender prefix; other rooms get "label: " in front when the label is not empty.
        if (bean.getMsgType() == 2) {
            if ("1to1".equals(message.getThread().getType())) {
                message.setContent(context.getString(R.string.chat_photo));
            } else {
                if (!StringUtil.isEmpty(username.toString())) {
                    message.setContent(username.toString() + ": " + context.getString(R.string.chat_photo));
                } else {
                    message.setContent(context.getString(R.string.chat_photo));
                }
            }
        } else {
            if ("1to1".equals(message.getThread().getType())) {
                message.setContent(bean.getMsgText());
            } else {
                if (!StringUtil.isEmpty(username.toString())) {
                    message.setContent(username.toString() + ": " + bean.getMsgText());
                } else {
                    message.setContent(bean.getMsgText());
                }
            }
        }

        return message;
    }

}
