/*
 * Holds one received push notification as a row of the PUSH_NOTIFICATION table, read and written
 * by PushNotificationDao. It implements Serializable, so the same object can also be written with
 * Java object serialization. Its fields keep their snake_case names, so each getter and setter,
 * such as getSub_type, matches a Property name in the DAO. Every field may be null, and the DAO
 * stores a null field as a NULL column.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * A push notification the app received and shows, kept until it is opened or cleared.
 */
public class PushNotification implements Serializable {
    /**
     * Null until the first insert; the DAO then fills it with the row id, and a save with that id
     * replaces the same row.
     */
    private Long id;
    /**
     * Compared with fixed strings such as "like" and "follow" in PushNotificationDao.removeFirst
     * and with the type lists passed to its finders.
     */
    private String type;
    private String sub_type;
    private String did;
    private String pid;
    /**
     * Matched by PushNotificationDao.findDuplicates together with the title.
     */
    private String forum_chat_id;
    private String subfid;
    private String uid;
    private String author;
    private String author_avatar;
    private String title;
    private String content;
    private String topic_image;
    private String room_name;
    private String room_type;
    private String event;
    private String alert;
    private String location;
    /**
     * Stored by the DAO as milliseconds since the epoch and used to order notifications oldest
     * first.
     */
    private Date timestamp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getForum_chat_id() {
        return forum_chat_id;
    }

    public void setForum_chat_id(String forum_chat_id) {
        this.forum_chat_id = forum_chat_id;
    }

    public String getSubfid() {
        return subfid;
    }

    public void setSubfid(String subfid) {
        this.subfid = subfid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic_image() {
        return topic_image;
    }

    public void setTopic_image(String topic_image) {
        this.topic_image = topic_image;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it changes this
     * notification's timestamp.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
