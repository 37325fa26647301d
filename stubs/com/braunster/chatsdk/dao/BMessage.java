/*
 * Stand-in for the chat SDK's message entity (com.braunster.chatsdk.dao.BMessage): one chat
 * message stored by DaoCore, linked to its thread and sender.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import java.util.Date;

public class BMessage extends Entity {
    private String entityID;
    private Date date;
    private String text;
    private Integer type;
    private Integer status;
    private Integer delivered;
    private Boolean isRead;
    private String resourcesPath;
    private String imageThumbnail;
    private String likeList;
    private String senderName;
    private Integer forumUid;
    private String forumUserName;
    private String threadEntryId;
    private Long threadId;
    private Long senderId;

    @Override
    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDelivered() {
        return delivered;
    }

    public void setDelivered(Integer delivered) {
        this.delivered = delivered;
    }

    public boolean getIsRead() {
        return Boolean.TRUE.equals(isRead);
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public String getLikeList() {
        return likeList;
    }

    public void setLikeList(String likeList) {
        this.likeList = likeList;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getForumUid() {
        return forumUid;
    }

    public void setForumUid(Integer forumUid) {
        this.forumUid = forumUid;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    public String getThreadEntryId() {
        return threadEntryId;
    }

    public void setThreadEntryId(String threadEntryId) {
        this.threadEntryId = threadEntryId;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public BThread getThread() {
        return threadId == null ? null : DaoCore.getDaoSession().getBThreadDao().load(threadId);
    }

    public void setThread(BThread thread) {
        threadId = thread == null ? null : thread.getId();
        threadEntryId = thread == null ? null : thread.getEntityID();
    }

    public BUser getSender() {
        return senderId == null ? null : DaoCore.getDaoSession().getBUserDao().load(senderId);
    }

    public void setSender(BUser sender) {
        senderId = sender == null ? null : sender.getId();
    }
}
