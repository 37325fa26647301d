/*
 * Part of the stand-in for the chat SDK (com.braunster.chatsdk.dao): the greenDAO table of BMessage.
 */
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BMessageDao extends EntityDao<BMessage> {
    public static final String TABLENAME = "BMESSAGE";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public static final Property Text = new Property(3, String.class, "text", false, "TEXT");
        public static final Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public static final Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public static final Property Delivered = new Property(6, Integer.class, "delivered", false, "DELIVERED");
        public static final Property IsRead = new Property(7, Boolean.class, "isRead", false, "IS_READ");
        public static final Property ResourcesPath = new Property(8, String.class, "resourcesPath", false, "RESOURCES_PATH");
        public static final Property ImageThumbnail = new Property(9, String.class, "imageThumbnail", false, "IMAGE_THUMBNAIL");
        public static final Property LikeList = new Property(10, String.class, "likeList", false, "LIKE_LIST");
        public static final Property SenderName = new Property(11, String.class, "senderName", false, "SENDER_NAME");
        public static final Property ForumUid = new Property(12, Integer.class, "forumUid", false, "FORUM_UID");
        public static final Property ForumUserName = new Property(13, String.class, "forumUserName", false, "FORUM_USER_NAME");
        public static final Property ThreadEntryId = new Property(14, String.class, "threadEntryId", false, "THREAD_ENTRY_ID");
        public static final Property ThreadId = new Property(15, Long.class, "threadId", false, "THREAD_ID");
        public static final Property SenderId = new Property(16, Long.class, "senderId", false, "SENDER_ID");
    }

    public BMessageDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BMessage.class);
    }
}
