/*
 * Stand-in for the chat SDK's store (com.braunster.chatsdk.dao.core.DaoCore): threads, messages,
 * users, links and connections kept in a greenDAO SQLite database.
 */
package com.braunster.chatsdk.dao.core;

import android.content.Context;

import com.braunster.chatsdk.dao.DaoSession;
import com.braunster.chatsdk.dao.entities.Entity;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

public class DaoCore {
    public static final int ORDER_ASC = 0;
    public static final int ORDER_DESC = 1;

    public static boolean chatDaoInit = false;

    private static DaoSession daoSession;

    /** Opens the store; again when the database it had was closed. */
    public static synchronized void init(Context context) {
        if (daoSession == null || !daoSession.getDatabase().isOpen()) {
            daoSession = new DaoSession(context.openOrCreateDatabase("chatsdk-db", Context.MODE_PRIVATE, null));
        }
        chatDaoInit = true;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /** Drops the entities held in memory: all of them, or when false only the users. */
    public static void clearCache(boolean all) {
        if (daoSession == null) {
            return;
        }
        if (all) {
            daoSession.clear();
        } else {
            daoSession.clearUsers();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> AbstractDao<T, Long> dao(Class<T> c) {
        return (AbstractDao<T, Long>) daoSession.getDao(c);
    }

    public static <T extends Entity> T createEntity(T entity) {
        T existing = entity.getEntityID() == null ? null
                : fetchEntityWithEntityID((Class<T>) entity.getClass(), entity.getEntityID());
        if (existing != null && existing != entity) {
            entity.setId(existing.getId());
            dao((Class<T>) entity.getClass()).detach(existing);
            dao((Class<T>) entity.getClass()).update(entity);
        } else if (entity.getId() != null) {
            dao((Class<T>) entity.getClass()).update(entity);
        } else {
            dao((Class<T>) entity.getClass()).insert(entity);
        }
        return entity;
    }

    /** Stores the entity's changes; an entity not stored yet is created. */
    public static <T extends Entity> T updateEntity(T entity) {
        if (entity.getId() == null) {
            return createEntity(entity);
        }
        dao((Class<T>) entity.getClass()).update(entity);
        return entity;
    }

    /** Deletes the stored entity; null (nothing stored) deletes nothing. */
    public static <T extends Entity> void deleteEntity(T entity) {
        if (entity != null && entity.getId() != null) {
            dao((Class<T>) entity.getClass()).delete(entity);
        }
    }

    /** The stored entity with this realtime database id, or null. */
    public static <T extends Entity> T fetchEntityWithEntityID(Class<T> c, Object entityId) {
        return fetchEntityWithProperties(c, new Property[] { property(c, "entityID") }, entityId);
    }

    /** The stored entity with this realtime database id; one is created when none is stored. */
    public static <T extends Entity> T fetchOrCreateEntityWithEntityID(Class<T> c, String entityId) {
        T entity = fetchEntityWithEntityID(c, entityId);
        if (entity == null) {
            try {
                entity = c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            setEntityId(entity, entityId);
            createEntity(entity);
        }
        return entity;
    }

    public static <T extends Entity> T fetchEntityWithProperties(Class<T> c, Property[] properties, Object... values) {
        List<T> list = query(c, properties, values).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T extends Entity> List<T> fetchEntitiesWithProperty(Class<T> c, Property property, Object value) {
        return fetchEntitiesWithProperties(c, new Property[] { property }, value);
    }

    public static <T extends Entity> List<T> fetchEntitiesWithProperties(Class<T> c, Property[] properties,
            Object... values) {
        return query(c, properties, values).list();
    }

    /**
     * All stored entities of the class, ordered by the property (ORDER_ASC or ORDER_DESC), or in
     * stored order when the property is null.
     */
    public static <T extends Entity> List<T> fetchEntitiesOrderedBy(Class<T> c, Property orderBy, int order) {
        QueryBuilder<T> builder = dao(c).queryBuilder();
        if (orderBy == null) {
            return builder.list();
        }
        if (order == ORDER_DESC) {
            builder.orderDesc(orderBy);
        } else {
            builder.orderAsc(orderBy);
        }
        return builder.list();
    }

    private static <T> QueryBuilder<T> query(Class<T> c, Property[] properties, Object[] values) {
        QueryBuilder<T> builder = dao(c).queryBuilder();
        for (int i = 0; i < properties.length; i++) {
            builder.where(values[i] == null ? properties[i].isNull() : properties[i].eq(values[i]));
        }
        return builder;
    }

    private static Property property(Class<?> c, String name) {
        for (Property p : daoSession.getDao(c).getProperties()) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        throw new IllegalArgumentException(c.getName() + " has no " + name);
    }

    private static void setEntityId(Entity entity, String entityId) {
        try {
            entity.getClass().getMethod("setEntityID", String.class).invoke(entity, entityId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
