/*
 * Part of the stand-in for the chat SDK (com.braunster.chatsdk.dao): the greenDAO table of BUserConnection.
 */
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Table creation and row mapping come from EntityDao's reflection, not from generated per-column
 * code as in greenDAO.
 */
public class BUserConnectionDao extends EntityDao<BUserConnection> {
    public static final String TABLENAME = "BUSER_CONNECTION";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property OwnerId = new Property(1, Long.class, "ownerId", false, "OWNER_ID");
        public static final Property EntityID = new Property(2, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Type = new Property(3, Integer.class, "type", false, "TYPE");
    }

    public BUserConnectionDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BUserConnection.class);
    }
}
