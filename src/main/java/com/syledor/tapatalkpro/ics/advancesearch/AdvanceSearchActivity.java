package com.syledor.tapatalkpro.ics.advancesearch;

import com.syledor.tapatalkpro.activity.forum.SearchActivity;

/**
 * Advanced search screen: SearchActivity, holding the search form and its result pages in its
 * fragment stack.
 */
public class AdvanceSearchActivity extends SearchActivity {
}
