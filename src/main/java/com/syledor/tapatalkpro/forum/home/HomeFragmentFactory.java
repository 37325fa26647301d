package com.syledor.tapatalkpro.forum.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.TopicsLoadListener;
import com.syledor.tapatalkpro.action.TopicsLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

import java.util.ArrayList;

/**
 * Builds the home page of a forum opened outside its SlidingMenuActivity: the forum's latest
 * topics.
 */
public final class HomeFragmentFactory {

    public static Fragment newInstance(ForumStatus forumStatus) {
        LatestTopicsFragment fragment = new LatestTopicsFragment();
        Bundle args = new Bundle();
        args.putInt("tapatalk_forum_id", forumStatus.getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lists the latest topics by title; a tap opens the topic.
     */
    public static class LatestTopicsFragment extends ListFragment {
        private ForumStatus forumStatus;
        private ArrayList<Topic> topics = new ArrayList<Topic>();

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            forumStatus = ConversationManager.getInstance().getForumStatus(getArguments().getInt("tapatalk_forum_id"));
            new TopicsLoader(getActivity(), forumStatus, "latest").load("latest", 0, 20, null, new TopicsLoadListener() {
                @Override
                public void onPageLoaded(int totalCount, String cursor, ArrayList<Topic> list) {
                    if (list == null || getActivity() == null)
                        return;
                    topics = list;
                    ArrayList<String> titles = new ArrayList<String>();
                    for (Topic topic : list)
                        titles.add(topic.getTitle());
                    setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
                }
            });
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            topics.get(position).openThreadActivity(getActivity(), forumStatus);
        }
    }
}
