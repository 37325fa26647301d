/*
 * Builds a single row showing the given title text. It inflates a fresh view on each call and
 * reads none of the activity, forum, subforum or loader arguments beyond using the activity for
 * inflation.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;

/**
 * A section title row inside a subforum's topic list (e.g. "Sticky topics").
 */
public class InlineHeaderItem {
    private final String title;

    public InlineHeaderItem(String title) {
        this.title = title;
    }

    public View getItemView(Activity activity, ForumStatus forumStatus, Subforum subforum, Object loader) {
        // Inflating with a null parent means the layout root's own layout params are not applied
        // here.
        View view = LayoutInflater.from(activity).inflate(R.layout.sectiontitle_item, null);
        ((TextView) view.findViewById(R.id.sectiontitle_text)).setText(title);
        return view;
    }
}
