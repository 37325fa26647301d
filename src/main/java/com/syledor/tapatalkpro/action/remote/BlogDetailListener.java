/*
 * Receives a parsed blog post, or null when the response could not be read.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.BlogDetail;

public abstract interface BlogDetailListener
{
  public abstract void onBlogDetailLoaded(BlogDetail blogDetail);
}
