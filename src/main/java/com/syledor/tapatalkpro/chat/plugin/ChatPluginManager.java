package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs chat background jobs one after another on one worker thread, and keeps the realtime
 * queries that listen for the user's chat changes.
 */
public final class ChatPluginManager {
    private static ChatPluginManager instance;

    private final TaskExecutor executor = new TaskExecutor();

    public static synchronized ChatPluginManager getInstance() {
        if (instance == null) {
            instance = new ChatPluginManager();
        }
        return instance;
    }

    public final TaskExecutor getExecutor() {
        return executor;
    }

    public final void execute(Runnable task) {
        executor.execute(task);
    }

    public final void addQueryListener(Query query, ValueEventListener listener) {
        query.addValueEventListener(listener);
    }

    /**
     * Single-thread executor whose newTaskFor is open to callers that wrap a job before queueing it.
     */
    public static final class TaskExecutor extends ThreadPoolExecutor {
        TaskExecutor() {
            super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }

        @Override
        public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return super.newTaskFor(runnable, value);
        }
    }
}
