package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.url.ForumUrls;

/**
 * Stores one on/off setting of the app account on the server.
 */
public class UpdateUserSettingAction {
    private final Context context;

    public UpdateUserSettingAction(Context context) {
        this.context = context;
    }

    public void updateSetting(String key, boolean value, ApiCallback callback) {
        ApiRequest.send(context, ForumUrls.getSettingAddUrl(context, key, value ? 1 : 0), callback);
    }
}
