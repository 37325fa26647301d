/*
 * Callback for a yes-or-no server action, with the reply's description text.
 */
package com.syledor.tapatalkpro.action;

public interface ActionResultCallback extends ResultCallback{
    void onActionResult(boolean success, String description);
}
