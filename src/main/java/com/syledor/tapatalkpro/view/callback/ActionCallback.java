package com.syledor.tapatalkpro.view.callback;

/**
 * Callback with one method taking no arguments.
 */
public interface ActionCallback {

    /**
     * Invoked when an action occurs.
     */
    void onAction();

}
