/*
 * Stand-in for the chat SDK's user entity (com.braunster.chatsdk.dao.BUser): a chat user stored by
 * DaoCore, with the connections it makes to other users.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BUser extends Entity {
    private String entityID;
    private String name;
    private String pictureThumbnail;
    private Integer role;
    private Boolean isVip;
    private Integer messageCount;
    private String userRoomsUpdated = "";

    public BUser() {
    }

    /** A user with the given id, named and pictured from metadata JSON ("name", "imageThumbnail"). */
    public BUser(String entityID, String metadata) {
        this.entityID = entityID;
        try {
            JSONObject json = new JSONObject(metadata);
            name = json.optString("name", null);
            pictureThumbnail = json.optString("imageThumbnail", null);
        } catch (JSONException e) {
            // no metadata to read
        }
    }

    /** Stores a connection of the given type from this user to the other, once. */
    public void connectUser(BUser user, int type) {
        BUserConnection connection = DaoCore.fetchEntityWithProperties(BUserConnection.class,
                new de.greenrobot.dao.Property[] { BUserConnectionDao.Properties.OwnerId,
                        BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type },
                getId(), user.getEntityID(), type);
        if (connection == null) {
            connection = new BUserConnection();
            connection.setOwnerId(getId());
            connection.setEntityID(user.getEntityID());
            connection.setType(type);
            DaoCore.createEntity(connection);
        }
    }

    @Override
    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public int getRole() {
        return role == null ? 0 : role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isVip() {
        return Boolean.TRUE.equals(isVip);
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    /** The rooms-updated marker last seen for this user. */
    public String getUserRoomsUpdated() {
        return userRoomsUpdated;
    }

    public int getMessageCount() {
        return messageCount == null ? 0 : messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
