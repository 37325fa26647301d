/*
 * Fetches single blog posts, blog lists and blog categories over HTTP for the activity it was
 * created with, and parses the JSON replies. Each fetch method builds an HttpTask and hands it one
 * of the package's callbacks. Those callbacks call back into parseBlogDetail or parseCategories
 * and then notify the caller's listener. The activity is held weakly, so once it is gone a fetch
 * does nothing and its listener is never called. parseCategories also stores its result in
 * ListCache under the request URL.
 */
package com.syledor.tapatalkpro.action.remote;

import android.app.Activity;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.BlogDetail;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.cache.ListCache;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.net.JsonValueUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlogLoader
{
  /**
   * Weak so that a pending request does not keep a finished activity alive; every use checks that
   * the referent still exists.
   */
  private WeakReference<Activity> activityRef;
  private ForumStatus forumStatus;

  public BlogLoader(Activity activity, ForumStatus forumStatus)
  {
    this.activityRef = new WeakReference<Activity>(activity);
    this.forumStatus = forumStatus;
  }

  /**
   * Returns null when json is null, has no result, or has no result.blog object, because the
   * JSONException is thrown before the detail is created. Missing string fields inside blog become
   * empty strings.
   */
  static BlogDetail parseBlogDetail(JSONObject json)
  {
    BlogDetail blogDetail = null;
    if ((json != null) && (json.has("result")))
    {
      try
      {
        JSONObject blogJson = json.getJSONObject("result").getJSONObject("blog");
        JsonHelper blogHelper = new JsonHelper(blogJson);
        blogDetail = new BlogDetail();
        blogDetail.setNext(blogHelper.optString("next", ""));
        blogDetail.setNextTitle(blogHelper.optString("next_title", ""));
        blogDetail.setContent(blogHelper.optString("content", ""));
        blogDetail.setPrevTitle(blogHelper.optString("prev_title", ""));
        blogDetail.setTitle(blogHelper.optString("title", ""));
        blogDetail.setBlogId(blogHelper.optString("blog_id", ""));
        // Stored as text; the empty string prefix converts the int.
        blogDetail.setCommentCount("" + blogHelper.optInt("comment_count"));
        blogDetail.setPermalink(blogHelper.optString("permalink", ""));
        blogDetail.setPrev(blogHelper.optString("prev", ""));
        blogDetail.setTimestamp(blogHelper.optString("timestamp", ""));
        blogDetail.setLink(blogHelper.optString("link", ""));
        JSONObject authorJson = blogHelper.optJSONObject("author");
        JsonHelper authorHelper = new JsonHelper(authorJson);
        blogDetail.setAuthorAvatar(authorHelper.optString("avatar", ""));
        blogDetail.setAuthorId(authorHelper.optString("user_id", ""));
        blogDetail.setAuthorName(authorHelper.optString("name", ""));
        JSONArray categories = blogHelper.optJSONArray("category");
        // Only the first category fills the detail's own category fields.
        if ((categories != null) && (categories.length() > 0))
        {
          // getJSONObject throws when the first entry is not an object, and the catch below then
          // returns the detail as filled up to this point.
          JsonHelper categoryHelper = new JsonHelper(categories.getJSONObject(0));
          blogDetail.setCategoryId(categoryHelper.optString("cat_id", ""));
          blogDetail.setCategoryName(categoryHelper.optString("name", ""));
          blogDetail.setCategoryCount(categoryHelper.optString("count", ""));
          blogDetail.setCategoryParent(categoryHelper.optString("parent", ""));
          // every category name also becomes a tag of the blog
          for (int i = 0; i < categories.length(); i++)
          {
            JSONObject categoryJson = categories.optJSONObject(i);
            if (categoryJson != null)
            {
              String name = JsonValueUtil.asString(categoryJson.opt("name"));
              if (!StringUtil.isEmpty(name))
                blogDetail.addTag(InterestTag.getTag(name));
            }
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return blogDetail;
  }

  /**
   * Builds one category item per object in the result array and sorts the items by descending
   * count. While the activity is alive, it also prepends an all categories entry and caches the
   * list under cacheKey. Returns null for a missing or empty array; entries that are not objects
   * are skipped.
   */
  ArrayList<BlogListItem> parseCategories(String cacheKey, JSONObject json)
  {
    JSONArray results = json.optJSONArray("result");
    ArrayList<BlogListItem> categories;
    if ((results != null) && (results.length() != 0))
    {
      categories = new ArrayList<BlogListItem>();
      int totalCount = 0;
      for (int i = 0; i < results.length(); i++)
      {
        BlogListItem category = new BlogListItem();
        JSONObject categoryJson = results.optJSONObject(i);
        if (categoryJson != null)
        {
          category.setCategoryId(categoryJson.optString("cat_id"));
          category.setCategoryName(categoryJson.optString("name"));
          category.setCategoryCount(categoryJson.optString("count"));
          category.setCategoryParent(categoryJson.optString("parent"));
          category.setIsCatagory(true);
          try
          {
            // A count that is not an integer is logged and adds nothing to the total, but the item
            // is still kept. Example: counts 5, 12 and x give a total of 17.
            totalCount += Integer.valueOf(category.getCategoryCount()).intValue();
          }
          catch (NumberFormatException e)
          {
            e.printStackTrace();
          }
          categories.add(category);
        }
      }
      // With the example counts the order becomes 12, 5, x, since CategoryCountComparator reads x
      // as zero.
      Collections.sort(categories, new CategoryCountComparator(this));
      // Without a live activity the sorted list is returned without the leading entry and is not
      // cached.
      if ((this.activityRef != null) && (this.activityRef.get() != null))
      {
        // leading "all categories" entry carrying the summed count
        BlogListItem allCategories = new BlogListItem();
        allCategories.setCategoryName(this.activityRef.get().getString(R.string.blogsallcategories));
        allCategories.setCategoryId("0");
        allCategories.setCategoryCount("" + totalCount);
        allCategories.setIsCatagory(true);
        // Inserted after sorting so it stays first whatever its count.
        categories.add(0, allCategories);
        if (categories.size() > 0)
          ListCache.getInstance(this.activityRef.get()).put(cacheKey, categories, -1);
      }
    }
    else
      categories = null;
    return categories;
  }

  public final void fetchBlogDetail(String url, BlogDetailListener blogDetailListener)
  {
    if ((this.activityRef != null) && (this.activityRef.get() != null))
    {
      HttpTask httpTask = new HttpTask(this.activityRef.get());
      // The detail and list requests set a timeout of 60, while fetchCategories keeps the HttpTask
      // default.
      httpTask.setTimeout(60L);
      httpTask.request(url, new BlogDetailLoadCallback(this, blogDetailListener));
    }
  }

  public final void fetchBlogList(String url, BlogListListener blogListListener)
  {
    if ((this.activityRef != null) && (this.activityRef.get() != null))
    {
      HttpTask httpTask = new HttpTask(this.activityRef.get());
      httpTask.setTimeout(60L);
      httpTask.request(url, new BlogListLoadCallback(this, blogListListener));
    }
  }

  public final void fetchCategories(String url, BlogCategoryListener blogCategoryListener)
  {
    // The URL doubles as the cache key handed to the callback.
    if ((this.activityRef != null) && (this.activityRef.get() != null))
      new HttpTask(this.activityRef.get()).request(url, new BlogCategoryLoadCallback(this, blogCategoryListener, url));
  }
}
