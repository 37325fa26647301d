package com.syledor.tapatalkpro.action;

/**
 * Hears how an app-account avatar upload ended: code 1 with the new avatar's URL, else 0 with
 * the error text.
 */
public interface UploadAvatarCallback {
    void onUploadResult(int code, String urlOrError);
}
