/*
 * Sends user-related requests to the server and turns the replies into beans for callbacks. Public
 * profile, follow check and generic action requests go through requestJson, which fetches the URL
 * on a background HttpTask and reads the JSON according to requestType. A user's topics and reply
 * posts go through the forum engine, whose answer arrives in onEngineResponse and is chosen by
 * method name. Each entry point first stores its callback, and for JSON requests its type, in
 * shared fields, so a reply is read with the most recent call's values.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.action.callback.FollowStatusCallback;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForum;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.url.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserRequestHandler implements EngineListener {

    /**
     * Holds the application context when one is available, otherwise the one given. It is used for
     * the network check, toasts, strings, URL signing and topic parsing.
     */
    Context context;
    /**
     * Held as the marker type and cast back to the interface the request needs: action, follow
     * status, public profile or user topics.
     */
    ResultCallback callback;
    // which reply format requestJson expects
    int requestType = 0;
    // fetchUserReplies use
    private String query;
    /**
     * Only the two-argument constructor creates the engine, so the topic and reply fetches need a
     * handler built that way.
     */
    private TapatalkEngine engine;
    /**
     * Passed to the engine and to TopicParser for every parsed topic.
     */
    private ForumStatus forumStatus;

    /**
     * Builds a handler for the JSON requests only. No engine or forum status is set up.
     */
    public UserRequestHandler(Activity activity) {
        Context c = activity.getApplicationContext();
        this.context = c != null ? c : activity;
    }

    public UserRequestHandler(Context context, ForumStatus forumStatus) {
        Context c = context.getApplicationContext();
        this.context = c != null ? c : context;
        this.forumStatus = forumStatus;
        // The engine reports back to this handler through onEngineResponse.
        this.engine = new TapatalkEngine(this, this.forumStatus, this.context);
    }

    /** The follow check gets defaults: not following, no app account. */
    private void reportNotFollowing() {
        // Used when the follow check gets no reply or a reply that doesn't parse. The follower
        // counts are left unset.
        ProfilesCheckFollowBean followBean = new ProfilesCheckFollowBean();
        followBean.setTarget_au_id("");
        followBean.setAvatar("");
        followBean.setIs_following(false);
        followBean.setTid(false);
        followBean.setDisplay_name("");
        ((FollowStatusCallback) callback).onFollowStatusChecked(false, followBean);
    }

    /**
     * With no network, a long toast is shown and nothing is sent, so the callback is never called
     * for that request.
     */
    private void requestJson(String url) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.not_connection_error_string),
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            new HttpTask(context).request(url, new BackgroundTask() {
                @Override
                public final void onResult(Object result) {
                    // A null result is answered only for the follow check. The action and profile
                    // callbacks then receive nothing.
                    JSONObject object = (JSONObject) result;
                    if (object == null) {
                        if (requestType == 4) {
                            reportNotFollowing();
                        }
                    } else {
                        try {
                            // getBoolean and getString throw JSONException when status or
                            // description is missing. The catch below then reports a failure to
                            // the callback.
                            boolean isSuccess = object.getBoolean("status");
                            String messageContent = object.getString("description");
                            // A blank description is replaced by an empty string. For example,
                            // three spaces become an empty string.
                            if (messageContent == null || messageContent.trim().length() == 0) {
                                messageContent = "";
                            }
                            // Types 1 and 3 parse status and description but call nothing.
                            if (requestType == 1) {
                            } else if (requestType == 2) {
                                // The cast assumes executeAction set both the callback and type 2.
                                // Any other callback type throws ClassCastException. The follow
                                // actions of the follow list and the chat pass no callback.
                                ActionResultCallback actionCallback = (ActionResultCallback) callback;
                                if (actionCallback != null) {
                                    // isSuccess is the reply's status field, passed on as is
                                    // together with the description.
                                    actionCallback.onActionResult(isSuccess, messageContent);
                                }
                            } else if (requestType == 3) {

                            } else if (requestType == 4) {
                                // getJSONObject throws when data is missing or is not an object,
                                // and the catch turns that into the not-following defaults.
                                JSONObject data = object.getJSONObject("data");
                                ProfilesCheckFollowBean followBean = new ProfilesCheckFollowBean();
                                if (data != null) {
                                    JsonHelper helper = new JsonHelper(data);
                                    // Each field is copied only when its key is present, so absent
                                    // keys leave the bean's defaults.
                                    if (data.has("is_following")) {
                                        followBean.setIs_following(helper
                                                .getBoolean("is_following"));
                                    }
                                    if (data.has("target_au_id")) {
                                        String sin = helper.optString(
                                                "target_au_id", "");
                                        // A target id of 0 or blank means no app account, and only
                                        // a real id sets tid true and stores the id. For example,
                                        // "0" leaves tid false and the id unset.
                                        if (sin != null && !sin.equals("0")
                                                && sin.trim().length() > 0) {
                                            followBean.setTid(true);
                                            followBean
                                                    .setTarget_au_id(sin);
                                        }
                                    }
                                    if (data.has("avatar")) {
                                        followBean.setAvatar(helper.optString("avatar",
                                                ""));
                                    }
                                    if (data.has("display_name")) {
                                        followBean
                                                .setDisplay_name(helper
                                                        .optString("display_name",
                                                                ""));
                                    }

                                    if (data.has("following_count")) {
                                        followBean
                                                .setFollowings(helper
                                                        .optInt("following_count"));
                                    }
                                    if (data.has("follower_count")) {
                                        followBean.setFollowers(helper.optInt("follower_count"));
                                    }
                                }
                                ((FollowStatusCallback) callback).onFollowStatusChecked(isSuccess, followBean);

                            } else if (requestType == 5) {
                                // A missing data object throws here, and the catch delivers a
                                // failed result with an empty profile.
                                JSONObject data = object.getJSONObject("data");
                                JsonHelper helper = new JsonHelper(data);
                                if (data != null) {
                                    PublicProfilesBean bean = new PublicProfilesBean();

                                    if (data.has("avatar")) {
                                        bean.setAvatar(helper.optString("avatar",
                                                ""));
                                    }
                                    if (data.has("display_name")) {
                                        bean
                                                .setDisplayName(helper
                                                        .optString("display_name",
                                                                ""));
                                    }
                                    if (data.has("following_count")) {
                                        bean
                                                .setFollowingCount(helper
                                                        .optInt("following_count"));
                                    }
                                    if (data.has("follower_count")) {
                                        bean.setFollowerCount(helper
                                                .optInt("follower_count"));
                                    }
                                    if (data.has("post_count")) {
                                        bean.setPostCount(helper
                                                .optInt("post_count"));
                                    }
                                    if (data.has("username")) {
                                        bean.setUserName(helper.optString(
                                                "username", ""));
                                    }
                                    // Missing flags get fixed defaults: profile enabled, vip "0",
                                    // and neither blocked nor blocking.
                                    if (data.has("public_profile_enabled")) {
                                        bean.setPublicProfilesEnable(helper
                                                .getBoolean("public_profile_enabled"));
                                    } else {
                                        bean.setPublicProfilesEnable(true);
                                    }
                                    if (data.has("vip")) {
                                        bean.setVip(helper.optString("vip", ""));
                                    } else {
                                        bean.setVip("0");
                                    }
                                    if (data.has("blocked")) {
                                        bean.setIsBlocked(helper
                                                .getBoolean("blocked"));
                                    } else {
                                        bean.setIsBlocked(false);
                                    }
                                    if (data.has("blocking")) {
                                        bean.setIsBlocking(helper
                                                .getBoolean("blocking"));
                                    } else {
                                        bean.setIsBlocking(false);
                                    }
                                    // is_following is read without a has check, unlike the fields
                                    // around it.
                                    bean.setIsFollowing(helper
                                            .getBoolean("is_following"));

                                    // The forums array is read twice. This pass builds the light
                                    // forum entries whose ids and names the account loop below
                                    // uses. The next pass builds full forum objects from the same
                                    // entries.
                                    if (data.has("forums")) {
                                        JSONArray forums = helper.optJSONArray("forums");
                                        if (forums != null) {
                                            List<PublicProfilesForum> list = new ArrayList<PublicProfilesForum>();
                                            for (int i = 0; i < forums
                                                    .length(); i++) {
                                                PublicProfilesForum forum = new PublicProfilesForum();
                                                JSONObject forumData = forums
                                                        .getJSONObject(i);
                                                JsonHelper forumHelper = new JsonHelper(
                                                        forumData);
                                                if (forumData.has("id")) {
                                                    forum.setId(forumHelper.optString(
                                                            "id", ""));
                                                }
                                                if (forumData.has("logo")) {
                                                    forum.setLogo(forumHelper
                                                            .optString("logo", ""));
                                                }
                                                if (forumData.has("url")) {
                                                    forum.setUrl(forumHelper.optString(
                                                            "url", ""));
                                                }
                                                if (forumData.has("name")) {
                                                    forum.setName(forumHelper.optString(
                                                            "name", ""));
                                                }
                                                if (forumData
                                                        .has("description")) {
                                                    forum.setDescription(forumHelper
                                                            .optString("description", ""));
                                                }
                                                if (forumData
                                                        .has("followers")) {
                                                    forum.setFollowers(forumHelper
                                                            .optInt("followers"));
                                                }
                                                if (forumData
                                                        .has("site_type")) {
                                                    forum.setSiteType(forumHelper
                                                            .optInt("site_type"));
                                                }

                                                list.add(forum);
                                            }
                                            bean.setPublicProfilesForumses(list);

                                        }
                                    }

                                    // Second pass over the same forums array, parsing each entry
                                    // with the forum class's getForum into the list of full forum
                                    // objects.
                                    if (data.has("forums")) {
                                        JSONArray forums = helper.optJSONArray("forums");
                                        if (forums != null) {
                                            List<TapatalkForum> list = new ArrayList<TapatalkForum>();
                                            for (int i = 0; i < forums.length(); i++) {
                                                TapatalkForum forum = TapatalkForum.getForum(forums.getJSONObject(i));
                                                list.add(forum);
                                            }
                                            bean.setTapatalkForums(list);

                                        }
                                    }

                                    // Interest tags are parsed one entry at a time through
                                    // InterestTag.getTag.
                                    if (data.has("tags")) {
                                        JSONArray array = helper.optJSONArray("tags");
                                        if (array != null) {
                                            List<InterestTag> list = new ArrayList<InterestTag>();
                                            for (int i = 0; i < array.length(); i++) {

                                                InterestTag forum = InterestTag.getTag(array.getJSONObject(i));
                                                list.add(forum);
                                            }
                                            bean.setInterestTags(list);

                                        }
                                    }

                                    // Each account entry becomes one account bean, unless its uid
                                    // rules it out below.
                                    if (data.has("accounts")) {
                                        JSONArray forums = helper
                                                .optJSONArray("accounts");
                                        if (forums != null) {
                                            List<PublicProfilesForumAccount> list = new ArrayList<PublicProfilesForumAccount>();
                                            for (int i = 0; i < forums
                                                    .length(); i++) {
                                                PublicProfilesForumAccount forum = new PublicProfilesForumAccount();
                                                JSONObject accountData = forums
                                                        .getJSONObject(i);
                                                JsonHelper accountHelper = new JsonHelper(
                                                        accountData);
                                                if (accountData.has("fid")) {
                                                    forum.setFid(accountHelper.optString("fid", ""));
                                                }
                                                if (accountData.has("uid")) {
                                                    String uid = accountHelper.optString("uid", "");
                                                    // Accounts whose uid is 0 or blank are skipped and
                                                    // left out of the list. An entry with no uid key is
                                                    // kept and gets the guest label further down.
                                                    if (uid == null || uid.equals("0")
                                                            || uid.trim().length() == 0) {
                                                        continue;
                                                    } else {
                                                        forum.setUid(accountHelper.optString("uid", ""));
                                                    }
                                                }
                                                if (accountData.has("display_name")) {
                                                    forum.setDisplayName(accountHelper.optString("display_name",
                                                            ""));
                                                }

                                                // fid is read a second time to look up the forum
                                                // name among the entries from the first forums pass.
                                                // For example, fid "7" with no entry of id "7" gives
                                                // an empty forum name.
                                                if (accountData.has("fid")) {
                                                    String fidString = accountHelper.optString("fid", "");
                                                    forum.setFid(fidString);
                                                    List<PublicProfilesForum> tapatalkForums = bean
                                                            .getPublicProfilesForumses();
                                                    boolean isFind = false;
                                                    String forumName = "";
                                                    // Linear search that stops at the first entry with a
                                                    // matching id.
                                                    for (int j = 0; j < tapatalkForums.size(); j++) {
                                                        if (fidString.equals(tapatalkForums
                                                                .get(j)
                                                                .getId())) {
                                                            isFind = true;
                                                            forumName = tapatalkForums.get(j)
                                                                    .getName();
                                                            break;
                                                        }
                                                    }
                                                    if (isFind) {
                                                        forum.setForumName(forumName);
                                                    } else {
                                                        forum.setForumName("");
                                                    }

                                                }

                                                // au_id is stored as given, without the 0 check
                                                // applied to uid.
                                                if (accountData.has("au_id")) {
                                                    String aid = accountHelper.optString("au_id", "");
                                                    forum.setAuid(aid);
                                                }

                                                if (accountData.has("username")) {
                                                    forum.setUsername(accountHelper.optString("username",
                                                            ""));
                                                }

                                                if (accountData.has("avatar")) {
                                                    forum.setAvatar(accountHelper.optString("avatar", ""));
                                                }

                                                // Only accounts without a uid key reach this with a
                                                // null uid, since 0 and blank were skipped above.
                                                // Their username is replaced by the guest label
                                                // string.
                                                if (forum.getUid() == null || "0".equals(forum.getUid())) {
                                                    forum.setUsername(context.getString(R.string.fav_guest_label));
                                                }


                                                // status defaults to 1. A value of 2 sets identity 1
                                                // and 3 sets identity 2, while 1 or any other value
                                                // leaves the identity unset.
                                                int status = accountHelper
                                                        .optInteger("status",
                                                                Integer.valueOf(1));
                                                switch (status) {
                                                    case 2:
                                                        forum.setUserIdentity(1);
                                                        break;
                                                    case 3:
                                                        forum.setUserIdentity(2);
                                                        break;
                                                    default:
                                                        break;
                                                }

                                                list.add(forum);
                                            }
                                            bean.setPublicProfilesForumAccounts(list);

                                        }
                                    }


                                    // When the rooms key exists but holds no array, the profile
                                    // still gets an empty room list. Each room is parsed by the
                                    // shared ChatManager instance.
                                    if (data.has("rooms")) {
                                        JSONArray rooms = helper
                                                .optJSONArray("rooms");
                                        List<ChatRoomListBean> list = new ArrayList<ChatRoomListBean>();
                                        if (rooms != null) {
                                            for (int i = 0; i < rooms.length(); i++) {
                                                ChatManager manager = ChatManager.getInstance();
                                                ChatRoomListBean chatRoom = manager.parseRoom(rooms.getJSONObject(i));
                                                list.add(chatRoom);
                                            }
                                        }
                                        bean.setChatRoomListBeen(list);
                                    }

                                    // The profile is delivered only when parsing completes. Any
                                    // JSONException before this point is reported as a failure by
                                    // the catch below.
                                    PublicProfileCallback myCallback = (PublicProfileCallback) callback;
                                    // The profile is delivered even when status is false, with
                                    // isSuccess telling the caller.
                                    myCallback.onPublicProfile(isSuccess, messageContent, bean);
                                }
                            }
                        } catch (JSONException e) {
                            // The failure answer depends on the type: the action gets false with
                            // empty text, the follow check gets the not-following defaults, and
                            // the profile gets false with an empty bean. Types 1 and 3 get
                            // nothing.
                            e.printStackTrace();
                            if (requestType == 2) {
                                if (callback != null) {
                                    ((ActionResultCallback) callback).onActionResult(false, "");
                                }
                            } else if (requestType == 4) {
                                reportNotFollowing();
                            } else if (requestType == 5) {
                                ((PublicProfileCallback) callback).onPublicProfile(false, "", new PublicProfilesBean());
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // The two engine methods are handled the same way. Any other method name is ignored, and
        // the callback is not called.
        String method = engineResponse.getMethod();
        if (method.equals("get_user_topic")) {
            List<Topic> topics = new ArrayList<Topic>();
            SearchResultBean searchResultBean = new SearchResultBean();
            searchResultBean.setSuccess(engineResponse.isSuccess());
            // A result that is not an array still reaches the callback, with an empty topic list
            // and the engine's success flag.
            if (engineResponse.getResponse(true) instanceof Object[]) {
                Object[] obtopics = (Object[]) engineResponse.getResponse(true);
                for (int i = 0; i < obtopics.length; i++) {
                    // Each entry is cast to a map of field names to values and parsed with this
                    // handler's context and forum status.
                    Topic topic = TopicParser.parseTopic((HashMap<String, Object>) obtopics[i],
                            null, context, forumStatus);
                    topics.add(topic);
                }
            }
            searchResultBean.setTopics(topics);
            // The callback is expected to be the one stored by fetchUserTopics or
            // fetchUserReplies.
            UserTopicsCallback userTopicsCallback = (UserTopicsCallback) callback;
            userTopicsCallback.onTopics(searchResultBean);
        } else if (method.equals("get_user_reply_post")) {
            List<Topic> topics = new ArrayList<Topic>();
            SearchResultBean searchResultBean = new SearchResultBean();
            searchResultBean.setSuccess(engineResponse.isSuccess());
            if (engineResponse.getResponse(true) instanceof Object[]) {
                Object[] obtopics = (Object[]) engineResponse.getResponse(true);
                for (int i = 0; i < obtopics.length; i++) {
                    Topic topic = TopicParser.parseTopic((HashMap<String, Object>) obtopics[i],
                            null, context, forumStatus);
                    topics.add(topic);
                }
            }

            searchResultBean.setTopics(topics);
            UserTopicsCallback userTopicsCallback = (UserTopicsCallback) callback;
            userTopicsCallback.onTopics(searchResultBean);
        }
    }

    /**
     * Profile requests use type 5, so requestJson parses the reply into a profile bean for the
     * callback.
     */
    public final void fetchPublicProfile(String uid, PublicProfileCallback publicProfileCallback) {
        String url = "https://search.forumhub.example/api/user/public_profile";
        callback = publicProfileCallback;
        requestType = 5;
        String strSignUrl = UrlBuilder.buildSignedUrl(context, url);
        // The target id is appended after signing and is not encoded. For example, uid 42 adds
        // &target_au_id=42.
        strSignUrl += "&target_au_id=" + uid;
        requestJson(strSignUrl);
    }

    /**
     * Whether the signed-in account follows the forum user, with that user's app-account data.
     */
    public final void checkFollowStatus(String forumId, String userId, FollowStatusCallback followStatusCallback) {
        callback = followStatusCallback;
        // Type 4 sends the reply, or its absence, to the follow status callback.
        requestType = 4;
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/follow/check");
        // Both ids are appended raw after the signed part. For example, forumId 12 and userId 34
        // add &fid=12&uid=34.
        requestJson(url + "&fid=" + forumId + "&uid=" + userId);
    }

    /**
     * Sends a caller-built URL unchanged, with no signing here, and reports the reply's status and
     * description through the action callback.
     */
    public final void executeAction(String url, ActionResultCallback actionCallback) {
        this.callback = actionCallback;
        requestType = 2;
        this.requestJson(url);
    }


    ///////////////////// USER TOPIC AND REPLY /////////////////////

    public final void fetchUserTopics(String userName, String tapatalkUserId, UserTopicsCallback userTopicCallback) {
        // Engine requests set no requestType. onEngineResponse chooses by method name instead, so
        // a type left by an earlier JSON call doesn't matter here.
        this.callback = userTopicCallback;

        ArrayList<Object> parameters = new ArrayList<Object>();
        // Parameters are positional: the user name as UTF-8 bytes, then the id. An empty name is
        // left out, which moves the id into first place.
        if (userName != null && !userName.equals("")) {
            try {
                parameters.add(userName.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (tapatalkUserId != null && !tapatalkUserId.equals(""))
            parameters.add(tapatalkUserId);

        // The answer arrives later in onEngineResponse under this method name.
        engine.call("get_user_topic", parameters);
    }

    public final void fetchUserReplies(String query, String userId, UserTopicsCallback userTopicCallback) {
        this.query = query;
        this.callback = userTopicCallback;

        ArrayList<Object> parameters = new ArrayList<Object>();
        // Same layout as fetchUserTopics: the query as UTF-8 bytes, then the user id, each dropped
        // when empty.
        if (query != null && !query.equals("")) {
            try {
                parameters.add(query.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (userId != null && !userId.equals(""))
            parameters.add(userId);

        engine.call("get_user_reply_post", parameters);
    }

    /**
     * Loading state is not tracked here: setLoading does nothing, and both checks below always
     * answer false.
     */
    @Override
    public final void setLoading(boolean canceling) {
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
