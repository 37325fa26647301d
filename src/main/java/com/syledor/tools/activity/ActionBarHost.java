package com.syledor.tools.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity with an action bar.
 */
public class ActionBarHost extends AppCompatActivity {
}
