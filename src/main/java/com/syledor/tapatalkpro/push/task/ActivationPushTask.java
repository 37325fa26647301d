package com.syledor.tapatalkpro.push.task;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.UserSession;

/**
 * The account's e-mail address has been confirmed: the session stops asking for activation, and
 * the push is shown.
 */
public class ActivationPushTask {

    public void execute(Context context, Intent intent) {
        UserSession.getInstance().putBoolean(UserSession.KEY_CONFIRMED, true);
        new PushTask(context, intent).execute();
    }
}
