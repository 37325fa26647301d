/*
 * Builds the page listing a forum's private messages. newInstance passes only the forum's id, and
 * the fragment looks the ForumStatus up in ConversationManager once its activity exists. Control
 * then runs through two engine calls answered by one callback: get_box_info lists the folders, and
 * each folder typed INBOX gets a get_box call for its first page, whose reply becomes one text row
 * per message.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the page listing a forum's private messages: the inbox (get_box_info), then its
 * messages (get_box), sender and subject of each.
 */
public final class PmFragmentFactory {

    public static Fragment newInstance(ForumStatus forumStatus) {
        PmListFragment fragment = new PmListFragment();
        Bundle args = new Bundle();
        // Only the id travels in the arguments, so ConversationManager must hold this forum's
        // status by the time onActivityCreated runs.
        args.putInt("tapatalk_forum_id", forumStatus.getId());
        fragment.setArguments(args);
        return fragment;
    }

    public static class PmListFragment extends ListFragment implements EngineListener {
        private ForumStatus forumStatus;
        private boolean loading;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            forumStatus = ConversationManager.getInstance().getForumStatus(getArguments().getInt("tapatalk_forum_id"));
            new TapatalkEngine(this, forumStatus, getActivity()).call("get_box_info", new ArrayList<Object>());
        }

        @Override
        public void onEngineResponse(EngineResponse engineResponse) {
            // A reply that arrives after the fragment has left its activity is dropped, since the
            // adapter below needs that activity as context.
            if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap) || getActivity() == null)
                return;
            HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
            // Both replies carry their entries under "list". A missing key gives an empty array,
            // so no get_box call is made, or the list ends up empty.
            Object[] list = (Object[]) MapReader.get(map, "list", new Object[0], true);
            // Replies are told apart by method name, and any reply that is not get_box_info is
            // read as a get_box page.
            if ("get_box_info".equals(engineResponse.getMethod())) {
                for (Object item : list) {
                    MapReader box = new MapReader((HashMap<String, Object>) item);
                    // Folders of any other type are skipped. If several are typed INBOX, each gets
                    // its own call, and the last page to arrive replaces the adapter.
                    if ("INBOX".equals(box.getString("box_type", ""))) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add(box.getString("box_id", ""));
                        params.add(0);
                        // The box id is followed by 0 and 19, the bounds of the first page asked
                        // for.
                        params.add(19);
                        new TapatalkEngine(this, forumStatus, getActivity()).call("get_box", params);
                    }
                }
                return;
            }
            ArrayList<String> rows = new ArrayList<String>();
            for (Object item : list) {
                MapReader message = new MapReader((HashMap<String, Object>) item);
                // Each row reads "sender: subject"; for example, msg_from "A" and msg_subject "Hi"
                // give "A: Hi".
                rows.add(message.getString("msg_from", "") + ": " + message.getString("msg_subject", ""));
            }
            // A new adapter is set on each page reply, replacing any rows shown before.
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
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
