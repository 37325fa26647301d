package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;

/**
 * A list row that builds its own view, such as an empty-list message.
 */
public abstract class BaseItemView {

    public abstract View getItemView(Activity activity);
}
