/*
 * Builds the request URLs for the app's forum, user and chat-room API endpoints as static string
 * helpers. Most methods start from a fixed endpoint, pass it through UrlBuilder.buildSignedUrl and
 * then concatenate their own query parameters with '&'. That works because signing always leaves a
 * '?' in the URL, since app_id is always appended. The chat-room methods instead put au_id and
 * token from the UserSession singleton into the query before signing. getRedirectUrl skips
 * UrlBuilder entirely, and the two follow methods also insert or delete rows through the
 * following-user DAO while building their URLs.
 */
package com.syledor.tools.url;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.FollowingUserDao;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Define common URLs for calling the API
 *
 */
public final class ForumUrls {

    /**
     * Builds the account-management page URL from the stored "handle" preference (empty when
     * unset) and an encoded "auid|token" code, then signs it.
     */
    public static String getManageUrl(Context mContext) {
        SharedPreferences share = PrefsUtil.getPrefs(mContext);
        UserSession userSession = UserSession.getInstance();
        StringBuilder stringBuilder = new StringBuilder("https://forumapp.example/id/manage" +
                ".php?from=");
        stringBuilder.append(share.getString("handle", ""));
        stringBuilder.append("&code=");
        // The pipe-joined pair is encoded as one value; for example, auid 42 with token abc
        // encodes the text 42|abc.
        stringBuilder.append(StringUtil.encode(userSession.getAuid() +
                "|" + userSession.getToken()));
        stringBuilder.append("&in_app=1");
        // The string already contains '?', so the signing parameters are joined on with '&'.
        return UrlBuilder.buildSignedUrl(mContext, stringBuilder.toString());
    }

    /**
     * Returns the signed mute endpoint, optionally followed by fid and sfid.
     */
    public static String getMuteSubforumUrl(Context context, int forumId, String sfId) {

        String url = "https://search.forumapp.example/api/user/mute_subforum";
        url = UrlBuilder.buildSignedUrl(context, url);
        // sfid is only looked at inside this block, so when StringUtil.isEmptyId rejects forumId,
        // neither fid nor sfid is added, even if sfId is set.
        if (!StringUtil.isEmptyId(forumId)) {
            if (!StringUtil.isEmptyId(forumId)) {
                url += "&fid=" + forumId;
            }
            if (!StringUtil.isEmpty(sfId)) {
                url += "&sfid=" + sfId;
            }
        }
        return url;
    }

    /**
     * Same layout as getMuteSubforumUrl, pointed at the unmute endpoint.
     */
    public static String getUnmuteSubforumUrl(Context context, int forumId, String sfId) {

        String url = "https://search.forumapp.example/api/user/unmute_subforum";
        url = UrlBuilder.buildSignedUrl(context, url);
        // As with muting, sfid is dropped whenever forumId is rejected by StringUtil.isEmptyId.
        if (!StringUtil.isEmptyId(forumId)) {
            if (!StringUtil.isEmptyId(forumId)) {
                url += "&fid=" + forumId;
            }
            if (!StringUtil.isEmpty(sfId)) {
                url += "&sfid=" + sfId;
            }
        }
        return url;
    }

    public static String getAddSubForumUrl(Context context, int forumId, String sfid, String sub_forum_name, boolean isSubscribe, int type) {
        String addSubForumUrl = "https://search.forumapp.example/api/user/sub_forum/add";

        // After signing, the URL has a '?', so the fixed parameters below start with '&';
        // isSubscribe maps to sub_only 1 or 0.
        addSubForumUrl = UrlBuilder.buildSignedUrl(context, addSubForumUrl);
        // The name is encoded as a single query value; sfid is added as given.
        return addSubForumUrl + "&fid=" + forumId + "&sfid=" + sfid + "&name=" + StringUtil.encode(sub_forum_name) + "&sub_only=" + (isSubscribe ? "1" : "0") + "&push=" + type;
    }

    /**
     * Returns an empty string when context is null; otherwise the setting name and integer value
     * are appended without encoding.
     */
    public static String getSettingAddUrl(Context context, String key, int value) {
        String url = "";
        if (context != null) {
            url = "https://search.forumapp.example/api/user/settings/add";
            url = UrlBuilder.buildSignedUrl(context, url);
            url += "&setting_name=" + key;
            url += "&value=" + value;
        }
        return url;
    }

    /**
     * Passing -1 for blog, trending, new_post or feed leaves that switch out of the query; fid is
     * always added, even when null.
     */
    public static String getAccountSwitchesUrl(Context context, String fid, int blog, int trending, int new_post, int feed) {
        String url = "https://search.forumapp.example/api/user/account/switches";
        url = UrlBuilder.buildSignedUrl(context, url);
        url += "&fid=" + fid;
        if (blog != -1) url += "&blog=" + blog;
        if (trending != -1) url += "&trending=" + trending;
        if (new_post != -1) url += "&new_post=" + new_post;
        if (feed != -1) url += "&feed=" + feed;
        return url;
    }

    /**
     * String-valued twin of getSettingAddUrl, hitting the same endpoint; key and value are
     * appended as given and context null yields "".
     */
    public static String getSettingUrl(Context context, String key, String value) {
        String url = "";
        if (context != null) {
            url = "https://search.forumapp.example/api/user/settings/add";
            url = UrlBuilder.buildSignedUrl(context, url);
            url += "&setting_name=" + key;
            url += "&value=" + value;
        }
        return url;
    }

    /**
     * The query already starts with au_id and token, so buildSignedUrl joins its own parameters
     * with '&'; roomId and inviteeIds are not encoded.
     */
    public static String getInviteUsersUrl(Context context, String roomId, String inviteeIds) {
        String url = "https://search.forumapp.example/api/firebase/invite_users?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId +
                "&invitee_ids=" + inviteeIds;
        url = UrlBuilder.buildSignedUrl(context, url);
        return url;
    }

    /**
     * Same pattern as getInviteUsersUrl, with the message id in place of the invitee list.
     */
    public static String getLikeMessageUrl(Context context, String roomId, String messageId) {
        String url = "https://search.forumapp.example/api/firebase/like_message?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId +
                "&message_id=" + messageId;
        url = UrlBuilder.buildSignedUrl(context, url);
        return url;
    }

    /**
     * Same pattern as getLikeMessageUrl, pointed at the delete endpoint.
     */
    public static String getDeleteMessageUrl(Context context, String roomId, String messageId) {
        String url = "https://search.forumapp.example/api/firebase/delete_message?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId +
                "&message_id=" + messageId;
        url = UrlBuilder.buildSignedUrl(context, url);
        return url;
    }

    public static String getUsersInfoUrl(Context context, String ids) {
        int auId = UserSession.getInstance().getAuid();
        if (ids != null) {
            // Strips at most one leading and one trailing comma, for example ",12,34," becomes
            // "12,34"; inner empty entries are left alone.
            ids = ids.replaceAll("^,", "").replaceAll(",$", "");
        }
        String url = "https://search.forumapp.example/api/users/info?au_id=" +
                auId +
                "&token=" + UserSession.getInstance().getToken() +
                "&target_au_ids=" + ids;
        url = UrlBuilder.buildSignedUrl(context, url);
        return url;
    }

    /**
     * Same pattern as getLikeMessageUrl, pointed at the flag endpoint.
     */
    public static String getFlagMessageUrl(Context context, String roomId, String messageId) {
        String url = "https://search.forumapp.example/api/firebase/flag_message?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId +
                "&message_id=" + messageId;
        url = UrlBuilder.buildSignedUrl(context, url);
        return url;
    }

    /**
     * Uses the apis host; room_id is added only when roomId is not empty, after signing.
     */
    public static String getListRoomUrl(Context context, String roomId) {
        String listRoomUrl = "https://apis.forumapp.example/api/firebase/list_room";
        listRoomUrl = UrlBuilder.buildSignedUrl(context, listRoomUrl);
        if (!StringUtil.isEmpty(roomId)) {
            listRoomUrl += "&room_id=" + roomId;
        }
        return listRoomUrl;
    }

    /**
     * buildBasicUrl adds au_id but no token and only app_id, not app_key.
     */
    public static String getTopicStatusUrl(Context context, String fid, String tid) {
        String url = "https://apis.forumapp.example/api/topic_status?fid=" + fid;
        StringBuilder builder = new StringBuilder(url);
        builder.append("&tid=").append(tid);
        return UrlBuilder.buildBasicUrl(context, builder.toString());
    }

    /**
     * Builds an unsigned redirect URL; for example, url "a b" with fid 5 gives
     * ".../redirect?url=a+b&fid=5".
     */
    public static String getRedirectUrl(String url, int fid) {
        String redirect = "https://search.forumapp.example/api/redirect";
        if (!StringUtil.isEmpty(url)) {
            try {
                // The target URL is encoded as UTF-8.
                redirect += "?url=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the url parameter is skipped and the redirect still returns
                // with whatever else is added.
                e.printStackTrace();
            }
        }
        if (fid != 0) {
            // With no url parameter, fid must open the query with '?' rather than '&'.
            redirect += (redirect.indexOf('?') < 0 ? "?" : "&") + "fid=" + fid;
        }
        return redirect;
    }

    @Deprecated
    public static String getBanUserUrl(Context context, String roomId, String targetAuId, boolean isDelMsg, boolean isBanTtid) {
        // isBanTtid is passed on; this overload sends no message id.
        return getBanUserUrl(context, roomId, targetAuId, isDelMsg, isBanTtid, null);
    }

    /**
     * Optional flags become del_msg=1 and ban_ttid=1; false values add nothing.
     */
    @Deprecated
    public static String getBanUserUrl(Context context, String roomId, String targetAuId, boolean isDelMsg, boolean isBanTtid, String messageId) {
        String url = "https://search.forumapp.example/api/firebase/ban_user?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId +
                "&target_au_id=" + targetAuId;
        if (isDelMsg) {
            url += "&del_msg=1";
        }
        if (isBanTtid) {
            url += "&ban_ttid=1";
        }
        // message_id is added only when non-empty, and before signing, so the signing parameters
        // follow it.
        if (StringUtil.isNotEmpty(messageId)) url += "&message_id=" + messageId;
        url = UrlBuilder.buildSignedUrl(context, url);
        return url;
    }

    /**
     * Same pattern as the other room calls, naming the user to promote.
     */
    public static String getPromoteUserUrl(Context context, String roomId, String targetAuId) {
        String promoteUrl = "https://search.forumapp.example/api/firebase/promote_user?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId +
                "&target_au_id=" + targetAuId;
        promoteUrl = UrlBuilder.buildSignedUrl(context, promoteUrl);
        return promoteUrl;
    }

    /**
     * Like the other firebase calls this is passed through buildSignedUrl. Type 4 casts
     * value to boolean and throws when value is not a Boolean; any type not listed adds nothing.
     */
    public static String getUpdateRoomUrl(Context context, String roomId, int type, Object value) {
        String updateRoomUrl = "https://search.forumapp.example/api/firebase/update_room?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId;
        // Only name (0) and description (2) are encoded; the remaining value cases append value's
        // string form as is.
        switch (type) {
            case 0:
                updateRoomUrl += "&name=" + StringUtil.encode(String.valueOf(value));
                break;
            case 1:
                updateRoomUrl += "&logo=" + value;
                break;
            case 2:
                updateRoomUrl += "&description=" + StringUtil.encode(String.valueOf(value));
                break;
            case 4:
                updateRoomUrl += "&clear_room=" + (((boolean) value) ? 1 : 0);
                break;
            case 5:
                updateRoomUrl += "&disable_room=" + value;
                break;
            case 6:
                updateRoomUrl += "&disassociate_room=" + value;
                break;
            case 7:
                updateRoomUrl += "&hide=" + value;
                break;
            case 3:
                updateRoomUrl += "&public=" + value;
            break;
            case 8:
                updateRoomUrl += "&invite=" + value;
                break;
            case 9:
                // Types 9 and 10 ignore value and set private to a fixed 1 or 0.
                updateRoomUrl += "&private=1";
                break;
            case 10:
                updateRoomUrl += "&private=0";
                break;
            default:
                break;
        }
        updateRoomUrl = UrlBuilder.buildSignedUrl(context, updateRoomUrl);
        return updateRoomUrl;
    }

    /**
     * page and perPage of -1 are left out of the query; mod_only is sent only when isModOnly is
     * true.
     */
    public static String getListRoomUsersUrl(Context context, String roomId, int page, int perPage, boolean isModOnly) {
        String listRoomUsersUrl = "https://search.forumapp.example/api/firebase/list_room_user?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId;
        if (page != -1) {
            listRoomUsersUrl += "&page=" + page;
        }
        if (perPage != -1) {
            listRoomUsersUrl += "&perpage=" + perPage;
        }
        if (isModOnly) {
            listRoomUsersUrl += "&mod_only=1";
        }
        listRoomUsersUrl = UrlBuilder.buildSignedUrl(context, listRoomUsersUrl);
        return listRoomUsersUrl;
    }

    /**
     * Marks the room read for the session user; same pattern as the other room calls.
     */
    public static String getMarkRoomReadUrl(Context context, String roomId) {
        String markRoomReadUrl = "https://search.forumapp.example/api/firebase/mark_room_read?au_id" +
                "=" + UserSession.getInstance().getAuid() +
                "&token=" + UserSession.getInstance().getToken() +
                "&room_id=" + roomId;
        markRoomReadUrl = UrlBuilder.buildSignedUrl(context, markRoomReadUrl);
        return markRoomReadUrl;
    }

    /**
     * Returns null when context is null or key is empty; the request is basic, so it carries au_id
     * without token.
     */
    public static String getSearchTrendingUrl(Context context, String key, int page, boolean showHot, boolean searchRecommend, int type) {
        if (context == null || key == null || key.length() == 0) {
            return null;
        }
        String url = "";
        url = UrlBuilder.buildBasicUrl(context, "https://search.forumapp.example/search_trending");
        // Example: key "a b", page 2, showHot true gives "&key=a+b&page=2&hot_trem=1"; the
        // single-argument URLEncoder.encode uses the platform default charset.
        url += "&key=" + URLEncoder.encode(key) + "&page=" + page + (showHot ? "&hot_trem=1" : "");
        if (searchRecommend) {
            url += "&recommend=1";
        }
        url += "&type=" + type;
        return url;
    }

    /**
     * Building this URL also deletes matching rows from the local following-user cache at once,
     * before any request is sent.
     */
    public static String getFollowRemoveUrl(Context context, String forumId, String authorId, String authorUserId) {
        String removeFollowUrl = "https://search.forumapp.example/api/user/follow/remove";
        removeFollowUrl = UrlBuilder.buildSignedUrl(context, removeFollowUrl);
        // target_au_id is added even when authorUserId is not numeric; a parse failure only skips
        // the cache delete.
        if (!StringUtil.isEmpty(authorUserId)) {
            removeFollowUrl += "&target_au_id=" + authorUserId;
            try {
                // An id of 0 leaves the cache untouched while still sending target_au_id=0.
                int iUid = Integer.valueOf(authorUserId);
                if (iUid != 0) {
                    FollowingUserDao userDao = DaoManager.getFollowingUserDao();
                    Integer auid = Integer.valueOf(authorUserId);
                    if (auid != null && auid != 0) {
                        UserBean entity = new UserBean();
                        entity.setAuid(auid);
                        userDao.delete(entity);
                    }
                }
            } catch (NumberFormatException e) {

            }

        }
        // fid and uid go in only as a pair; the cache row keyed by forum id and forum user id is
        // removed only when both parse and forumId is not 0.
        if (!StringUtil.isEmpty(forumId) && !StringUtil.isEmpty(authorId)) {
            removeFollowUrl += "&fid=" + forumId + "&uid=" + authorId;
            try {
                int iFid = Integer.valueOf(forumId);
                if (iFid != 0 && Integer.valueOf(authorId) != null) {
                    UserBean entity = new UserBean();
                    entity.setFid(Integer.valueOf(forumId));
                    entity.setFuid(Integer.valueOf(authorId));
                    DaoManager.getFollowingUserDao().delete(entity);
                }
            } catch (NumberFormatException e) {

            }

        }
        return removeFollowUrl;
    }

    /**
     * Mirrors getFollowRemoveUrl but inserts cache rows, and adds optional display names, my_uid
     * and a channel flag.
     */
    public static String getFollowAddUrl(Context context, String forumId, String authorId,
                                         String authorUserId, String authorName, int currentUid,
                                         String currentAuthorName, boolean isTopic) {
        String followUserUrl = "https://search.forumapp.example/api/user/follow/add";
        followUserUrl = UrlBuilder.buildSignedUrl(context, followUserUrl);
        // The cache insert for the account-level id happens as soon as the URL is built, whether
        // or not the request is later sent.
        if (!StringUtil.isEmpty(authorUserId)) {
            followUserUrl += "&target_au_id=" + authorUserId;
            try {
                int iUid = Integer.valueOf(authorUserId);
                if (iUid != 0) {
                    FollowingUserDao userDao = DaoManager.getFollowingUserDao();
                    Integer auid = Integer.valueOf(authorUserId);
                    UserBean entity = new UserBean();
                    entity.setAuid(auid);
                    userDao.insert(entity);
                }
            } catch (NumberFormatException e) {

            }

        }
        // Non-numeric forumId or authorId skips the insert, but the fid and uid parameters are
        // still added.
        if (!StringUtil.isEmpty(forumId) && !StringUtil.isEmpty(authorId)) {
            followUserUrl += "&fid=" + forumId + "&uid=" + authorId;
            try {
                int iFid = Integer.valueOf(forumId);
                if (iFid != 0 && Integer.valueOf(authorId) != null) {
                    UserBean entity = new UserBean();
                    entity.setFid(Integer.valueOf(forumId));
                    entity.setFuid(Integer.valueOf(authorId));
                    DaoManager.getFollowingUserDao().insert(entity);
                }
            } catch (NumberFormatException e) {

            }

        }
        // Display names are encoded and added only when they are not blank after
        // trimming.
        if (authorName != null && authorName.trim().length() > 0) {
            followUserUrl += "&display_name=" + StringUtil.encode(authorName);
        }
        // A currentUid of 0 means no my_uid parameter.
        if (currentUid != 0) {
            followUserUrl += "&my_uid=" + currentUid;
        }
        if (currentAuthorName != null && currentAuthorName.trim().length() > 0) {
            followUserUrl += "&my_display_name=" + StringUtil.encode(currentAuthorName);
        }
        // channel is always sent: 1 for a topic follow, otherwise 0.
        followUserUrl += "&channel=" + (isTopic ? "1" : "0");
        return followUserUrl;
    }


}
