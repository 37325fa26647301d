/*
 * Shows the title from the intent right away, then resolves the forum's status. It builds the
 * entry address from the forum's CMS address plus the blog id and asks BlogLoader for the entry.
 * When the entry arrives, its own title replaces the first one and its HTML content is rendered
 * into a plain TextView.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.action.remote.BlogDetailListener;
import com.syledor.tapatalkpro.action.remote.BlogLoader;
import com.syledor.tapatalkpro.bean.BlogDetail;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Shows one blog entry of a forum, loaded from the forum's blog (CMS) address. Extras: "blogId",
 * "blogTitle" and "forum" (TapatalkForum).
 */
public class BlogActivity extends ActionBarHost {
    /**
     * The image loader and options post images shown on this screen use.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        imageLoader = TapatalkApp.getInstance().imageLoader;
        displayOptions = TapatalkApp.getInstance().displayOptions;
        // This title is shown until the loaded entry supplies its own.
        setTitle(getIntent().getStringExtra("blogTitle"));
        contentView = new TextView(this);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(contentView);
        final String blogId = getIntent().getStringExtra("blogId");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        new ForumStatusLoader(this, forum).fetchForumStatus(false, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                // The CMS address comes from the freshly loaded status, because the forum from the
                // intent alone does not carry it here.
                String cmsUrl = forumStatus.getCmsUrl(BlogActivity.this);
                new BlogLoader(BlogActivity.this, forumStatus).fetchBlogDetail(
                        cmsUrl + (cmsUrl.contains("?") ? "&" : "?") + "blog_id=" + blogId, new BlogDetailListener() {
                            @Override
                            public void onBlogDetailLoaded(BlogDetail blogDetail) {
                                // A null entry leaves the intent title in place and the text
                                // empty.
                                if (blogDetail == null)
                                    return;
                                setTitle(blogDetail.getTitle());
                                // Html.fromHtml turns the entry's markup into styled text for the
                                // TextView.
                                contentView.setText(Html.fromHtml(blogDetail.getContent()));
                            }
                        });
            }
        });
    }
}
