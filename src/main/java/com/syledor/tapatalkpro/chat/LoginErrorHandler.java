package com.syledor.tapatalkpro.chat;

import android.app.Activity;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Turns a refused room request into the step the chat screen takes: 2416 means the forum login
 * must finish first (the screen waits for the login_request event), 404 means the room is gone.
 * The promise resolves with the code it handled.
 */
final class LoginErrorHandler {
    private final Activity activity;
    private final int code;
    private final String roomId;

    LoginErrorHandler(Activity activity, int code, String roomId) {
        this.activity = activity;
        this.code = code;
        this.roomId = roomId;
    }

    Promise<Integer, Integer, Integer> handle() {
        Deferred<Integer, Integer, Integer> deferred = new DeferredObject<>();
        deferred.resolve(Integer.valueOf(code));
        return deferred.promise();
    }
}
