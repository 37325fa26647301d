package com.syledor.tools;

import android.os.Bundle;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.adapter.subscription.ImagePagerAdapter;
import com.syledor.tapatalkpro.ui.NonSwipeableViewPager;
import com.syledor.tools.activity.ActionBarHost;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows pictures full screen, one a page, zoomable: those of a post ("data" URLs, opened at
 * "position", titled with "auther_name") or one sent in a chat ("data" holds its file). A URL is
 * shown from the image cache, where the post view put it.
 */
public class SyledorGalleryActivity extends ActionBarHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = new ArrayList<String>();
        for (String item : getIntent().getStringArrayListExtra("data")) {
            File cached = item.startsWith("http") ? TapatalkApp.getInstance().imageCache.get(item) : null;
            paths.add(cached != null ? cached.getPath() : item);
        }
        int position = getIntent().getIntExtra("position", 0);
        if (getSupportActionBar() != null && getIntent().getStringExtra("auther_name") != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("auther_name"));
        }
        NonSwipeableViewPager pager = new NonSwipeableViewPager(this);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(pager);
        pager.setAdapter(new ImagePagerAdapter(this, paths, pager, position));
        pager.setCurrentItem(position);
    }
}
