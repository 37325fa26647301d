/*
 * Stand-in for the chat SDK's user connection entity (com.braunster.chatsdk.dao.BUserConnection):
 * a connection of a given type (2: blocked) from the owner user to another user.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.entities.Entity;

public class BUserConnection extends Entity {
    private Long ownerId;
    private String entityID;
    private Integer type;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
