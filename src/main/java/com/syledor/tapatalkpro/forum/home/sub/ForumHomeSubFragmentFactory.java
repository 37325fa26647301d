/*
 * The fragment calls get_forum with a single false parameter and listens for the reply itself. On
 * success it walks the returned nested structure depth first. Every node at every depth goes into
 * one flat list that SubforumStore keeps under the forum's id, while only the top level becomes
 * the visible list. A tap maps the position to that top level and hands the subforum to
 * SubforumActions.
 */
package com.syledor.tapatalkpro.forum.home.sub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumActions;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.SubforumStore;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the page listing a forum's top subforums (get_forum, whose whole tree is kept in
 * SubforumStore for the subforum pages); a tap opens the subforum.
 */
public final class ForumHomeSubFragmentFactory {

    public static Fragment newInstance(ForumStatus forumStatus) {
        SubforumListFragment fragment = new SubforumListFragment();
        Bundle args = new Bundle();
        args.putInt("tapatalk_forum_id", forumStatus.getId());
        fragment.setArguments(args);
        return fragment;
    }

    public static class SubforumListFragment extends ListFragment implements EngineListener {
        private ForumStatus forumStatus;
        /**
         * Holds only the top level, in the same order as the list rows.
         */
        private ArrayList<Subforum> subforums = new ArrayList<Subforum>();
        private boolean loading;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            forumStatus = ConversationManager.getInstance().getForumStatus(getArguments().getInt("tapatalk_forum_id"));
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(false);
            // The fragment is the listener and the activity is the context.
            new TapatalkEngine(this, forumStatus, getActivity()).call("get_forum", params);
        }

        @Override
        public void onEngineResponse(EngineResponse engineResponse) {
            // Failed replies, replies that are not an array, and replies arriving after the
            // fragment detached are dropped, and the list then stays empty.
            if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof Object[]) || getActivity() == null)
                return;
            ArrayList<Subforum> tree = new ArrayList<Subforum>();
            // "-1" is the parent id given to top-level subforums.
            subforums = addAll((Object[]) engineResponse.getResponse(true), "-1", tree);
            // The tree is saved under getForumId(), which is a different getter from the getId()
            // used for the fragment arguments.
            SubforumStore.save(forumStatus.getForumId(), tree);
            ArrayList<String> names = new ArrayList<String>();
            for (Subforum subforum : subforums)
                names.add(subforum.getName());
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        }

        /**
         * Reads one level of the tree into tree (with its children) and returns that level.
         */
        private ArrayList<Subforum> addAll(Object[] items, String parentId, ArrayList<Subforum> tree) {
            // level collects only this depth for the caller, while tree collects every depth
            // across all recursive calls.
            ArrayList<Subforum> level = new ArrayList<Subforum>();
            for (Object item : items) {
                HashMap<String, Object> map = (HashMap<String, Object>) item;
                MapReader reader = new MapReader(map);
                Subforum subforum = new Subforum();
                // Missing keys become empty strings or false, not nulls.
                subforum.setSubforumId(reader.getString("forum_id", ""));
                subforum.setName(reader.getString("forum_name", ""));
                subforum.setParentId(parentId);
                subforum.setSubOnly(reader.getValue("sub_only", false));
                subforum.setSubscribe(reader.getValue("is_subscribed", false));
                subforum.setTapatalkForumId(forumStatus.getForumId());
                level.add(subforum);
                // A parent is added before its children, so tree is in pre-order. For example, A
                // with child B, followed by C, gives tree [A, B, C] and level [A, C].
                tree.add(subforum);
                // A missing "child" entry becomes an empty array, so the recursion adds nothing.
                // The children get this subforum's id as their parent. The returned level is not
                // needed here because its nodes are already in tree.
                addAll((Object[]) MapReader.get(map, "child", new Object[0], true), subforum.getSubforumId(), tree);
            }
            return level;
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // The position indexes subforums directly because the names were built from it in the
            // same order.
            new SubforumActions(getActivity(), forumStatus).openSubforum(subforums.get(position));
        }

        @Override
        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public boolean isRefreshing() {
            return false;
        }
    }
}
