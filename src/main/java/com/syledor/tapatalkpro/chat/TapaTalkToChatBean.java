package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.Serializable;

/**
 * What a screen knows about the person a chat is opened with: their account id, name and avatar,
 * and, when opened from a forum, the forum status and the forum user name.
 */
public class TapaTalkToChatBean implements Serializable {
    private String targetAuid;
    private String username;
    private String targetAvatar;
    private String forumUserName;
    private ForumStatus forumStatus;
    private boolean publicEnable = true;
    private boolean showPM;
    private String tag;

    public TapaTalkToChatBean(String targetAuid, String username, String targetAvatar) {
        this.targetAuid = targetAuid;
        this.username = username;
        this.targetAvatar = targetAvatar;
    }

    public TapaTalkToChatBean(String targetAuid, String username, String targetAvatar, ForumStatus forumStatus, String forumUserName) {
        this(targetAuid, username, targetAvatar);
        this.forumStatus = forumStatus;
        this.forumUserName = forumUserName;
    }

    public String getTargetAuid() {
        return targetAuid;
    }

    public String getUsername() {
        return username;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    public boolean ispublicEnable() {
        return publicEnable;
    }

    public boolean isShowPM() {
        return showPM;
    }

    public String getTag() {
        return tag;
    }
}
