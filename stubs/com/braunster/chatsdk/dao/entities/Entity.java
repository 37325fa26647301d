/*
 * Stand-in for the chat SDK's entity base (com.braunster.chatsdk.dao.entities.Entity): a stored
 * row with a local id and, where it has one, the id it has in the realtime database.
 */
package com.braunster.chatsdk.dao.entities;

import java.io.Serializable;

public abstract class Entity implements Serializable {
    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The realtime database id, or null for rows that have none. */
    public String getEntityID() {
        return null;
    }
}
