/*
 * A chat task that runs the base task's own run step and then runs a new plugin executor for its
 * one thread.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.chat.plugin.room.ChatPluginExecutor;
import com.syledor.tapatalkpro.chat.task.BaseChatTask;

final class ChatPluginTask extends BaseChatTask {
    private BThread thread;

    public ChatPluginTask(BThread thread, int priority){
        super(5);
        this.thread = thread;
    }

    @Override
    public final void run(){
        super.run();

        new ChatPluginExecutor(thread).execute();
    }
}
