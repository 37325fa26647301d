package com.syledor.tapatalkpro.chat.plugin;

/**
 * The current user's standing in a chat room.
 */
public enum ChatUserStatus {
    MEMBER, GUEST, BANNED;

    /**
     * Reads the server's user_status text ("member", "guest", "banned"); anything else is GUEST.
     */
    public static ChatUserStatus getValueOf(String status) {
        for (ChatUserStatus value : values()) {
            if (value.name().equalsIgnoreCase(status)) {
                return value;
            }
        }
        return GUEST;
    }
}
