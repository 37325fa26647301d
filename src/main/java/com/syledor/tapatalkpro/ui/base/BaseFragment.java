package com.syledor.tapatalkpro.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tools.activity.ActionBarHost;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: receives the app's {@link EventMessage}s on the main thread
 * while it exists, and adds its own items to the host's options menu.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Called on the main thread for each posted event; subclasses pick the ones they need. */
    public void onEventMainThread(EventMessage event) {
    }

    /** The host shows this fragment: it sets the action bar up for it. */
    public void configureActionBar(ActionBarHost host) {
    }

    /** The host's action bar can be used now. */
    public void onSupportActionBarReady(ActionBarHost host) {
    }

    /** Turns the fragment's pull-to-refresh on or off. */
    public void setRefreshEnabled(boolean enabled) {
    }
}
