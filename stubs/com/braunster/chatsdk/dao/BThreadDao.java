/*
 * Part of the stand-in for the chat SDK (com.braunster.chatsdk.dao): the greenDAO table of BThread.
 */
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Unlike the chat SDK's generated BThreadDao, with its own createTable, dropTable and per-column
 * read and bind code, this one leaves table creation and row mapping to EntityDao, by reflection
 * on BThread fields named as each Property.
 */
public class BThreadDao extends EntityDao<BThread> {
    public static final String TABLENAME = "BTHREAD";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property CreationDate = new Property(2, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property Type = new Property(4, String.class, "type", false, "TYPE");
        public static final Property CreatorEntityId = new Property(5, String.class, "creatorEntityId", false, "CREATOR_ENTITY_ID");
        public static final Property Logo = new Property(6, String.class, "logo", false, "LOGO");
        public static final Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public static final Property RoomMemberCount = new Property(8, Long.class, "roomMemberCount", false, "ROOM_MEMBER_COUNT");
        public static final Property ImageCount = new Property(9, Long.class, "imageCount", false, "IMAGE_COUNT");
        public static final Property Role = new Property(10, Integer.class, "role", false, "ROLE");
        public static final Property UserHide = new Property(11, Integer.class, "userHide", false, "USER_HIDE");
        public static final Property NotChangeName = new Property(12, Boolean.class, "notChangeName", false, "NOT_CHANGE_NAME");
        public static final Property ChatInvite = new Property(13, Boolean.class, "chatInvite", false, "CHAT_INVITE");
        public static final Property PublicRoom = new Property(14, Boolean.class, "publicRoom", false, "PUBLIC_ROOM");
        public static final Property InRoom = new Property(15, Boolean.class, "inRoom", false, "IN_ROOM");
        public static final Property Deleted = new Property(16, Boolean.class, "deleted", false, "DELETED");
        public static final Property DeleteTime = new Property(17, java.util.Date.class, "deleteTime", false, "DELETE_TIME");
        public static final Property ClearTime = new Property(18, java.util.Date.class, "clearTime", false, "CLEAR_TIME");
        public static final Property ReadTime = new Property(19, java.util.Date.class, "readTime", false, "READ_TIME");
    }

    public BThreadDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BThread.class);
    }
}
