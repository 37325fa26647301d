package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tools.upload.AvatarUploadTask;

/**
 * Uploads a chat room's picture (or a photo sent in it) on the calling thread.
 */
public class UploadHelper {
    private final Context context;

    public UploadHelper(Context context) {
        this.context = context;
    }

    /** The server's raw reply, or null when the upload failed. */
    public String upload(AvatarUploadTask task, String roomId, String forumId, String userId) {
        return task.uploadSync(roomId, forumId, userId);
    }
}
