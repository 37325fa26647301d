package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.activity.forum.SearchActivity;

/**
 * The forum's search screen: SearchActivity, whose advanced form runs the search in place.
 */
public class ForumSearchActivity extends SearchActivity {
}
