/*
 * Connects a category HTTP request to a BlogCategoryListener. doInBackground hands a JSON response
 * to BlogLoader.parseCategories together with the cache key. onResult passes the resulting list
 * on, or null for any other result.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tools.net.BackgroundTask;

import java.util.ArrayList;

import org.json.JSONObject;

final class BlogCategoryLoadCallback extends BackgroundTask
{
  /**
   * The request URL, passed in by BlogLoader.fetchCategories and reused by parseCategories as the
   * ListCache key.
   */
  final String cacheKey;
  final BlogLoader owner;
  final BlogCategoryListener listener;

  BlogCategoryLoadCallback(BlogLoader blogLoader, BlogCategoryListener blogCategoryListener, String cacheKey)
  {
    this.owner = blogLoader;
    this.listener = blogCategoryListener;
    this.cacheKey = cacheKey;
  }

  @Override
  public final void onResult(Object result)
  {
    if (this.listener != null)
    {
      if ((result instanceof ArrayList))
        this.listener.onCategoriesLoaded((ArrayList)result);
      else
        this.listener.onCategoriesLoaded(null);
    }
  }

  @Override
  public final Object doInBackground(Object response)
  {
    if ((response instanceof JSONObject))
      return this.owner.parseCategories(this.cacheKey, (JSONObject)response);
    return null;
  }
}
