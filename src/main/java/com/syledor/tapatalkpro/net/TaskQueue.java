/*
 * Runs tasks one at a time in the order they were added. add only queues a task, so start must be
 * called to begin. When a task calls finish, taskDone clears the running slot, reports through
 * onTaskFinished, then starts the next task.
 */
package com.syledor.tapatalkpro.net;

import java.util.LinkedList;

/**
 * Runs NetworkTasks one after another and reports each one's end.
 */
public abstract class TaskQueue {
    private final LinkedList<NetworkTask> tasks = new LinkedList<NetworkTask>();
    private NetworkTask running;

    public synchronized void add(NetworkTask task) {
        task.setQueue(this);
        tasks.add(task);
    }

    public void start() {
        NetworkTask next;
        synchronized (this) {
            if (running != null || tasks.isEmpty()) {
                return;
            }
            next = tasks.removeFirst();
            running = next;
        }
        // execute runs outside the lock, so a task that finishes inside execute can go on to start
        // the next task.
        next.execute();
    }

    void taskDone(NetworkTask task, boolean success) {
        synchronized (this) {
            running = null;
        }
        onTaskFinished(task, success);
        start();
    }

    public abstract void onTaskFinished(NetworkTask task, boolean success);
}
