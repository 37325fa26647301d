/*
 * Part of the stand-in for the chat SDK (com.braunster.chatsdk.dao): the greenDAO session over
 * the chat tables.
 */
package com.braunster.chatsdk.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final Map<Class<?>, DaoConfig> configs = new LinkedHashMap<Class<?>, DaoConfig>();
    private final BThreadDao bThreadDao;
    private final BMessageDao bMessageDao;
    private final BUserDao bUserDao;

    /**
     * Always uses a session identity scope and creates each table itself. A greenDAO-generated
     * DaoSession is instead given the scope type and a map of configs, and leaves table creation
     * to DaoMaster.
     */
    public DaoSession(SQLiteDatabase db) {
        super(db);
        bThreadDao = new BThreadDao(config(db, BThreadDao.class, BThreadDao.TABLENAME), this);
        bMessageDao = new BMessageDao(config(db, BMessageDao.class, BMessageDao.TABLENAME), this);
        bUserDao = new BUserDao(config(db, BUserDao.class, BUserDao.TABLENAME), this);
        registerDao(BThread.class, bThreadDao);
        registerDao(BMessage.class, bMessageDao);
        registerDao(BUser.class, bUserDao);
        registerDao(BLinkData.class, new BLinkDataDao(config(db, BLinkDataDao.class, BLinkDataDao.TABLENAME), this));
        registerDao(BUserConnection.class, new BUserConnectionDao(config(db, BUserConnectionDao.class,
                BUserConnectionDao.TABLENAME), this));
    }

    private DaoConfig config(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass, String table) {
        DaoConfig config = new DaoConfig(db, daoClass);
        config.initIdentityScope(IdentityScopeType.Session);
        EntityDao.createTable(db, table, config.properties);
        configs.put(daoClass, config);
        return config;
    }

    /** Drops the entities cached in memory, so the next reads come from the database. */
    public void clear() {
        for (DaoConfig config : configs.values()) {
            config.getIdentityScope().clear();
        }
    }

    /** Drops the cached users only. */
    public void clearUsers() {
        configs.get(BUserDao.class).getIdentityScope().clear();
    }

    public BThreadDao getBThreadDao() {
        return bThreadDao;
    }

    public BMessageDao getBMessageDao() {
        return bMessageDao;
    }

    public BUserDao getBUserDao() {
        return bUserDao;
    }
}
