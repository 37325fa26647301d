/*
 * Fetches the signed-in user's account record from the server and spreads it across local stores:
 * the session, preferences, profile, forum and chat lists, interest tags, dynamic tokens, forum
 * configs and feed switches. The load, loadAll and loadUserInfo methods build a URL whose query
 * flags pick which sections come back, then send one authenticated request. The background step
 * parses the response and rejects it unless the returned au_id matches the local one. It then runs
 * the save helpers in a fixed order and packs the results into a map. The result step reads that
 * map and tells the callback whether the load succeeded, the token expired or the server failed.
 * The callback and forceRefresh fields are shared state read when a response is processed, and the
 * KEY_SKIP_USER_INFO preference can stop processing at several points.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.accounts.AccountListManager;
import com.syledor.tapatalkpro.accounts.ChatRoomListCache;
import com.syledor.tapatalkpro.action.ForumListCache;
import com.syledor.tapatalkpro.action.ForumListParser;
import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.action.SaveFollowingOrderAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.ProfileInfo;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DynamicTokenCache;
import com.syledor.tapatalkpro.cache.FollowingOrderCache;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.settings.SettingsStore;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.SortUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.TaggedLog;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.net.JsonHttpRequest;
import com.syledor.tools.net.TypeUtil;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserInfoLoader {
    Context context;
    /**
     * When true, the forum parser is told to refresh and local-only interest tags are pushed to
     * the server; it is read while the response is processed.
     */
    boolean forceRefresh = false;
    /**
     * Replaced on every loadUserInfo call, and the response handlers read this field rather than a
     * captured copy, so an earlier request still in flight reports to the newest callback.
     */
    UserInfoCallback callback;
    private ForumListCache forumHelper;

    public UserInfoLoader(Context context) {
        this.forumHelper = new ForumListCache();
        this.context = context;
    }

    /**
     * Turns the forums, accounts and tags arrays into the merged list handed to the callback, and
     * rewrites the forum, tag and following-order caches. Both order parts are restored before
     * parsing so the parser can place items by them; when either part is missing, the merged list
     * is sorted locally and that order is saved to the server and locally. When forums or accounts
     * is null, forumList stays empty and the forum cache is not written.
     */
    private ArrayList<ForumListItem> buildAccountList(JSONArray forums, JSONArray accounts, JSONArray tags,
                                                     String orderHead, String orderTail) {
        // noOrder is true when either part is missing or empty, as when the response had no
        // accounts_order or its order string was "x|".
        boolean noOrder = StringUtil.isAnyEmpty(new String[]{orderHead, orderTail});
        if (!noOrder) {
            AccountListManager.restoreOrder(orderHead);
            AccountListManager.restoreOrder(orderTail);
        }
        ArrayList<TapatalkForum> forumList = new ArrayList<>();
        ArrayList<InterestTag> tagList = new ArrayList<>();
        if (forums != null && accounts != null) {
            forumList = new ForumListParser(context).parse(forums, accounts, forceRefresh, noOrder);
            // Checked after parsing but before the cache write, so a skipped run parses yet saves
            // no forum list and returns null instead of a list.
            if (PrefsUtil.getPrefs(context).getBoolean(PrefsUtil.KEY_SKIP_USER_INFO, false)) {
                return null;
            }
            ForumListCache.save(forumList);
        }
        // Server tags come first; local tags not found in the server list by contains are appended
        // after them.
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                tagList.add(InterestTag.getTag(tags.optJSONObject(i)));
            }
            // keep local tags the server does not know about yet
            ArrayList<InterestTag> localOnlyTags = new ArrayList<>();
            for (InterestTag tag : InterestTagStore.load(context)) {
                if (!tagList.contains(tag)) {
                    localOnlyTags.add(tag);
                }
            }
            tagList.addAll(localOnlyTags);
            // Only on a forced refresh are the local-only tags sent back to the server, with no
            // progress shown.
            if (forceRefresh) {
                InterestTagAction tagAction = new InterestTagAction(context);
                tagAction.setShowProgress(false);
                tagAction.addTags(localOnlyTags);
            }
            // The settings store gets the merged list in server-then-local order; the tag store
            // gets it after sorting, and the tag store copy is what the following list below reads
            // back.
            SettingsStore.saveInterestTags(context, tagList);
            SortUtil.sortTags(tagList);
            InterestTagStore.save(context, tagList);
        }
        PrefsUtil.getPrefs(context).getBoolean("upgrade_for_tag_list", false);
        PrefsUtil.getPrefs(context).edit().remove("upgrade_for_tag_list").apply();
        ArrayList<ForumListItem> accountList = AccountListManager.mergeAccounts(forumList, ChatRoomListCache.load());
        // With no usable server order, the merged list is sorted, sent to the server as the
        // following order and kept as the local account order.
        if (noOrder) {
            SortUtil.sortAccounts(accountList);
            new SaveFollowingOrderAction(context).save(accountList);
            AccountListManager.saveOrder(accountList);
        }
        // the following list (ItemLoader) takes this order, its tags included
        ArrayList<ForumListItem> following = new ArrayList<ForumListItem>(ChatRoomListCache.load());
        // Tags are read back from the store written above, so they follow the chat rooms in sorted
        // order.
        following.addAll(InterestTagStore.load(context));
        FollowingOrderCache.saveOrder(AccountListManager.mergeAccounts(forumList, following));
        return accountList;
    }

    /**
     * Stores the basic block in the user session and returns it, or null when absent. The
     * username-change flag is written even when basic is missing, and an empty token is only
     * logged, not rejected.
     */
    private JSONObject saveBasicInfo(JSONObject data) {
        JsonHelper jsonHelper = new JsonHelper(data);
        JSONObject basic = jsonHelper.optJSONObject("basic");
        if (basic != null) {
            TaggedLog.debug("vip", "augetinf to save vip");
            UserSession.getInstance().saveUserInfo(basic, false);
            if (StringUtil.isEmpty(new JsonHelper(basic).optString("token", ""))) {
                TaggedLog.logJson("Invalid Token", data);
            }
        }
        boolean canModifyUsername = jsonHelper.getBoolean("allow_username_change");
        UserSession.getInstance().putBoolean("tapatalkid_can_modify_username", canModifyUsername);
        return basic;
    }

    /**
     * Collects a (forum id, dynamic token) pair for each account with a positive fid and a
     * non-empty token, then saves the list. A null or empty array leaves the token cache
     * untouched, while a non-empty array with no valid entries saves an empty list.
     */
    private void saveDynamicTokens(JSONArray accounts) {
        if (accounts != null && accounts.length() != 0) {
            ArrayList<Pair<Integer, String>> tokens = new ArrayList<>();
            // One helper is reused and pointed at each account in turn through setJson.
            JsonHelper jsonHelper = new JsonHelper(null);
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.optJSONObject(i);
                if (account != null) {
                    jsonHelper.setJson(account);
                    String token = jsonHelper.optString("dynamic_token", "");
                    int forumId = jsonHelper.optInt("fid");
                    if (forumId > 0 && !StringUtil.isEmpty(token)) {
                        tokens.add(new Pair<>(Integer.valueOf(forumId), token));
                    }
                }
            }
            DynamicTokenCache.save(tokens);
        }
    }

    /**
     * Saves account-level and subforum-level feed switches as two separate lists. Each list is
     * written only when its array has entries, so an absent or empty array keeps the switches
     * stored before; entries that parse to null or equal an earlier one are dropped.
     */
    private void saveFeedSwitches(JSONArray accountSwitches, JSONArray subforumSwitches) {
        if (accountSwitches != null || subforumSwitches != null) {
            if (accountSwitches != null && accountSwitches.length() > 0) {
                ArrayList<FeedSettingSwitchBean> switches = new ArrayList<>();
                for (int i = 0; i < accountSwitches.length(); i++) {
                    FeedSettingSwitchBean feedSwitch = FeedSettingSwitchBean.getFeedSwitchs(accountSwitches.optJSONObject(i));
                    if (feedSwitch != null && !switches.contains(feedSwitch)) {
                        switches.add(feedSwitch);
                    }
                }
                SettingsStore.saveAccountSwitches(context, switches);
            }
            if (subforumSwitches != null && subforumSwitches.length() > 0) {
                ArrayList<FeedSettingSwitchBean> switches = new ArrayList<>();
                for (int i = 0; i < subforumSwitches.length(); i++) {
                    FeedSettingSwitchBean feedSwitch = FeedSettingSwitchBean.getFeedSwitchs(subforumSwitches.optJSONObject(i));
                    if (feedSwitch != null && !switches.contains(feedSwitch)) {
                        switches.add(feedSwitch);
                    }
                }
                SettingsStore.saveSubforumSwitches(context, switches);
            }
        }
    }

    /**
     * Updates the shared profile object only when a profile block came back; basic and settings
     * feed the same update, and the follow counts come from the social block with 0 as the
     * default.
     */
    private void saveProfile(JSONObject profile, JSONObject basic, JSONObject settings, JSONObject social) {
        if (profile != null) {
            ProfileInfo profileInfo = ProfileInfo.getInstance(context);
            profileInfo.update(profile, basic, settings);
            JsonHelper socialHelper = new JsonHelper(social);
            profileInfo.setFollowingCount(socialHelper.optInteger("following_count", Integer.valueOf(0)).intValue());
            profileInfo.setFollowerCount(socialHelper.optInteger("follower_count", Integer.valueOf(0)).intValue());
        }
    }

    /**
     * Caches the config of each forum entry that has a non-zero id and a config object, unless the
     * skip preference is set.
     */
    private void saveForumConfigs(JSONArray forums) {
        if (!PrefsUtil.getPrefs(context).getBoolean(PrefsUtil.KEY_SKIP_USER_INFO, false) && forums != null) {
            for (int i = 0; i < forums.length(); i++) {
                JsonHelper forumHelper = new JsonHelper(forums.optJSONObject(i));
                int forumId = forumHelper.optInteger("id", Integer.valueOf(0));
                JSONObject config = forumHelper.optJSONObject("config");
                if (forumId != 0 && config != null) {
                    // The config timestamp arrives in seconds and is stored in milliseconds, so 90
                    // becomes 90000.
                    long timestamp = new JsonHelper(config).optLong("timestamp", Long.valueOf(0L));
                    ForumConfigCache.save(context, ForumConfig.parse(context, forumId, config), timestamp * 1000L);
                }
            }
        }
    }

    /**
     * Writes group_badge_total as the app-wide badge count and then asks ForumUtils to refresh the
     * badge; with no basic block nothing changes.
     */
    private void saveBadgeNumber(JSONObject basic) {
        if (basic != null) {
            int badgeTotal = new JsonHelper(basic).optInt("group_badge_total");
            SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
            editor.putInt("notification_badgenumber", badgeTotal);
            editor.apply();
            ForumUtils.refreshBadge();
        }
    }

    /**
     * Writes one public-profile flag per account, reading the accounts through AccountListManager
     * rather than from the response. A forum or blog is public unless hidden, a chat room is
     * public when its private flag is 0, and all flags go through one editor applied at the end.
     */
    private void savePublicProfileSettings() {
        List<ForumListItem> accounts = AccountListManager.getAccounts(context);
        if (accounts.size() != 0) {
            SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
            for (ForumListItem entry : accounts) {
                String key = "";
                boolean hide;
                if (entry instanceof TapatalkForum) {
                    TapatalkForum forum = (TapatalkForum) entry;
                    String forumId = String.valueOf(forum.getId());
                    hide = forum.isHide();
                    // Blogs and forums use different key prefixes, each followed by the forum id.
                    if (forum.getSiteType() == TapatalkForum.SITE_TYPE_BLOG) {
                        key = "setting_public_profile_blogs" + forumId;
                    } else {
                        key = "setting_public_profile_forum" + forumId;
                    }
                } else if (entry instanceof ChatRoomListBean) {
                    ChatRoomListBean room = (ChatRoomListBean) entry;
                    key = "SETTING_PUBLIC_PROFILE_CHATROOM" + room.getRoomId();
                    hide = room.getPrivateFlag() != 0;
                } else {
                    hide = false;
                }
                // The stored value is the inverse of hide, so true means the profile is shown for
                // that account.
                editor.putBoolean(key, !hide);
            }
            editor.apply();
        }
    }

    /**
     * Copies server settings into two stores: push settings go to the pushsetting_remote_cache
     * file through one editor applied at the very end, while the other flags go to the main
     * preferences and are applied at once. Keys missing from the response leave earlier stored
     * values in place, and each optBoolean read here is given true as its default.
     */
    private void saveSettings(JSONObject settings) {
        if (settings != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit();
            JsonHelper settingsHelper = new JsonHelper(settings);
            PrefsUtil.getPrefs(context).edit().putBoolean("instabuglogenable", settingsHelper.getBoolean("InstabugLogEnabled")).apply();
            // Only the key's presence matters; the push flag is set to true whatever the value is.
            if (settings.has("NotificationForum")) {
                editor.putBoolean("pushsetting_ttid", true);
            }

            // Scans every key for mute_room flags and the block list, which are matched by name
            // rather than read by fixed key.
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A key containing mute_room is stored under the same name with the opposite
                // value, so a server true becomes a stored false.
                if (key.contains("mute_room")) {
                    boolean muted = settingsHelper.getBoolean(key);
                    PrefsUtil.getPrefs(context).edit().putBoolean(key, !muted).apply();
                    continue;
                }
                // The block value is a comma-separated id list; each id gets a user entity,
                // fetched or created, which is connected to the signed-in user. If the signed-in
                // user has no local entity, the blocked entities are still created but not
                // connected.
                if (key.equalsIgnoreCase("block")) {
                    String blockedIds = settingsHelper.optString(key, "");
                    if (!StringUtil.isEmpty(blockedIds)) {
                        String[] split = blockedIds.split(",");
                        BUser user = DaoCore.fetchEntityWithEntityID(BUser.class, "" + UserSession.getInstance().getAuid());
                        for (int i = 0; i < split.length; i++) {
                            BUser blockedUser = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, split[i]);
                            if (user != null) {
                                user.connectUser(blockedUser, 2);
                            }
                        }
                    }
                }
            }
            if (settings.has("NotificationChat")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NotificationChat", settingsHelper.optBoolean("NotificationChat", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NotificationChatGroupPrivate")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NotificationChatGroupPrivate", settingsHelper.optBoolean("NotificationChatGroupPrivate", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NotificationChatGroupPublic")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NotificationChatGroupPublic", settingsHelper.optBoolean("NotificationChatGroupPublic", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NotificationRecommendedForum")) {
                editor.putBoolean("pushsetting_recommend_forum", settingsHelper.optBoolean("NotificationRecommendedForum", Boolean.valueOf(true)));
            }
            if (settings.has("NotificationRecommendedTopic")) {
                editor.putBoolean("pushsetting_recommend_topic", settingsHelper.optBoolean("NotificationRecommendedTopic", Boolean.valueOf(true)));
            }
            if (settings.has("NT_BLOG")) {
                editor.putBoolean("NT_BLOG", settingsHelper.optBoolean("NT_BLOG", Boolean.valueOf(true)));
            }
            if (settings.has("NotificationFollow")) {
                editor.putBoolean("NotificationFollow", settingsHelper.optBoolean("NotificationFollow", Boolean.valueOf(true)));
            }
            if (settings.has("NT_FOLLOW")) {
                editor.putBoolean("NT_FOLLOW", settingsHelper.optBoolean("NT_FOLLOW", Boolean.valueOf(true)));
            }
            if (settings.has("public_profile_enabled")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("public_profile_enabled", settingsHelper.optBoolean("public_profile_enabled", Boolean.valueOf(true))).apply();
            }
            if (settings.has("auto_follow_reply_chat")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("social_setting_auto_follow_when_replied_chat", settingsHelper.optBoolean("auto_follow_reply_chat", Boolean.valueOf(true))).apply();
            }
            if (settings.has("auto_follow_reply_pm")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("social_setting_auto_follow_when_replied_pm", settingsHelper.optBoolean("auto_follow_reply_pm", Boolean.valueOf(true))).apply();
            }
            if (settings.has("auto_follow_quote_post")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("social_setting_auto_follow_when_quoted_posts", settingsHelper.optBoolean("auto_follow_quote_post", Boolean.valueOf(true))).apply();
            }
            if (settings.has("auto_follow_like_post")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("social_setting_auto_follow_when_liked_posts", settingsHelper.optBoolean("auto_follow_like_post", Boolean.valueOf(true))).apply();
            }
            if (settings.has("always_use_instant_pm")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("chat_profile_enabled", settingsHelper.optBoolean("always_use_instant_pm", Boolean.valueOf(true))).apply();
            }
            if (settings.has("auto_invite_when_follow")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("social_setting_auto_invite_when_follow_user", settingsHelper.optBoolean("auto_invite_when_follow", Boolean.valueOf(true))).apply();
            }
            if (settings.has("SelfNotification")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("SelfNotification", settingsHelper.optBoolean("SelfNotification", Boolean.valueOf(true))).apply();
            }
            if (settings.has("notify_me_on_new_replies")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("notify_me_on_new_replies", settingsHelper.optBoolean("notify_me_on_new_replies", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NT_PM")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NT_PM", settingsHelper.optBoolean("NT_PM", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NT_LIKE")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NT_LIKE", settingsHelper.optBoolean("NT_LIKE", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NT_QUOTE")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NT_QUOTE", settingsHelper.optBoolean("NT_QUOTE", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NT_TAG")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NT_TAG", settingsHelper.optBoolean("NT_TAG", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NT_POST")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NT_POST", settingsHelper.optBoolean("NT_POST", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NT_TOPIC")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NT_TOPIC", settingsHelper.optBoolean("NT_TOPIC", Boolean.valueOf(true))).apply();
            }
            if (settings.has("NT_ALL")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("NT_ALL", settingsHelper.optBoolean("NT_ALL", Boolean.valueOf(true))).apply();
            }
            // auto_subscribe_thread sets AF_TOPIC and AF_POST to its own value; the explicit
            // AF_TOPIC and AF_POST keys are handled after it, so they win when the response
            // carries both.
            if (settings.has("auto_subscribe_thread")) {
                boolean booleanValue = settingsHelper.optBoolean("auto_subscribe_thread", Boolean.valueOf(true));
                PrefsUtil.getPrefs(context).edit().putBoolean("auto_subscribe_thread", booleanValue).apply();
                if (booleanValue) {
                    PrefsUtil.getPrefs(context).edit().putBoolean("AF_TOPIC", true).apply();
                    PrefsUtil.getPrefs(context).edit().putBoolean("AF_POST", true).apply();
                } else {
                    PrefsUtil.getPrefs(context).edit().putBoolean("AF_TOPIC", false).apply();
                    PrefsUtil.getPrefs(context).edit().putBoolean("AF_POST", false).apply();
                }
            }
            if (settings.has("AF_TOPIC")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("AF_TOPIC", settingsHelper.optBoolean("AF_TOPIC", Boolean.valueOf(true))).apply();
            }
            if (settings.has("AF_POST")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("AF_POST", settingsHelper.optBoolean("AF_POST", Boolean.valueOf(true))).apply();
            }
            if (settings.has("AF_LIKE")) {
                PrefsUtil.getPrefs(context).edit().putBoolean("AF_LIKE", settingsHelper.optBoolean("AF_LIKE", Boolean.valueOf(true))).apply();
            }

            if (editor != null) {
                editor.apply();
            }
        }
    }

    /**
     * Reports a failed load: the callback gets the response, or null, with an empty list and is
     * then told settings and profile are ready. The order differs from success, where both ready
     * calls come before onLoadFinished.
     */
    private void notifyFailure(ApiResponse res) {
        if (callback != null) {
            this.callback.onLoadFinished(res, new ArrayList<ForumListItem>());
            this.callback.onSettingsReady();
            this.callback.onProfileReady();
        }
    }

    /**
     * Requests only the base user info, with no optional sections.
     */
    public final void load(UserInfoCallback callback) {
        loadUserInfo(callback, false, false, false, false, false);
    }

    /**
     * Starts one asynchronous user-info request; each flag adds query parameters asking for one
     * section. config=1 is only sent together with the forum sections, so fetch_account_info alone
     * adds nothing.
     */
    public final void loadUserInfo(UserInfoCallback callback,
                                   boolean fetch_settings, boolean fetch_tapatalk_forums,
                                   boolean fetch_interest, boolean fetch_social, boolean fetch_account_info) {
        this.callback = callback;
        UserSession idManager = UserSession.getInstance();
        // A user id of 0 hands control to the callback's login handling and stops, ignoring its
        // return value. With no callback, id 0 falls through to the next check.
        if (idManager != null && idManager.getAuid() == 0 && this.callback != null) {
            this.callback.handleLoginRequired();
            return;
        }
        // An id of -1 or a missing token fails at once through notifyFailure with no request sent.
        if (idManager == null || idManager.getAuid() == -1 || idManager.getToken() == null) {
            notifyFailure(null);
            return;
        }

        final int userId = idManager.getAuid();
        Context context = this.context;
        StringBuilder _url = new StringBuilder("");
        // Section flags are appended with & after the signed URL; loadAll, for example, adds
        // accounts, accounts_order, sub_forums, config, profile, settings, tags and social.
        String url = UrlBuilder.buildSignedUrl(context, "https://apis.forumapp.example/api/user/info/" + String.valueOf(userId));
        _url.append(url);
        if (fetch_tapatalk_forums) {
            _url.append("&accounts=1");
            _url.append("&accounts_order=1");
            _url.append("&sub_forums=1");
            if (fetch_account_info) {
                _url.append("&config=1");
            }
        }
        if (fetch_settings) {
            _url.append("&profile=1");
            _url.append("&settings=1");
        }
        if (fetch_interest) {
            _url.append("&tags=1");
        }
        if (fetch_social) {
            _url.append("&social=1");
        }
        final JsonHttpRequest request = new JsonHttpRequest(context);
        request.setRequireAuth(true);
        request.request(_url.toString(), new BackgroundTask() {
            @Override
            public final Object doInBackground(Object obj) {
                // Returns null, which onResult turns into notifyFailure(null), when the response
                // cannot be parsed or the skip preference is set.
                ApiResponse response = ApiResponse.parse(obj);
                if (response == null || PrefsUtil.getPrefs(UserInfoLoader.this.context).getBoolean(PrefsUtil.KEY_SKIP_USER_INFO, false)) {
                    return null;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("response", response);
                String errorMessage = response.getErrorMessage();
                // A success with data saves everything and returns a map with no is_successful
                // key, which onResult reads as success.
                if (response.isSuccess() && response.getData() != null) {
                    JSONObject data = response.getData();
                    JsonHelper jsonHelper = new JsonHelper(data);
                    JSONObject basic = jsonHelper.optJSONObject("basic");
                    Object remoteAuId = null;
                    try {
                        remoteAuId = basic == null ? null : TypeUtil.toInteger(basic.opt("au_id"));
                    } catch (Exception ignored) {
                        // an unreadable au_id is handled like a missing one
                    }
                    // the returned account must be the one signed in locally
                    if (remoteAuId == null || !remoteAuId.equals(UserSession.getInstance().getAuid())) {
                        // A missing or mismatched au_id is reported and returns null, so nothing
                        // from this response is stored.
                        StringUtil.reportError("FATAL ERROR Wrong Tid", new String[]{"username", UserSession.getInstance().getUsername(),
                                "remote_tid", String.valueOf(basic == null ? null : basic.opt("au_id")),
                                "local_tid", String.valueOf(UserSession.getInstance().getAuid())});
                        return null;
                    }
                    map.put("au_info_obj", saveBasicInfo(data));
                    saveBadgeNumber(basic);
                    JSONObject settings = jsonHelper.optJSONObject("settings");
                    if (settings != null) {
                        saveSettings(settings);
                    }
                    JSONObject social = jsonHelper.optJSONObject("social");
                    JSONObject profile = jsonHelper.optJSONObject("profile");
                    // Settings are saved before the profile, which receives the same settings
                    // object in its update.
                    saveProfile(profile, basic, settings, social);
                    map.put("profile_obj", profile);
                    JSONArray forums = jsonHelper.optJSONArray("forums");
                    JSONArray accounts = jsonHelper.optJSONArray("accounts");
                    JSONArray tags = jsonHelper.optJSONArray("tags");
                    JSONObject accountsOrder = jsonHelper.optJSONObject("accounts_order");
                    String orderHead = null;
                    String orderTail = null;
                    if (accountsOrder != null) {
                        // The order string holds head and tail split by |; the -1 limit keeps
                        // empty parts, so "x|" gives ["x", ""] and fills both, while a string
                        // without | gives one part and leaves both null.
                        String[] split = accountsOrder.optString("order").split("\\|", -1);
                        if (split.length >= 2) {
                            orderHead = split[0];
                            orderTail = split[1];
                        }
                    }
                    // The account list is built before the token, config and switch saves; if the
                    // skip preference is set, it returns null and saveForumConfigs skips its work
                    // as well.
                    map.put("account_list", buildAccountList(forums, accounts, tags, orderHead, orderTail));
                    saveDynamicTokens(accounts);
                    saveForumConfigs(forums);
                    JSONArray accountSwitches = jsonHelper.optJSONArray("account_switches");
                    JSONArray subforumSwitches = jsonHelper.optJSONArray("account_subforums_switches");
                    saveFeedSwitches(accountSwitches, subforumSwitches);
                    try {
                        savePublicProfileSettings();
                    } catch (Exception ignored) {
                        // public profile flags are optional
                    }
                    return map;
                }
                // Any other outcome, including success with no data, marks the map unsuccessful.
                map.put("is_successful", false);
                // Codes 111 and 112 are treated as an invalid or expired token; any other code is
                // a server error whose message is kept for a toast.
                if (response.getCode() != 111 && response.getCode() != 112) {
                    map.put("is_server_error", true);
                    map.put("server_tip", errorMessage);
                    TaggedLog.log("track_account", "User info : Failed - " + errorMessage);
                } else {
                    map.put("is_invalid_token_or_expired", true);
                    TaggedLog.log("track_account", "User info : Failed - invalied token");
                }
                return map;
            }

            @Override
            public final void onResult(Object obj) {
                // A non-map result, from a null return in doInBackground, ends in
                // notifyFailure(null).
                if (obj instanceof HashMap) {
                    HashMap map = (HashMap) obj;
                    MapReader authorizedUrlResponseBean = new MapReader((HashMap) obj);
                    // Defaults to true because the success map never sets is_successful.
                    if (authorizedUrlResponseBean.optBoolean("is_successful", Boolean.valueOf(true))) {
                        if (UserInfoLoader.this.callback != null) {
                            ApiResponse apiResponse = (ApiResponse) map.get("response");
                            UserInfoLoader.this.callback.onSettingsReady();
                            UserInfoLoader.this.callback.onProfileReady();
                            UserInfoLoader.this.callback.onLoadFinished(apiResponse, (ArrayList<ForumListItem>) MapReader.get(map, "account_list", new ArrayList<ForumListItem>(), false));
                        }
                    } else if (authorizedUrlResponseBean.optBoolean("is_invalid_token_or_expired", Boolean.valueOf(false))) {
                        // The callback gets the first chance to handle an expired token; only when
                        // it is absent or returns false does the user see a toast, and an
                        // AccountEntryActivity context is told the token expired. No other
                        // callback method is called in this branch.
                        if (UserInfoLoader.this.callback == null || !UserInfoLoader.this.callback.handleLoginRequired()) {
                            StringUtil.showToast(UserInfoLoader.this.context, UserInfoLoader.this.context.getString(R.string.retry_tapatalkid_login_failure));
                            if (UserInfoLoader.this.context instanceof AccountEntryActivity) {
                                ((AccountEntryActivity) UserInfoLoader.this.context).handleTokenExpired();
                            }
                        }
                    } else {
                        // Other errors show the server message and hand the response to
                        // notifyFailure.
                        StringUtil.showToast(UserInfoLoader.this.context, authorizedUrlResponseBean.getString("server_tip", ""));
                        if (map.get("response") instanceof ApiResponse) {
                            UserInfoLoader.this.notifyFailure((ApiResponse) map.get("response"));
                        }
                    }
                } else {
                    UserInfoLoader.this.notifyFailure(null);
                }
            }
        });
    }

    /**
     * Read when a response is processed rather than when the request is sent.
     */
    public final void enableForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Requests every section, including forum configs.
     */
    public final void loadAll(UserInfoCallback callback) {
        loadUserInfo(callback, true, true, true, true, true);
    }
}
