/*
 * Stand-in for the chat SDK's thread entity (com.braunster.chatsdk.dao.BThread): a chat room or
 * 1:1 conversation stored by DaoCore, with the queries over its stored messages.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class BThread extends Entity {
    /** Messages per page of a thread's stored history. */
    public static final int PAGE_SIZE = 10;

    private String entityID;
    private Date creationDate;
    private String name;
    private String type;
    private String creatorEntityId;
    private String logo;
    private String description;
    private Long roomMemberCount;
    private Long imageCount;
    private Integer role;
    private Integer userHide;
    private Boolean notChangeName;
    private Boolean chatInvite;
    private Boolean publicRoom;
    private Boolean inRoom;
    private Boolean deleted;
    private Date deleteTime;
    private Date clearTime;
    private Date readTime;

    /**
     * The newest (page + 1) * PAGE_SIZE messages of the thread dated after since (ms, 0 for all),
     * newest first (the chat adapter reverses them for display; the inbox reads index 0 as the latest).
     */
    public static List<BMessage> getMessagesForThreadForEntityID(String threadEntityId, long since, int page) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, threadEntityId);
        if (thread == null) {
            return new java.util.ArrayList<BMessage>();
        }
        return getMessagesForThreadForEntityID(thread.getId(), since, page);
    }

    public static List<BMessage> getMessagesForThreadForEntityID(Long threadId, long since, int page) {
        return getMessagesForThreadForEntityID(threadId, since, (page + 1) * PAGE_SIZE, -1, 1);
    }

    /**
     * Up to limit messages of the thread dated after since: the newest when pick is -1, else the
     * oldest; returned newest first when order is 1, else oldest first.
     */
    public static List<BMessage> getMessagesForThreadForEntityID(Long threadId, long since, int limit, int pick,
            int order) {
        QueryBuilder<BMessage> builder = DaoCore.getDaoSession().getBMessageDao().queryBuilder()
                .where(BMessageDao.Properties.ThreadId.eq(threadId));
        if (since > 0) {
            builder.where(BMessageDao.Properties.Date.gt(since));
        }
        if (pick == -1) {
            builder.orderDesc(BMessageDao.Properties.Date);
        } else {
            builder.orderAsc(BMessageDao.Properties.Date);
        }
        if (limit > 0) {
            builder.limit(limit);
        }
        List<BMessage> list = builder.list();
        if ((pick == -1) != (order == 1)) {
            Collections.reverse(list);
        }
        return list;
    }

    /** The thread's messages dated after the given one, oldest first; at most limit unless -1. */
    public static List<BMessage> getAfterMessagesBaseOnMsg(Long threadId, BMessage message, int limit) {
        QueryBuilder<BMessage> builder = DaoCore.getDaoSession().getBMessageDao().queryBuilder()
                .where(BMessageDao.Properties.ThreadId.eq(threadId),
                        BMessageDao.Properties.Date.gt(message.getDate().getTime()))
                .orderAsc(BMessageDao.Properties.Date);
        if (limit > 0) {
            builder.limit(limit);
        }
        return builder.list();
    }

    /** The realtime database id of the room's newest stored message, or null. */
    public static String getLatestMessageIdWithRoomId(String roomId) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
        if (thread == null) {
            return null;
        }
        List<BMessage> newest = getMessagesForThreadForEntityID(thread.getId(), 0L, 1, -1, 1);
        return newest.isEmpty() ? null : newest.get(0).getEntityID();
    }

    public List<BMessage> getUnReadMessages() {
        return DaoCore.getDaoSession().getBMessageDao().queryBuilder()
                .where(BMessageDao.Properties.ThreadId.eq(id),
                        BMessageDao.Properties.IsRead.notEq(true))
                .orderAsc(BMessageDao.Properties.Date).list();
    }

    @Override
    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatorEntityId() {
        return creatorEntityId;
    }

    public void setCreatorEntityId(String creatorEntityId) {
        this.creatorEntityId = creatorEntityId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getRoomMemberCount() {
        return roomMemberCount == null ? 0L : roomMemberCount;
    }

    public void setRoomMemberCount(long roomMemberCount) {
        this.roomMemberCount = roomMemberCount;
    }

    public long getImageCount() {
        return imageCount == null ? 0L : imageCount;
    }

    public void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getUserHide() {
        return userHide;
    }

    public void setUserHide(Integer userHide) {
        this.userHide = userHide;
    }

    public boolean getNotChangeName() {
        return Boolean.TRUE.equals(notChangeName);
    }

    public void setNotChangeName(boolean notChangeName) {
        this.notChangeName = notChangeName;
    }

    public boolean getChatInvite() {
        return Boolean.TRUE.equals(chatInvite);
    }

    public void setChatInvite(boolean chatInvite) {
        this.chatInvite = chatInvite;
    }

    public boolean isPublicRoom() {
        return Boolean.TRUE.equals(publicRoom);
    }

    public void setPublicRoom(boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    public boolean getInRoom() {
        return Boolean.TRUE.equals(inRoom);
    }

    public void setInRoom(Boolean inRoom) {
        this.inRoom = inRoom;
    }

    public boolean isDeleted() {
        return Boolean.TRUE.equals(deleted);
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Date getClearTime() {
        return clearTime;
    }

    public void setClearTime(Date clearTime) {
        this.clearTime = clearTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }
}
