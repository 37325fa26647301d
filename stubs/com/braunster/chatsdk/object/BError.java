/*
 * Stand-in for the chat SDK's error object (com.braunster.chatsdk.object.BError): why a chat
 * network call failed.
 */
package com.braunster.chatsdk.object;

public class BError {
    public static final int NOT_LOGGED_IN = 1;
    public static final int AUTH_FAILED = 2;
    public static final int NO_THREAD = 3;
    public static final int UNSUPPORTED = 4;

    private final int code;
    private final String message;

    public BError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
