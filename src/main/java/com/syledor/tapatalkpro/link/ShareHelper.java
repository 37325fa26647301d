package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.url.ForumUrls;

/**
 * Shares feed content through the system share sheet.
 */
public final class ShareHelper {

    /** Wraps a forum link in the app's redirect link, which opens it in the app when installed. */
    public static String toShareLink(String url) {
        return ForumUrls.getRedirectUrl(url, 0);
    }

    public static void shareTopic(Activity activity, ForumStatus forumStatus, String url, Topic topic, String extraText, boolean isTablet, boolean showToast) {
        share(activity, topic.getTitle(), topic.getTitle() + "\n" + url + extraText);
    }

    /** Shares a subforum's web address, for example "http://f.example/forum/viewforum.php?f=3". */
    public static void shareSubforum(Activity activity, ForumStatus forumStatus, Subforum subforum) {
        String url = forumStatus.getUrl();
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        url = toShareLink(url + "/viewforum.php?f=" + subforum.getSubforumId());
        share(activity, subforum.getName(), subforum.getName() + "\n" + url);
    }

    /** The blog link is the forum's blog address with the blog id, for example cms/?p=7. */
    public static void shareBlog(Activity activity, BlogListItem blog, String forumId, String cmsUrl, boolean isTablet) {
        share(activity, blog.getBlogTitle(), blog.getBlogTitle() + "\n" + cmsUrl + "?p=" + blog.getBlogId());
    }

    private static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
