package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;

/**
 * The app's network adapter for the chat SDK: the SDK's realtime-database adapter, made with the
 * application context.
 */
public final class ChatNetworkAdapter extends com.braunster.chatsdk.network.AbstractNetworkAdapter {

    public ChatNetworkAdapter(Context context) {
        super(context);
    }
}
