package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

/**
 * Blog requests to the directory server.
 */
public final class BlogAction {
    private Context context;

    public BlogAction(Context context) {
        this.context = context;
    }

    /** Counts one view of the blog entry; the reply is not read. */
    public final void recordView(BlogListItem item, String forumId) {
        String url = UrlBuilder.buildSignedUrl(context, "https://apis.forumhub.example/api/blog/view");
        url = UrlBuilder.appendPairs(url, new Object[]{"fid", forumId, "blog_id", item.getBlogId()});
        new HttpTask(context).request(url, null);
    }
}
