package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.net.ApiResponse;

import java.util.ArrayList;

public abstract class UserInfoCallback {
    public abstract void onSettingsReady();

    public abstract void onLoadFinished(ApiResponse succResponse, ArrayList<ForumListItem> list);

    public abstract void onProfileReady();

    /**
     * Returns true when the callback handled the missing or invalid login itself.
     */
    public boolean handleLoginRequired() {
        return false;
    }
}
