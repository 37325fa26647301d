/*
 * Receives the parsed blog list, or null when the response held no blogs.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

public abstract interface BlogListListener
{
  public abstract void onBlogListLoaded(ArrayList<BlogListItem> blogs);
}
