/*
 * Looks up the forum status by the id in the arguments and asks BlogLoader for the entry list at
 * the forum's CMS address. The entry titles are then shown in a simple list. The loaded items are
 * kept in the same order as the titles, so a tapped position maps straight to its entry, which
 * opens with the forum passed along.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.remote.BlogListListener;
import com.syledor.tapatalkpro.action.remote.BlogLoader;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

import java.util.ArrayList;

/**
 * The forum's Blogs page: the entries of the forum's blog (its CMS address); a tap opens the entry.
 */
public class BlogListFragment extends ListFragment implements BlogListListener {
    private ForumStatus forumStatus;
    /**
     * Holds the loaded entries in the same order as the adapter titles; each load replaces the
     * whole list.
     */
    private ArrayList<BlogListItem> blogs = new ArrayList<BlogListItem>();

    public static BlogListFragment newInstance(ForumStatus forumStatus) {
        BlogListFragment fragment = new BlogListFragment();
        Bundle args = new Bundle();
        args.putInt("tapatalk_forum_id", forumStatus.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forumStatus = ConversationManager.getInstance().getForumStatus(getArguments().getInt("tapatalk_forum_id"));
        // The fragment itself receives the result through onBlogListLoaded.
        new BlogLoader(getActivity(), forumStatus).fetchBlogList(forumStatus.getCmsUrl(getActivity()), this);
    }

    @Override
    public void onBlogListLoaded(ArrayList<BlogListItem> blogs) {
        // A null list, or a reply that arrives after the fragment left its activity, leaves the
        // list unchanged.
        if (blogs == null || getActivity() == null)
            return;
        this.blogs = blogs;
        ArrayList<String> titles = new ArrayList<String>();
        for (BlogListItem blog : blogs)
            titles.add(blog.getBlogTitle());
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes blogs directly because the titles were built from it in the same
        // order.
        blogs.get(position).openBlog(getActivity(), forumStatus.tapatalkForum);
    }
}
