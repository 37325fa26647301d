/*
 * Loads and renders the first page of a topic's posts. onCreate builds a scroll view holding a
 * vertical LinearLayout. The forum reaches loadForum either from the extra or through
 * ForumFetcher; loadForum waits for the forum's status, and loadPosts stores it and calls
 * get_thread. addPost inflates each post of the reply, strips [img] tags from its text, turns them
 * and picture attachments into PostImageLayouts, and merges likes and thanks into one list opened
 * in a dialog. forumStatus must be set by loadPosts before any post is added, because images and
 * click handlers read it.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.postdata.ui.LikeAndThankAdapter;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.imagedownload.PostImageLayout;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a topic's posts (get_thread): author (a tap opens their forum profile), text, pictures
 * ([img] and picture attachments) and who liked or thanked each. Extras: "topic" and "forum"
 * (TapatalkForum), whose status is loaded when it is not yet; with no "forum", the forum of id
 * "forumId" is fetched first.
 */
public class ThreadActivity extends ActionBarHost implements EngineListener {
    /**
     * The lazy .*? matches each tag pair separately, ignoring case. For example, "[img]a[/img] x
     * [IMG]b[/IMG]" yields groups "a" and "b", not one span.
     */
    private static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]", Pattern.CASE_INSENSITIVE);
    /**
     * The image loader and options post images shown on this screen use.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    private Topic topic;
    private ForumStatus forumStatus;
    private LinearLayout posts;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        imageLoader = TapatalkApp.getInstance().imageLoader;
        displayOptions = TapatalkApp.getInstance().displayOptions;
        topic = (Topic) getIntent().getSerializableExtra("topic");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        // The topic's title is shown at once, before any post loads.
        setTitle(topic.getTitle());
        ScrollView scrollView = new ScrollView(this);
        posts = new LinearLayout(this);
        posts.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(posts);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(scrollView);
        if (forum == null) {
            new ForumFetcher(this).fetchForums(getIntent().getStringExtra("forumId"), new ForumListCallback() {
                @Override
                public void onResult(ArrayList<TapatalkForum> forums) {
                    // Only the first forum returned is used; an empty result leaves the screen
                    // with no posts.
                    if (!forums.isEmpty())
                        loadForum(forums.get(0));
                }
            });
            // Returns so loadForum is not called with the null forum; the callback calls it later.
            return;
        }
        loadForum(forum);
    }

    final void loadForum(TapatalkForum forum) {
        new ForumStatusLoader(this, forum).fetchForumStatus(false, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus status) {
                loadPosts(status);
            }
        });
    }

    final void loadPosts(ForumStatus status) {
        // Stored before the call so that addPost, its image layouts and the author click handlers
        // find the status.
        forumStatus = status;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topic.getId());
        params.add(0);
        // Topic id, then 0 and 19, the bounds of the first page asked for.
        params.add(19);
        new TapatalkEngine(this, status, this).call("get_thread", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap))
            return;
        HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
        // A missing "posts" key gives an empty array. Posts are appended in reply order, and a
        // further reply would append after them.
        for (Object item : (Object[]) MapReader.get(map, "posts", new Object[0], true)) {
            addPost((HashMap<String, Object>) item);
        }
    }

    private void addPost(HashMap<String, Object> item) {
        MapReader post = new MapReader(item);
        View row = LayoutInflater.from(this).inflate(R.layout.thread_post_item, posts, false);
        // Only the author name is filled in; the same PostData is shared by every image layout of
        // this post.
        PostData postData = new PostData();
        postData.authorName = post.getString("post_author_name", "");
        String content = post.getString("post_content", "");
        TextView author = (TextView) row.findViewById(R.id.post_author);
        author.setText(postData.authorName);
        final UserInfo user = new UserInfo();
        user.initUserInfo(postData.authorName, post.getString("post_author_id", ""), post.getString("icon_url", ""), 0);
        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forumStatus is read when the author is tapped, not when the row is built.
                ProfileNavigator.openForumProfile(ThreadActivity.this, user, forumStatus.tapatalkForum, false);
            }
        });
        ((TextView) row.findViewById(R.id.post_content)).setText(IMG.matcher(content).replaceAll("").trim());
        LinearLayout images = (LinearLayout) row.findViewById(R.id.post_images);
        // A fresh matcher over the original content is needed, because the text set above no
        // longer has the tags.
        for (Matcher img = IMG.matcher(content); img.find(); ) {
            addImage(images, new PostImageLayout(forumStatus, postData,
                    new BBcodeUtil.BBElement("IMG", img.group(1), null, null), this, null, false));
        }
        for (Object file : (Object[]) MapReader.get(item, "attachments", new Object[0], true)) {
            MapReader reader = new MapReader((HashMap<String, Object>) file);
            Attachment attachment = new Attachment();
            attachment.setName(reader.getString("filename", ""));
            // A missing filesize counts as 0.
            attachment.setSize(reader.getValue("filesize", 0L));
            attachment.setUrl(reader.getString("url", ""));
            attachment.setContentType(reader.getString("content_type", ""));
            attachment.setViewable(reader.getBoolean("can_view"));
            // Attachments that are not pictures get no view in this row.
            if (attachment.isImage())
                addImage(images, new PostImageLayout(forumStatus, postData, attachment.getUrl(), this, attachment));
        }
        // Likes first, then thanks, in one list, so the count is their sum; 2 likes and 3 thanks
        // show "5" before the title.
        final ArrayList<HashMap> likers = new ArrayList<HashMap>();
        for (Object liker : (Object[]) MapReader.get(item, "likes_info", new Object[0], true))
            likers.add((HashMap) liker);
        for (Object thanker : (Object[]) MapReader.get(item, "thanks_info", new Object[0], true))
            likers.add((HashMap) thanker);
        // The likes view is only made visible and clickable when at least one person liked or
        // thanked the post.
        if (!likers.isEmpty()) {
            TextView likes = (TextView) row.findViewById(R.id.post_likes);
            likes.setText(likers.size() + " " + getString(R.string.like_list_title));
            likes.setVisibility(View.VISIBLE);
            likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null listener means tapping a name in the dialog does nothing here.
                    new AlertDialog.Builder(ThreadActivity.this).setTitle(R.string.like_list_title)
                            .setAdapter(new LikeAndThankAdapter(ThreadActivity.this, forumStatus, likers), null).show();
                }
            });
        }
        // The row is added only after all of its parts are filled.
        posts.addView(row);
    }

    /** An attachment a guest may not view is a sign-in card, with no picture to load. */
    private void addImage(LinearLayout images, PostImageLayout image) {
        images.addView(image);
        if (image.imageView != null)
            image.autoLoad();
    }

    @Override
    public final void setLoading(boolean loading) {
        // Set by TapatalkEngine around the call; nothing on this screen reads it besides
        // isLoading.
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
