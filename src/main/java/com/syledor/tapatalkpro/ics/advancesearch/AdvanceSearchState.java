package com.syledor.tapatalkpro.ics.advancesearch;

/**
 * Search state shared by the search screens: whether the results show the latest topics first.
 */
final class AdvanceSearchState {
    static boolean TAB_LATEST = false;
}
