/*
 * Sends get_user_info for a user, and handleResponse builds a ProfileUser from the reply. It also
 * records whether the viewer can ban the user and whether the user is banned, and lists detail
 * rows as name/value maps. load keeps the listener for onEngineResponse, and handleResponse can
 * also be called directly with a reply and a listener. The displayName and userId given to the
 * constructor are fallbacks for when the reply lacks them, not the values load sends. Activity,
 * status and listener are transient, so after deserializing they are null.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.forum.profile.ForumProfileFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfileUser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a forum user's profile (get_user_info): the user, kept in userData, whether the viewer
 * may ban them and whether they are banned, and their detail rows (posts, joined, custom fields).
 */
public final class ProfileLoader implements EngineListener, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty ProfileUser and is replaced only by a successful reply, so callers who
     * read it before then see no data.
     */
    public ProfileUser userData = new ProfileUser();
    public boolean canBan;
    public boolean isBanned;
    private transient Activity activity;
    private transient ForumStatus forumStatus;
    private transient ProfileLoadListener listener;
    private String displayName;
    private String userId;
    private boolean loading;

    public ProfileLoader(Activity activity, String displayName, String userId, ForumStatus forumStatus,
                         ForumProfileFragment fragment) {
        this.activity = activity;
        this.displayName = displayName;
        this.userId = userId;
        this.forumStatus = forumStatus;
    }

    public final void load(String displayName, String userId, ProfileLoadListener listener) {
        this.listener = listener;
        ArrayList<Object> params = new ArrayList<Object>();
        // A null name is sent as an empty byte array.
        params.add(displayName == null ? new byte[0] : displayName.getBytes());
        params.add(userId);
        new TapatalkEngine(this, forumStatus, activity).call("get_user_info", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        handleResponse(engineResponse, listener);
    }

    /**
     * Reads a get_user_info reply into userData and hands the user and rows to the listener.
     */
    public final void handleResponse(EngineResponse engineResponse, ProfileLoadListener listener) {
        Object reply = engineResponse.getResponse(true);
        if (!engineResponse.isSuccess() || !(reply instanceof HashMap)) {
            // isNetworkError is true only when the engine call failed. A successful call whose
            // reply is not a map reports false, with the reply's text as the message.
            listener.onProfileLoaded(null, null, !engineResponse.isSuccess(), String.valueOf(reply));
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) reply;
        MapReader reader = new MapReader(map);
        ProfileUser user = new ProfileUser();
        user.setUserId(reader.getString("user_id", userId));
        user.setUsername(reader.getString("username", displayName));
        // The display name falls back to the reply's username, then to the stored name, so a reply
        // with only "username":"ann" shows ann.
        user.setDisplayName(reader.getString("display_name", reader.getString("username", displayName)));
        user.setIconUrl(reader.getString("icon_url", ""));
        user.setCurrentActivity(reader.getString("current_activity", ""));
        user.setIgnored(reader.getValue("is_ignored", false));
        user.setRole(reader.getValue("role", 0));
        // These are set before the listener is called, so it can read them from this loader.
        canBan = reader.getValue("can_ban", false);
        isBanned = reader.getValue("is_ban", false);
        userData = user;
        ArrayList<Object> rows = new ArrayList<Object>();
        // The two fixed rows come first, with post_count defaulting to "0", followed by each
        // custom field in reply order.
        rows.add(row("post_count", reader.getString("post_count", "0")));
        rows.add(row("reg_time", reader.getString("reg_time", "")));
        // A reply without custom_fields_list adds no further rows.
        for (Object item : (Object[]) MapReader.get(map, "custom_fields_list", new Object[0], true)) {
            MapReader field = new MapReader((HashMap<String, Object>) item);
            rows.add(row(field.getString("name", ""), field.getString("value", "")));
        }
        listener.onProfileLoaded(user, rows, false, null);
    }

    private static HashMap<String, String> row(String name, String value) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("name", name);
        row.put("value", value);
        return row;
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
