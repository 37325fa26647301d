/*
 * Turns a blog list response into BlogListItem objects for a BlogListListener. doInBackground
 * reads result.blogs and parses each entry with BlogParser. onResult forwards the list, or null.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tools.net.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class BlogListLoadCallback extends BackgroundTask
{
  final BlogLoader owner;
  final BlogListListener listener;

  BlogListLoadCallback(BlogLoader blogLoader, BlogListListener blogListListener)
  {
    this.owner = blogLoader;
    this.listener = blogListListener;
  }

  @Override
  public final void onResult(Object result)
  {
    if (this.listener != null)
    {
      // Any result that is not a List, including the null that doInBackground returns, reaches the
      // listener as null.
      if ((result instanceof List))
        this.listener.onBlogListLoaded((ArrayList)result);
      else
        this.listener.onBlogListLoaded(null);
    }
  }

  @Override
  public final Object doInBackground(Object response)
  {
    ArrayList<BlogListItem> blogs = null;
    if ((response instanceof JSONObject))
    {
      JSONObject result = ((JSONObject)response).optJSONObject("result");
      if (result != null)
      {
        JSONArray blogArray = result.optJSONArray("blogs");
        // A missing or empty blogs array leaves the result null rather than an empty list. An
        // empty list comes back only when BlogParser rejects every entry, since rejected entries
        // are dropped.
        if ((blogArray != null) && (blogArray.length() != 0))
        {
          blogs = new ArrayList<BlogListItem>();
          for (int i = 0; i < blogArray.length(); i++)
          {
            BlogListItem blogListItem = BlogParser.parse(blogArray.optJSONObject(i));
            if (blogListItem != null)
              blogs.add(blogListItem);
          }
        }
      }
    }
    return blogs;
  }
}
