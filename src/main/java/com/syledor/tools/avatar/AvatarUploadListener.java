package com.syledor.tools.avatar;

/**
 * Hears how a forum avatar upload ended: flag 1 with the forum's reply, else 0 with the error.
 */
public interface AvatarUploadListener {
    void sendHandlerMessage(int flag, Object value);
}
