/*
 * Connects a blog detail request to its listener. doInBackground turns the response into a
 * BlogDetail through BlogLoader.parseBlogDetail, and onResult delivers it, or null for anything
 * else.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.BlogDetail;
import com.syledor.tools.net.BackgroundTask;

import org.json.JSONObject;

final class BlogDetailLoadCallback extends BackgroundTask
{
  final BlogLoader owner;
  final BlogDetailListener listener;

  BlogDetailLoadCallback(BlogLoader blogLoader, BlogDetailListener blogDetailListener)
  {
    this.owner = blogLoader;
    this.listener = blogDetailListener;
  }

  @Override
  public final void onResult(Object result)
  {
    if (this.listener != null)
    {
      if ((result instanceof BlogDetail))
        this.listener.onBlogDetailLoaded((BlogDetail)result);
      else
        this.listener.onBlogDetailLoaded(null);
    }
  }

  @Override
  public final Object doInBackground(Object response)
  {
    // A response that is not JSON becomes null, which parseBlogDetail maps to a null detail.
    JSONObject json = (response instanceof JSONObject) ? (JSONObject)response : null;
    return BlogLoader.parseBlogDetail(json);
  }
}
