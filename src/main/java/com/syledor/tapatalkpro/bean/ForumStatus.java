/*
 * Two maps, filled by setConfig and setLoginInfo, back most getters. The feature checks read them
 * through flag and text, and the user values fall back to the forum object when the login struct
 * lacks them. The session part, which is the login flag, cookies and the set of subforum ids
 * marked as having new posts, lives beside the config so clearForumCache can reset it and keep the
 * config. Until the setters run, the empty maps make every check return its default.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadLoader;
import com.syledor.tapatalkpro.adapter.subscription.BaseForumListAdapter;
import com.syledor.tapatalkpro.byo.RebrandingConfig;
import com.syledor.tools.net.TypeUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The state of one forum as the app talks to it: the forum, its get_config result, the result of
 * the user's login on it and the session cookies. Config and login values come from the forum
 * API's structs, where a value may be a Boolean, a number, a String or a byte[].
 */
public class ForumStatus implements Serializable {

    private static final long serialVersionUID = -2519382763105728491L;

    public TapatalkForum tapatalkForum;
    public HashMap<String, String> cookies = new HashMap<String, String>();

    /**
     * Never null: both setters swap a null argument for an empty map, so lookups need no null
     * check.
     */
    private HashMap<String, Object> config = new HashMap<String, Object>();
    private HashMap<String, Object> loginInfo = new HashMap<String, Object>();
    private boolean login;
    private RebrandingConfig rebrandingConfig;
    private HashSet<String> newPostSubforumIds = new HashSet<String>();

    public ForumStatus(Context context) {
    }

    /** Stores the forum's get_config struct. */
    public void setConfig(HashMap<String, Object> config) {
        this.config = config == null ? new HashMap<String, Object>() : config;
    }

    /** Stores the struct the forum's login returned and marks the user signed in. */
    public void setLoginInfo(HashMap<String, Object> loginInfo) {
        this.loginInfo = loginInfo == null ? new HashMap<String, Object>() : loginInfo;
        // The user counts as signed in when the struct is present and either has no result key or
        // has a true result. For example, {} gives true, {"result": false} gives false, and null
        // gives false.
        this.login = loginInfo != null && (!loginInfo.containsKey("result") || flag(loginInfo, "result"));
    }

    public boolean isLogin() {
        return login;
    }

    /** Drops the session: login result, cookies and the new-post marks. */
    public void clearForumCache(Context context) {
        loginInfo = new HashMap<String, Object>();
        login = false;
        // Only the cookie map is cleared while holding this object's monitor; the other fields are
        // reset outside it.
        synchronized (this) {
            cookies.clear();
        }
        newPostSubforumIds.clear();
    }

    public Integer getId() {
        return tapatalkForum == null ? null : tapatalkForum.getId();
    }

    public String getForumId() {
        // String.valueOf on a null Integer yields the text "null", which is what this returns when
        // no forum is set.
        return String.valueOf(getId());
    }

    public String getUrl() {
        return tapatalkForum == null ? null : tapatalkForum.getUrl();
    }

    public String getUserId() {
        // The login struct wins; the forum object's stored id is used only when the struct has
        // none.
        String userId = text(loginInfo, "user_id");
        if (userId == null && tapatalkForum != null) {
            userId = tapatalkForum.getUserId();
        }
        return userId;
    }

    public String getCurrentUserName() {
        String name = text(loginInfo, "username");
        if (name == null && tapatalkForum != null) {
            name = tapatalkForum.getUserNameOrDisplayName();
        }
        return name;
    }

    public String getRegisterEmail() {
        return text(loginInfo, "email");
    }

    public String getUserGroupId() {
        Object value = loginInfo.get("usergroup_id");
        // A list of groups is joined with commas. For example, [3, 7] gives "3,7"; a single value
        // is converted on its own.
        if (value instanceof Object[]) {
            StringBuilder ids = new StringBuilder();
            for (Object id : (Object[]) value) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(TypeUtil.toStr(id));
            }
            return ids.toString();
        }
        return TypeUtil.toStr(value);
    }

    public int getMaxJpgSize() {
        String size = text(loginInfo, "max_jpg_size");
        // An absent value gives 0. Text that is not a whole number makes Integer.parseInt throw
        // NumberFormatException.
        return size == null ? 0 : Integer.parseInt(size);
    }

    public String getCmsUrl(Context context) {
        String cmsUrl = text(config, "cms_url");
        // Both a missing value and an empty string fall through to the forum object's CMS URL.
        if ((cmsUrl == null || cmsUrl.length() == 0) && tapatalkForum != null) {
            cmsUrl = tapatalkForum.getCms_url();
        }
        return cmsUrl;
    }

    /** The signed-in user's avatar on this forum. */
    public void setAvatarUrl(String avatarUrl) {
        // Needs tapatalkForum to be set; with it null this throws a NullPointerException.
        tapatalkForum.setUserIconUrl(avatarUrl);
    }

    public RebrandingConfig getRebrandingConfig() {
        return rebrandingConfig;
    }

    /** Marks a subforum as holding posts the user has not read. */
    public void addNewPost(String subforumId) {
        newPostSubforumIds.add(subforumId);
    }

    /** Marks the adapter's subforum read on the forum and clears its new-post mark. */
    public void markSubForumRead(BaseForumListAdapter adapter, Activity activity) {
        String subforumId = adapter.subforum.getSubforumId();
        // The server request comes first; then the local mark is dropped so the refreshed adapter
        // draws the subforum without it.
        new MarkAllReadLoader(this, activity).markAllAsRead(subforumId);
        cleanNewPost(subforumId);
        adapter.refresh();
    }

    public boolean checkNewPost(String subforumId) {
        return newPostSubforumIds.contains(subforumId);
    }

    public void cleanNewPost() {
        newPostSubforumIds.clear();
    }

    public void cleanNewPost(String subforumId) {
        newPostSubforumIds.remove(subforumId);
    }

    /** The forum software: the version string starts with "pb" (phpBB), "vb", "xf", "sm" (SMF), ... */
    private String system() {
        String version = text(config, "version");
        // Lowercased so the prefix checks ignore case. For example, "PB30" becomes "pb30" and isBB
        // is true. A missing version gives "", which makes every prefix check false.
        return version == null ? "" : version.toLowerCase();
    }

    public boolean isBB() {
        return system().startsWith("pb");
    }

    public boolean isXF() {
        return system().startsWith("xf");
    }

    public boolean isSMF() {
        return system().startsWith("sm");
    }

    public boolean isOpen() {
        // A missing key counts as open. Only a present value that reads false closes it;
        // isGuestOkay and isCanUnread follow the same rule.
        return !config.containsKey("is_open") || flag(config, "is_open");
    }

    public boolean isGuestOkay() {
        return !config.containsKey("guest_okay") || flag(config, "guest_okay");
    }

    public boolean isGuestSearch() {
        // Unlike the three checks with a default, a missing key here gives false.
        return flag(config, "guest_search");
    }

    public boolean isCanSearch() {
        // A can_search value in the login struct overrides the forum-wide guest setting. Without
        // it, the guest setting decides.
        return loginInfo.containsKey("can_search") ? flag(loginInfo, "can_search") : isGuestSearch();
    }

    public boolean isAdvancedSearch() {
        return flag(config, "advanced_search");
    }

    public boolean isAnnouncement() {
        return flag(config, "announcement");
    }

    public boolean isCanUnread() {
        return !config.containsKey("can_unread") || flag(config, "can_unread");
    }

    public boolean isMarkSubForum() {
        return flag(config, "mark_forum");
    }

    public boolean isPmEnable() {
        // A true disable_pm in the config turns messaging off whatever the login says. Otherwise a
        // missing can_pm allows it, and only a false value denies it.
        return !flag(config, "disable_pm") && (!loginInfo.containsKey("can_pm") || flag(loginInfo, "can_pm"));
    }

    public boolean isCanSendPm() {
        // Sending also needs messaging to be enabled, so a forum with PMs disabled never allows
        // sending, even when can_send_pm is true.
        return isPmEnable() && (!loginInfo.containsKey("can_send_pm") || flag(loginInfo, "can_send_pm"));
    }

    public boolean isSupportConversation() {
        return flag(config, "conversation");
    }

    public boolean isSupportIgnoreUser() {
        return flag(config, "ignore_user");
    }

    public boolean isSupportUploadAvatar() {
        // Either source is enough: the forum-wide avatar flag or the user's own upload permission.
        return flag(config, "avatar") || flag(loginInfo, "can_upload_avatar");
    }

    public boolean isBanExpires() {
        return flag(config, "ban_expires");
    }

    public boolean isSsoLogin() {
        return flag(config, "sso_login");
    }

    public boolean isSsoSign() {
        return flag(config, "sso_signin");
    }

    public boolean isSsoRegister() {
        return flag(config, "sso_register");
    }

    /** Ads are shown unless the forum turns them off. */
    public boolean isAdShow() {
        return !flag(config, "ads_disabled");
    }

    private static boolean flag(HashMap<String, Object> map, String key) {
        Boolean value = TypeUtil.toBoolean(map.get(key));
        // A missing key or a value TypeUtil cannot read as a Boolean gives null, which counts as
        // false.
        return value != null && value;
    }

    private static String text(HashMap<String, Object> map, String key) {
        return TypeUtil.toStr(map.get(key));
    }
}
