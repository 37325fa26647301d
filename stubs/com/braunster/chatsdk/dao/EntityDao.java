/*
 * Part of the stand-in for the chat SDK (com.braunster.chatsdk.dao): the greenDAO table code the
 * entity DAOs share. Each column is the entity field named by its Property.
 */
package com.braunster.chatsdk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braunster.chatsdk.dao.entities.Entity;

import java.lang.reflect.Field;
import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Reads and binds each column by reflection on the entity field named by its Property. A
 * greenDAO-generated DAO does the same work in its own code through the entity's getters and
 * setters.
 */
abstract class EntityDao<T extends Entity> extends AbstractDao<T, Long> {
    private final Class<T> entityClass;
    private final Field[] fields;

    EntityDao(DaoConfig config, AbstractDaoSession session, Class<T> entityClass) {
        super(config, session);
        this.entityClass = entityClass;
        fields = new Field[config.properties.length];
        for (Property property : config.properties) {
            fields[property.ordinal] = field(entityClass, property.name);
        }
    }

    private static Field field(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException(cls.getName() + " has no field " + name);
    }

    /**
     * Always adds IF NOT EXISTS, whereas a greenDAO-generated DAO's createTable takes a flag that
     * lets the caller choose.
     */
    static void createTable(SQLiteDatabase db, String table, Property[] properties) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        for (Property p : properties) {
            if (p.ordinal > 0) {
                sql.append(", ");
            }
            sql.append('"').append(p.columnName).append("\" ");
            if (p.primaryKey) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(p.type == String.class ? "TEXT" : p.type == Double.class ? "REAL" : "INTEGER");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            T entity = entityClass.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (Property p : config.properties) {
                int index = offset + p.ordinal;
                Object value = null;
                if (!cursor.isNull(index)) {
                    if (p.type == String.class) {
                        value = cursor.getString(index);
                    } else if (p.type == Integer.class) {
                        value = cursor.getInt(index);
                    } else if (p.type == Boolean.class) {
                        value = cursor.getShort(index) != 0;
                    } else if (p.type == Date.class) {
                        value = new Date(cursor.getLong(index));
                    } else if (p.type == Double.class) {
                        value = cursor.getDouble(index);
                    } else {
                        value = cursor.getLong(index);
                    }
                }
                fields[p.ordinal].set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        try {
            for (Property p : config.properties) {
                Object value = fields[p.ordinal].get(entity);
                int index = p.ordinal + 1;
                if (value instanceof String) {
                    stmt.bindString(index, (String) value);
                } else if (value instanceof Boolean) {
                    stmt.bindLong(index, ((Boolean) value) ? 1L : 0L);
                } else if (value instanceof Date) {
                    stmt.bindLong(index, ((Date) value).getTime());
                } else if (value instanceof Double) {
                    stmt.bindDouble(index, (Double) value);
                } else if (value instanceof Number) {
                    stmt.bindLong(index, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
