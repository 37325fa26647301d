package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.os.Bundle;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.NetworkTask;
import com.syledor.tapatalkpro.net.TaskQueue;
import com.syledor.tapatalkpro.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * Fetches a page of private messages from every forum the account has signed in to, one forum
 * after another, and tells the message tabs as each forum is done: the inbox by a Bundle event
 * "refresh_home_tab_msg", the send box by an EventMessage "update_send_box".
 */
public final class PmBoxLoader {
    private Activity activity;
    private MessageTask.BoxType boxType;
    private volatile boolean cancelled;

    public PmBoxLoader(Activity activity) {
        this(activity, MessageTask.BoxType.Inbox);
    }

    public PmBoxLoader(Activity activity, MessageTask.BoxType boxType) {
        this.activity = activity;
        this.boxType = boxType;
    }

    /**
     * Starts loading messages offset to offset+count-1 of each forum account.
     *
     * @return the number of forums asked; with 0 the finished event is sent at once
     */
    public final int loadPage(int offset, int count) {
        cancelled = false;
        int forums = 0;
        TaskQueue queue = new TaskQueue() {
            @Override
            public void onTaskFinished(NetworkTask task, boolean success) {
                if (!cancelled && task instanceof MessageTask) {
                    post(((MessageTask) task).stored, false);
                }
            }
        };
        for (TapatalkForum forum : ((AccountEntryActivity) activity).getForums()) {
            // an account with no forum name yet signs in with the app account (MessageTask)
            if (forum.getSiteType() != TapatalkForum.SITE_TYPE_BLOG && (!StringUtil.isEmpty(forum.getUserName()) || forum.isSsoEnabled())) {
                ForumStatus forumStatus = new ForumStatus(activity);
                forumStatus.tapatalkForum = forum;
                queue.add(new MessageTask(forumStatus, activity, offset, count, boxType));
                forums++;
            }
        }
        if (forums == 0) {
            post(0, true);
        } else {
            queue.add(new NetworkTask() {
                @Override
                public void execute() {
                    if (!cancelled) {
                        post(0, true);
                    }
                    finish(true);
                }
            });
            queue.start();
        }
        return forums;
    }

    public final void load(int offset, int count) {
        loadPage(offset, count);
    }

    public final void cancel() {
        cancelled = true;
    }

    private void post(int size, boolean finished) {
        if (boxType == MessageTask.BoxType.SendBox) {
            EventMessage event = new EventMessage("update_send_box");
            event.put("key_sendbox_list_size_per_forum", size);
            event.put("finished", finished);
            EventBus.getDefault().post(event);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("event_name", "com.gcspublishing.beerforum|refresh_home_tab_msg");
            bundle.putInt("list_count", size);
            bundle.putBoolean("finished", finished);
            EventBus.getDefault().post(bundle);
        }
    }
}
