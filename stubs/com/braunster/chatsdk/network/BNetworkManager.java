/*
 * Stand-in for the chat SDK's network manager (com.braunster.chatsdk.network): holds the chat
 * preferences and the network adapter the app sets.
 */
package com.braunster.chatsdk.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.core.DaoCore;

public class BNetworkManager {
    /** The chat SDK's own preferences; "authentication-id" holds the signed-in user's id. */
    public static SharedPreferences preferences;

    private static BNetworkManager instance;

    private AbstractNetworkAdapter networkAdapter;

    public static synchronized void init(Context context) {
        preferences = context.getSharedPreferences("chat_sdk_prefs", Context.MODE_PRIVATE);
        DaoCore.init(context);
    }

    public static synchronized BNetworkManager sharedManager() {
        if (instance == null) {
            instance = new BNetworkManager();
        }
        return instance;
    }

    public void setNetworkAdapter(AbstractNetworkAdapter networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    public AbstractNetworkAdapter getNetworkAdapter() {
        return networkAdapter;
    }
}
