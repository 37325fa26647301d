package com.syledor.tools.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Base of the app's screens: an AppCompat activity whose action bar is the layout's toolbar.
 */
public class ActionBarHost extends AppCompatActivity {
    private Toolbar toolbar;

    /**
     * Makes the given toolbar view the screen's action bar. Under a theme whose window already
     * has an action bar, that bar stays and the toolbar is hidden.
     */
    public void setupToolbar(View view) {
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setHomeIcon(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(resId);
        }
    }

    /** The name of the screen, sent with the events it tracks. */
    public String getPageType() {
        return getClass().getSimpleName();
    }

    /** Puts the action bar back to its plain state: title shown, no custom view, no list mode. */
    public void resetActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setCustomView(null);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setSubtitle(null);
        }
    }
}
