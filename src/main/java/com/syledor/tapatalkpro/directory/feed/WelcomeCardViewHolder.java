/*
 * Caches the views of a welcome card built around a ViewPager. The pager, close icon,
 * page-indicator row and heading text are package-visible, so binding code can supply the pager's
 * pages and set up the rest of the card. Nothing is bound here.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

public final class WelcomeCardViewHolder extends RecyclerView.ViewHolder {
    ViewPager viewPager;
    ImageView close;
    LinearLayout pageIndicator;
    TextView headText;

    public WelcomeCardViewHolder(View itemView) {
        super(itemView);
        viewPager = (ViewPager) itemView.findViewById(R.id.feed_welcomecard_viewpager);
        close = (ImageView) itemView.findViewById(R.id.feed_welcomecard_close);
        pageIndicator = (LinearLayout) itemView.findViewById(R.id.feed_welcomecard_pagepintview);
        headText = (TextView) itemView.findViewById(R.id.feed_welcomecard_headtext);
    }
}
