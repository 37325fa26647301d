/*
 * Opens the search screen already filled with one interest tag: the tag's display text becomes the
 * title, and its raw tag string is searched at once.
 */
package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * Search results for one interest tag, passed as the "search_interest" extra.
 */
public class SearchInterestResultActivity extends TKSearchContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate must run first, because it inflates the layout and sets
        // searchField.
        super.onCreate(savedInstanceState);
        InterestTag tag = (InterestTag) getIntent().getSerializableExtra("search_interest");
        setTitle(tag.getTagDisplay());
        searchField.setText(tag.getTag());
        search(tag.getTag());
    }
}
