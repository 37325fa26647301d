package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.action.ApiCallback;
import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.url.UrlBuilder;

/**
 * Adds a forum to the user's followed forums on the app server, with or without the user's
 * account on the forum.
 */
public final class DirectoryAction {
    private static final String ADD_URL = "https://search.forumapp.example/api/user/forum/add";
    private Context context;

    public DirectoryAction(Context context) {
        this.context = context;
    }

    /** Adds the forum with no forum account. */
    public void addToDirectory(TapatalkForum forum) {
        send(UrlBuilder.buildSignedUrl(context, ADD_URL) + "&fid=" + forum.getId(), null);
    }

    /**
     * Adds the forum; with withAccount the user's forum account (user id and name) goes along.
     * source names where the follow came from; subOnly and push are the forum's feed and push
     * switches (0 off).
     */
    public void addToDirectory(TapatalkForum forum, boolean withAccount, String tag, String source, int subOnly, int push) {
        String url = UrlBuilder.buildSignedUrl(context, ADD_URL) + "&fid=" + forum.getId();
        if (withAccount) {
            url = url + "&uid=" + StringUtil.encode(forum.getUserId()) + "&username=" + StringUtil.encode(forum.getUserName());
        }
        url = url + "&source=" + StringUtil.encode(source) + "&sub_only=" + subOnly + "&push=" + push;
        if (!StringUtil.isEmpty(tag)) {
            url = url + "&tag=" + StringUtil.encode(tag);
        }
        send(url, null);
    }

    /** Follows the forum on the server; the listener is told whether that worked. */
    public void followForum(TapatalkForum forum, ForumActionResultListener listener) {
        send(UrlBuilder.buildSignedUrl(context, ADD_URL) + "&fid=" + forum.getId(), listener);
    }

    private void send(String url, final ForumActionResultListener listener) {
        ApiRequest.send(context, url, new ApiCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (listener != null) {
                    listener.actionFinish(response != null && response.isSuccess());
                }
            }
        });
    }
}
