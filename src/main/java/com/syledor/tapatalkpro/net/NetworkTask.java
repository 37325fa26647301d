package com.syledor.tapatalkpro.net;

/**
 * One request run by a TaskQueue. execute starts it; the task calls finish when it is done.
 */
public abstract class NetworkTask {
    private TaskQueue queue;

    void setQueue(TaskQueue queue) {
        this.queue = queue;
    }

    public abstract void execute();

    protected final void finish(boolean success) {
        if (queue != null) {
            queue.taskDone(this, success);
        }
    }
}
