/*
 * Callback contract through which category fetches deliver their parsed list, or null when nothing
 * usable came back.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

public abstract interface BlogCategoryListener
{
  public abstract void onCategoriesLoaded(ArrayList<BlogListItem> categories);
}
