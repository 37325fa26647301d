package com.syledor.tapatalkpro.chat.task;

/**
 * A chat background job with a thread priority (as in Thread.setPriority). Subclasses call
 * super.run() first so the worker thread runs at that priority.
 */
public abstract class BaseChatTask implements Runnable {
    private final int priority;

    public BaseChatTask(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        Thread.currentThread().setPriority(priority);
    }
}
