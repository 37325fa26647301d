/*
 * Holds one photo or media entry and builds it from a JSON object. The static parser reads each
 * snake_case key through JsonHelper and stores it through the matching setter, so callers get a
 * filled bean from one call and then use plain getters and setters afterwards. Instances are
 * Serializable, so they can be passed whole wherever Java serialization is used.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

import com.syledor.tools.net.JsonHelper;

import org.json.JSONObject;

public class MyPhotoBean implements Serializable {

    /**
     * A fixed version ID keeps previously serialized instances readable after compatible changes
     * to the fields.
     */
    private static final long serialVersionUID = -5694286413781830L;

    private String thumbUrl;
    private String roomId;
    private String photoId;
    /**
     * Keeps the raw "type" string from JSON; nothing in this class checks it against the TYPE_
     * constants, so any value is stored as sent.
     */
    private String type;
    private String url;
    private String roomtype;
    private long dateline;
    /**
     * parser never fills this field, so it stays null until setTitle is called; the JSON
     * "topic_title" key goes to topicTitle instead.
     */
    private String title;
    private String fid;
    private String tid;
    private String uid;
    private String forumName;
    private String forumAvatar;
    private String forumUserName;
    /**
     * Read with optInt rather than get, so it comes from the "filesize" key as an int.
     */
    private int filesSize;
    private String messageId;
    private String topicTitle;

    public static final String TYPE_FORUM = "forum";
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_VIDEO = "video";
    public static final String DETAULT_TYPE_LOADING_MORE = "default_type_loading_more";

    /**
     * Creates a new bean on each call. Keys map to fields by name with the case changed, e.g.
     * "forum_username" goes to forumUserName, "room_type" to roomtype and "filesize" to filesSize.
     * Every field except title is assigned here.
     */
    public static MyPhotoBean parser(JSONObject jsonObject) {
        MyPhotoBean bean = new MyPhotoBean();
        JsonHelper jsonHelper = new JsonHelper(jsonObject);
        bean.setPhotoId(jsonHelper.get("photo_id", ""));
        // The boxed Long argument fixes the type of the value returned for "dateline", which is
        // then unboxed into the long setter.
        bean.setDateline(jsonHelper.get("dateline", Long.valueOf(0L)));
        bean.setType(jsonHelper.get("type", ""));
        bean.setUrl(jsonHelper.get("url", ""));
        bean.setThumbUrl(jsonHelper.get("thumb_url", ""));
        bean.setFilesSize(jsonHelper.optInt("filesize"));
        bean.setRoomId(jsonHelper.get("room_id", ""));
        bean.setFid(jsonHelper.get("fid", ""));
        bean.setTid(jsonHelper.get("tid", ""));
        bean.setUid(jsonHelper.get("uid", ""));
        bean.setForumName(jsonHelper.get("forum_name", ""));
        bean.setForumAvatar(jsonHelper.get("forum_avatar", ""));
        bean.setForumUserName(jsonHelper.get("forum_username", ""));
        bean.setTopicTitle(jsonHelper.get("topic_title", ""));
        bean.setRoomtype(jsonHelper.get("room_type", ""));
        // The message ID is kept as a string, like the room, forum, topic and user IDs above.
        bean.setMessageId(jsonHelper.get("message_id", ""));
        return bean;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumAvatar() {
        return forumAvatar;
    }

    public void setForumAvatar(String forumAvatar) {
        this.forumAvatar = forumAvatar;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    /**
     * Returns the int read from "filesize" by parser, or whatever setFilesSize last stored.
     */
    public int getFilesSize() {
        return filesSize;
    }

    public void setFilesSize(int filesSize) {
        this.filesSize = filesSize;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Filled from "topic_title" by parser, unlike getTitle, which parser leaves null.
     */
    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
