/*
 * Runs as a chain of calls on one TapatalkEngine. execute resolves the signed-in forum status,
 * then calls get_box_info, then get_box for the wanted box, and for the inbox also
 * get_conversations. onEngineResponse tells the steps apart by each reply's method name. Each step
 * writes its rows to the local database before the next call. A failed or non-map reply stops the
 * chain with finish(false), and stored adds up rows across the get_box and get_conversations
 * steps.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.PmBoxId;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.NetworkTask;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Fetches one page of a forum account's private messages (inbox, with its conversations, or the
 * send box) and stores them as CachedMessage rows: type 0 conversation, type 1 inbox message,
 * type 3 (box type 3) sent message.
 */
public final class MessageTask extends NetworkTask implements EngineListener {
    /**
     * Inbox continues to get_conversations after get_box, while SendBox stops after get_box.
     */
    public enum BoxType {
        Inbox, SendBox
    }

    private ForumStatus forumStatus;
    private Context context;
    /**
     * start and count give an inclusive range from start to start + count - 1. For example, start
     * 0 and count 20 ask for items 0 to 19.
     */
    private int start;
    private int count;
    private BoxType boxType;
    /**
     * Created once the status resolves and reused for every later call, so each reply comes back
     * to onEngineResponse.
     */
    private TapatalkEngine engine;
    private boolean loading;
    /** The number of rows stored, read by PmBoxLoader for its progress event. */
    int stored;

    public MessageTask(ForumStatus forumStatus, Context context, int start, int count) {
        // A task built without a box type reads the inbox.
        this(forumStatus, context, start, count, BoxType.Inbox);
    }

    public MessageTask(ForumStatus forumStatus, Context context, int start, int count, BoxType boxType) {
        this.forumStatus = forumStatus;
        this.context = context;
        this.start = start;
        this.count = count;
        this.boxType = boxType;
    }

    @Override
    public final void execute() {
        // The account signs in to its forum first; the boxes are read in that session.
        new ForumStatusLoader((Activity) context, forumStatus.tapatalkForum).fetchForumStatus(true, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus status) {
                // The fresh status replaces the one passed in, so the later steps and saved rows
                // use it.
                forumStatus = status;
                // context is cast to Activity in execute, so it must be an Activity even though
                // the constructor accepts any Context.
                engine = new TapatalkEngine(MessageTask.this, status, context);
                engine.call("get_box_info", new ArrayList<Object>());
            }

            @Override
            public void onFailure(boolean result, String errorMsg) {
                finish(false);
            }
        });
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse() instanceof HashMap)) {
            finish(false);
            return;
        }
        HashMap reply = (HashMap) engineResponse.getResponse();
        String method = engineResponse.getMethod();
        // get_box_info is the first reply, and it decides which box id get_box reads.
        if ("get_box_info".equals(method)) {
            String boxId = saveBoxIds(reply);
            // A reply with no box of the wanted type ends the task as failed before any messages
            // are fetched.
            if (boxId == null) {
                finish(false);
                return;
            }
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(boxId);
            params.add(start);
            // The end index is inclusive: start 10 and count 20 give 10 to 29.
            params.add(start + count - 1);
            engine.call("get_box", params);
        } else if ("get_box".equals(method)) {
            // Sent messages are stored as type 3 and inbox messages as type 1.
            saveRows(reply, boxType == BoxType.SendBox ? 3 : 1);
            if (boxType == BoxType.Inbox) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(start);
                params.add(start + count - 1);
                engine.call("get_conversations", params);
            } else {
                finish(true);
            }
        } else {
            // Any other method reaches this branch; in this chain that is only get_conversations,
            // whose rows are stored as type 0.
            saveRows(reply, 0);
            finish(true);
        }
    }

    /** Keeps the forum's box ids (inbox first) and returns the one this task reads. */
    private String saveBoxIds(HashMap reply) {
        String forumId = String.valueOf(forumStatus.getId());
        // All box ids of this forum are deleted before the new ones go in. Both INBOX and SENT are
        // rewritten whichever box this task reads.
        DaoManager.getPmBoxIdDao().queryBuilder().where(PmBoxIdDao.Properties.ForumId.eq(forumId)).buildDelete().executeDeleteWithoutDetachingEntities();
        String wanted = null;
        Object[] boxes = (Object[]) reply.get("list");
        // The outer loop over the types inserts INBOX rows before SENT rows whatever the server's
        // order. If several boxes share the wanted type, each is stored and the last one becomes
        // the returned id.
        for (String type : new String[]{"INBOX", "SENT"}) {
            // A missing list inserts nothing and returns null.
            for (int i = 0; boxes != null && i < boxes.length; i++) {
                MapReader box = new MapReader((HashMap) boxes[i]);
                if (type.equals(box.getString("box_type", ""))) {
                    PmBoxId pmBoxId = new PmBoxId();
                    pmBoxId.setForumId(forumId);
                    pmBoxId.setBoxId(box.getString("box_id", ""));
                    pmBoxId.setBoxType(type);
                    pmBoxId.setUsername(forumStatus.tapatalkForum.getUserName());
                    DaoManager.getPmBoxIdDao().insert(pmBoxId);
                    if (type.equals(boxType == BoxType.SendBox ? "SENT" : "INBOX")) {
                        wanted = pmBoxId.getBoxId();
                    }
                }
            }
        }
        return wanted;
    }

    private void saveRows(HashMap reply, int type) {
        Object[] list = (Object[]) reply.get("list");
        ArrayList<CachedMessage> rows = new ArrayList<CachedMessage>();
        for (int i = 0; list != null && i < list.length; i++) {
            MapReader item = new MapReader((HashMap) list[i]);
            CachedMessage cached = new CachedMessage();
            // Conversations are keyed by conv_id and messages by msg_id.
            String id = item.getString(type == 0 ? "conv_id" : "msg_id", "");
            // The user and the owner are both the current session's account id, as a string.
            cached.setUserId("" + UserSession.getInstance().getAuid());
            cached.setOwnerId("" + UserSession.getInstance().getAuid());
            cached.setForumId(String.valueOf(forumStatus.getId()));
            cached.setMessageId(id);
            cached.setType(type);
            // Only sent rows get box type 3; conversations and inbox messages get box type 1.
            cached.setBoxType(type == 3 ? 3 : 1);
            cached.setSubject(item.getString(type == 0 ? "conv_subject" : "msg_subject", ""));
            cached.setContent(item.getString("short_content", ""));
            // The timestamp is in seconds and is multiplied up to milliseconds; a missing
            // timestamp gives 0, the epoch.
            cached.setTime(new Date(item.getValue("timestamp", 0L) * 1000L));
            cached.setForumName(forumStatus.tapatalkForum.getName());
            // Inbox messages pass null people, so their sender alone becomes the name. Sent rows
            // use msg_to, and conversations use participants.
            cached.setRecipientNames(names(type == 1 ? null : item.getValue(type == 0 ? "participants" : "msg_to", null), item.getString("msg_from", "")));
            // The unread count is 1 only for an inbox message whose msg_state is 1; every other
            // row gets 0.
            cached.setUnreadCount(type == 1 && item.getValue("msg_state", 0) == 1 ? 1 : 0);
            cached.setNewPost(item.getValue("new_post", false));
            cached.setUnread(false);
            // The row of an earlier fetch is replaced.
            CachedMessage old = DaoManager.getMessageDao().queryBuilder().where(
                    MessageDao.Properties.UserId.eq(cached.getUserId()),
                    MessageDao.Properties.ForumId.eq(cached.getForumId()),
                    MessageDao.Properties.Type.eq(type),
                    MessageDao.Properties.MessageId.eq(id)).unique();
            // Copying the old primary key makes insertOrReplace overwrite that row instead of
            // adding a duplicate.
            if (old != null) {
                cached.setId(old.getId());
            }
            rows.add(cached);
        }
        // All rows of one reply are written in a single transaction.
        DaoManager.getMessageDao().insertOrReplaceInTx(rows);
        // The count includes rows that replaced earlier ones.
        stored += rows.size();
    }

    /**
     * The other people of a row: the recipients (an array), the participants (a struct keyed by
     * user id), or the sender of an inbox message.
     */
    private static ArrayList<String> names(Object people, String sender) {
        ArrayList<String> names = new ArrayList<String>();
        // With no people, the list holds just the sender.
        if (people == null) {
            names.add(sender);
            return names;
        }
        // A struct contributes its values in HashMap iteration order, so participant order is not
        // fixed, while an array keeps its order.
        Object[] list = people instanceof HashMap ? ((HashMap) people).values().toArray() : (Object[]) people;
        for (Object person : list) {
            // A person without a username contributes an empty string.
            names.add(new MapReader((HashMap) person).getString("username", ""));
        }
        return names;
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
