/*
 * Stand-in for the chat SDK's link entity (com.braunster.chatsdk.dao.BLinkData): a user's
 * membership of a thread, with when the user joined it and the role held there.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

public class BLinkData extends Entity {
    private Long userId;
    private Long threadId;
    private Long joinTime;
    private Integer role;

    /** Stores the user's link to the thread, or updates it; a join time of 0 keeps the stored one. */
    public static BLinkData saveLink(BUser user, BThread thread, long joinTime, int role) {
        BLinkData link = DaoCore.fetchEntityWithProperties(BLinkData.class,
                new de.greenrobot.dao.Property[] { BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId },
                user.getId(), thread.getId());
        if (link == null) {
            link = new BLinkData();
            link.userId = user.getId();
            link.threadId = thread.getId();
            link.joinTime = 0L;
        }
        if (joinTime != 0L) {
            link.joinTime = joinTime;
        }
        link.role = role;
        return DaoCore.updateEntity(link);
    }

    public Long getJoinTime() {
        return joinTime;
    }
}
