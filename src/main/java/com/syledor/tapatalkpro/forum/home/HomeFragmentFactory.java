/*
 * newInstance stores only the forum id in the arguments, and the fragment looks up the ForumStatus
 * again when its activity is created. It builds a FeedAdapter in home mode and puts the sign-in
 * card marker first. It then attaches the adapter and asks TopicsLoader for the latest topics,
 * appending them below the card when they arrive. Taps on topics open the thread; other items are
 * ignored by this listener.
 */
package com.syledor.tapatalkpro.forum.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.TopicsLoadListener;
import com.syledor.tapatalkpro.action.TopicsLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.directory.feed.OnItemClickCallback;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

import java.util.ArrayList;

/**
 * Builds the home page of a forum: the forum's card (its sign-in, or the signed-in user's forum
 * profile) above its latest topics, as feed cards (FeedAdapter in home mode).
 */
public final class HomeFragmentFactory {

    public static Fragment newInstance(ForumStatus forumStatus) {
        LatestTopicsFragment fragment = new LatestTopicsFragment();
        Bundle args = new Bundle();
        // Keeping just the id in the bundle means the arguments survive re-creation, and the
        // status is resolved by id when the fragment is used.
        args.putInt("tapatalk_forum_id", forumStatus.getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The forum card, then the latest topics; a tap on a topic opens it.
     */
    public static class LatestTopicsFragment extends Fragment {
        private RecyclerView list;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The list is created here; onActivityCreated runs after this and relies on it already
            // existing.
            list = new RecyclerView(getActivity());
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            return list;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final ForumStatus forumStatus = ConversationManager.getInstance().getForumStatus(getArguments().getInt("tapatalk_forum_id"));
            final FeedAdapter adapter = new FeedAdapter(getActivity(), forumStatus);
            adapter.setHomeMode(true);
            // The marker string is added before any topic, so the card sits at position 0 and the
            // topics follow it.
            adapter.getItems().add("item_sing_in_card");
            adapter.setItemClickListener(new OnItemClickCallback() {
                @Override
                public void onItemClick(Object item, int position) {
                    // The card marker is a String, not a Topic, so a tap on it does nothing here.
                    if (item instanceof Topic)
                        ((Topic) item).openThreadActivity(getActivity(), forumStatus);
                }
            });
            list.setAdapter(adapter);
            // Requests the "latest" topics with 0 and 20 as the range arguments and no cursor.
            new TopicsLoader(getActivity(), forumStatus, "latest").load("latest", 0, 20, null, new TopicsLoadListener() {
                @Override
                public void onPageLoaded(int totalCount, String cursor, ArrayList<Topic> topics) {
                    // If no topics arrive or the fragment has left its activity, nothing is added,
                    // and the card stays alone in the list.
                    if (topics == null || getActivity() == null)
                        return;
                    adapter.getItems().addAll(topics);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
