/*
 * Copies what a chat row shows from a stored BMessage and its sender, so adapters read plain
 * fields instead of the message. fromMessage does all the work. Null numeric fields become 0,
 * image links are split out of the text, and the view type follows from the message type and from
 * whether the sender's local id equals the given current-user id. The setters cover the values
 * changed after creation, such as delivery and read state, date text and rendered text.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Spanned;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;

import java.text.SimpleDateFormat;

/**
 * One row of a chat list, built from a stored message. View types: 0 sent text, 1 received text,
 * 2 sent image, 3 received image, 6 system message (message types 10-12), 7 loading placeholder.
 * Image messages carry "thumbnail,original" links in their text.
 */
final class ChatItem {
    private int viewType;
    private BMessage message;
    private long localId;
    private String entityId;
    private int messageType;
    private int deliveryStatus;
    private int readState;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String thumbnailUrl;
    private String likeList;
    private String userId;
    private String username;
    private String displayName;
    private String avatar;
    private int role;
    private long time;
    private String dateText;
    private Spanned spannedText;
    private ImageTag imageTag;

    static ChatItem fromMessage(BMessage msg, Long myId, Long threadId, SimpleDateFormat df) {
        ChatItem item = new ChatItem();
        item.message = msg;
        // A message without a local id gets 0; the loading row uses -1 instead.
        item.localId = msg.getId() == null ? 0L : msg.getId();
        item.entityId = msg.getEntityID();
        item.messageType = msg.getType() == null ? 0 : msg.getType().intValue();
        item.deliveryStatus = msg.getDelivered() == null ? 0 : msg.getDelivered().intValue();
        item.text = msg.getText();
        item.imagePath = msg.getResourcesPath();
        item.thumbnailUrl = msg.getImageThumbnail();
        item.likeList = msg.getLikeList();
        // Without a date, time stays 0 and dateText stays null. dateText also stays null when no
        // formatter is passed, as the gallery does.
        if (msg.getDate() != null) {
            item.time = msg.getDate().getTime();
            if (df != null) {
                item.dateText = df.format(msg.getDate());
            }
        }
        boolean image = item.messageType == 2;
        if (image && item.text != null) {
            // For "t.jpg,o.jpg", o.jpg becomes the full image and t.jpg the thumbnail, unless the
            // message already has a thumbnail. A text with one link uses that link for both.
            String[] links = item.text.split(",");
            item.imageUrl = links.length > 1 ? links[1] : links[0];
            if (item.thumbnailUrl == null) {
                item.thumbnailUrl = links[0];
            }
        }
        BUser sender = msg.getSender();
        // Compares local database ids, not entity ids. A missing sender, sender id or myId makes
        // the row count as received.
        boolean mine = sender != null && sender.getId() != null && myId != null
                && sender.getId().longValue() == myId.longValue();
        if (sender != null) {
            item.userId = sender.getEntityID();
            item.username = sender.getName();
            item.avatar = sender.getPictureThumbnail();
            item.role = sender.getRole();
        }
        item.displayName = ChatManager.getSenderDisplayName(msg);
        // System types are checked first, so a message of type 10-12 is never shown as a sent or
        // received bubble.
        if (item.messageType >= 10 && item.messageType <= 12) {
            item.viewType = 6;
        } else if (image) {
            item.viewType = mine ? 2 : 3;
        } else {
            item.viewType = mine ? 0 : 1;
        }
        return item;
    }

    static ChatItem createLoadingItem() {
        ChatItem item = new ChatItem();
        item.viewType = 7;
        // The loading row has no message; its -1 id differs from the 0 given to unsaved messages.
        item.localId = -1L;
        return item;
    }

    int getViewType() {
        return viewType;
    }

    BMessage getMessage() {
        return message;
    }

    long getLocalId() {
        return localId;
    }

    String getEntityId() {
        return entityId;
    }

    void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    int getMessageType() {
        return messageType;
    }

    int getDeliveryStatus() {
        return deliveryStatus;
    }

    void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    int getReadState() {
        return readState;
    }

    void setReadState(int readState) {
        this.readState = readState;
    }

    String getText() {
        return text;
    }

    String getImagePath() {
        return imagePath;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getThumbnailUrl() {
        return thumbnailUrl;
    }

    String getLikeList() {
        return likeList;
    }

    void setLikeList(String likeList) {
        this.likeList = likeList;
    }

    String getUserId() {
        return userId;
    }

    String getUsername() {
        return username;
    }

    String getDisplayName() {
        return displayName;
    }

    String getAvatar() {
        return avatar;
    }

    /** The sender's icon; the same picture as getAvatar. */
    String getUserIcon() {
        return avatar;
    }

    int getRole() {
        return role;
    }

    void setRole(int role) {
        this.role = role;
    }

    long getTime() {
        return time;
    }

    String getDateText() {
        return dateText;
    }

    void setDateText(String dateText) {
        this.dateText = dateText;
    }

    Spanned getSpannedText() {
        return spannedText;
    }

    void setSpannedText(Spanned spannedText) {
        this.spannedText = spannedText;
    }

    ImageTag getImageTag() {
        return imageTag;
    }

    void setImageTag(ImageTag imageTag) {
        this.imageTag = imageTag;
    }
}
