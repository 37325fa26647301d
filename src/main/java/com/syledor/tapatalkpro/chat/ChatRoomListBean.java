/*
 * A serializable list item for a chat room, so it can be carried in intents or bundles. It holds
 * three groups of data: the room's own details, the current user's relation to the room (role,
 * invite, ownership, read and clear times, push and hide flags), and a summary of the room's last
 * message. It implements ForumListItem by using the room id as the order key and keeping a
 * separate position number that the list sets.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumListItem;

import java.io.Serializable;

/**
 * Description 聊天室列表对象.
 */
public class ChatRoomListBean implements ForumListItem, Serializable {

    //聊天室基本信息
    private String roomId;
    /**
     * roomName is plain data; the bean applies no formatting or fallback to it.
     */
    private String roomName;
    private String roomType;
    private String description;
    private String roomLogo;
    /**
     * The private flag is stored as an int and is written by setIsprivate and read by
     * getPrivateFlag. It is separate from the boolean isPublicRoom, and the bean does not keep the
     * two consistent.
     */
    private int isprivate;
    private String roomCreator;
    private long roomCreatTime;
    private String roomDescription;
    /**
     * The user count starts at 0 until a setter supplies the real value.
     */
    private long roomUsersCount = 0;
    /**
     * isPublicRoom is set through setPublicRoom and read through isPublicRoom.
     */
    private boolean isPublicRoom;

    //用户信息
    private int userRole;
    private boolean roomInvite;
    private boolean roomOwner;
    /**
     * Timestamps here are plain longs whose unit the bean does not fix. It is up to the code that
     * fills them to be consistent with msgTime.
     */
    private long lastUserReadTime;
    private long userJoin;
    private int userHide;
    private long msgClearTime;
    private boolean userPush;
    private long imageCount;//媒体资源数
    private boolean notChangeName; ///判断是否需要更改名称

    //最后一条消息信息.
    private String msgId = "";
    /**
     * The last-message fields (id, time, type, text, sender ids, names and logo) are independent
     * values. Nothing here checks that they describe the same message.
     */
    private long msgTime;
    private int msgType;
    private String msgText;
    private String msgUid;
    private String msgUserName;
    private String msgLogo;
    private String msgFusername;
    private String msgFuid;


    /**
     * The room id is the order key. Two beans for the same room give equal keys, and a room with
     * no id set returns null.
     */
    @Override
    public String getOrderKey() {
        return roomId;
    }

    /**
     * The list position assigned by the list through setListOrder. It defaults to 0 and is
     * unrelated to getOrderKey.
     */
    private int mListOrder = 0;

    @Override
    public void setListOrder(int order) {
        mListOrder = order;
    }

    @Override
    public int getListOrder() {
        return mListOrder;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    /**
     * description and roomDescription are two separate fields with their own accessors. Setting
     * one does not change the other.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public int getPrivateFlag() {
        return isprivate;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    public String getRoomCreator() {
        return roomCreator;
    }

    public void setRoomCreator(String roomCreator) {
        this.roomCreator = roomCreator;
    }

    public long getRoomCreatTime() {
        return roomCreatTime;
    }

    public void setRoomCreatTime(long roomCreatTime) {
        this.roomCreatTime = roomCreatTime;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public long getRoomUsersCount() {
        return roomUsersCount;
    }

    public void setRoomUsersCount(long roomUsersCount) {
        this.roomUsersCount = roomUsersCount;
    }

    public boolean isPublicRoom() {
        return isPublicRoom;
    }

    public void setPublicRoom(boolean publicRoom) {
        isPublicRoom = publicRoom;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public boolean isRoomInvite() {
        return roomInvite;
    }

    public void setRoomInvite(boolean roomInvite) {
        this.roomInvite = roomInvite;
    }

    public boolean isRoomOwner() {
        return roomOwner;
    }

    public void setRoomOwner(boolean roomOwner) {
        this.roomOwner = roomOwner;
    }

    public long getLastUserReadTime() {
        return lastUserReadTime;
    }

    public void setLastUserReadTime(long lastUserReadTime) {
        this.lastUserReadTime = lastUserReadTime;
    }

    public long getUserJoin() {
        return userJoin;
    }

    public void setUserJoin(long userJoin) {
        this.userJoin = userJoin;
    }

    public int getUserHide() {
        return userHide;
    }

    public void setUserHide(int userHide) {
        this.userHide = userHide;
    }

    public long getMsgClearTime() {
        return msgClearTime;
    }

    public void setMsgClearTime(long msgClearTime) {
        this.msgClearTime = msgClearTime;
    }

    public boolean isUserPush() {
        return userPush;
    }

    public void setUserPush(boolean userPush) {
        this.userPush = userPush;
    }


    /**
     * The media resource count is kept as a long and is not checked here, so negative values pass
     * through unchanged.
     */
    public long getImageCount() {
        return imageCount;
    }

    public void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Accepts any value, including null, which replaces the initial msgId as given.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public String getMsgUserName() {
        return msgUserName;
    }

    public void setMsgUserName(String msgUserName) {
        this.msgUserName = msgUserName;
    }

    public String getMsgLogo() {
        return msgLogo;
    }

    public void setMsgLogo(String msgLogo) {
        this.msgLogo = msgLogo;
    }

    public String getMsgFusername() {
        return msgFusername;
    }

    public void setMsgFusername(String msgFusername) {
        this.msgFusername = msgFusername;
    }

    public String getMsgFuid() {
        return msgFuid;
    }

    public void setMsgFuid(String msgFuid) {
        this.msgFuid = msgFuid;
    }

    /**
     * Room-level flag stored as set, with no default other than false.
     */
    public boolean isNotChangeName() {
        return notChangeName;
    }

    public void setNotChangeName(boolean notChangeName) {
        this.notChangeName = notChangeName;
    }
}
