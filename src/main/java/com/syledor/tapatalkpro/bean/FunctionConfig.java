package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide switches the server sets (feed ads, chat invites, ...). The last fetched config is
 * kept in the app's preferences, so it is at hand without a request.
 */
public class FunctionConfig {

    private static final String KEY = "function_config";
    private static final String URL = "https://apis.forumapp.example/api/function_config";

    private JSONObject json;

    private FunctionConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * The stored config, or null before the first fetch.
     */
    public static FunctionConfig getFunctionConfig(Context context) {
        String saved = PrefsUtil.getPrefs(context).getString(KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            return new FunctionConfig(new JSONObject(saved));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Fetches the config, stores it and hands it to the callback (null when the fetch failed).
     */
    public static void getFunctionConfigAsync(final Context context, final FunctionConfigCallback callback) {
        new HttpTask(context).request(UrlBuilder.buildUnsignedUrl(context, URL), new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                JSONObject data = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("data") : null;
                FunctionConfig config = null;
                if (data != null) {
                    PrefsUtil.getPrefs(context).edit().putString(KEY, data.toString()).apply();
                    config = new FunctionConfig(data);
                }
                callback.onConfigLoaded(config);
            }
        });
    }

    public boolean isEnableFeedAd() {
        return json.optInt("enable_feed_ad", 1) == 1;
    }

    public boolean isIgnoreForumIsOpen() {
        return json.optInt("ignore_forum_is_open", 0) == 1;
    }

    /** The raw value of the chat-invite switch, or null when the server sets none. */
    public Object getChatInviteSwitch() {
        return json.opt("tt_chat_invite_new");
    }
}
