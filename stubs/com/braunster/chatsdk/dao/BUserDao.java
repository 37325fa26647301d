/*
 * Part of the stand-in for the chat SDK (com.braunster.chatsdk.dao): the greenDAO table of BUser.
 */
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * EntityDao maps these columns to BUser fields by reflection, where a greenDAO-generated DAO has
 * per-column code.
 */
public class BUserDao extends EntityDao<BUser> {
    public static final String TABLENAME = "BUSER";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property PictureThumbnail = new Property(3, String.class, "pictureThumbnail", false, "PICTURE_THUMBNAIL");
        public static final Property Role = new Property(4, Integer.class, "role", false, "ROLE");
        public static final Property IsVip = new Property(5, Boolean.class, "isVip", false, "IS_VIP");
        public static final Property MessageCount = new Property(6, Integer.class, "messageCount", false, "MESSAGE_COUNT");
    }

    public BUserDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BUser.class);
    }
}
