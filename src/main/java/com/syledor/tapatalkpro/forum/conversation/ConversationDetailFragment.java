/*
 * Loads one conversation through the forum engine and lists its messages as "author: text" rows.
 * The forum's status must already be stored in ConversationManager under the forum id argument.
 * The reply menu item opens CreateOrReplyConversationActivity, and only a return with the expected
 * result code reloads the list.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The messages of one conversation (get_conversation), author and text of each, with a reply item.
 * Arguments: "tapatalk_forum_id", "conv_id" and "conv_title".
 */
public class ConversationDetailFragment extends ListFragment implements EngineListener {
    private ForumStatus forumStatus;
    private boolean loading;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The forum id argument must be present, because the Integer is unboxed. A forum not
        // stored in ConversationManager gives a null status.
        forumStatus = ConversationManager.getInstance().getForumStatus((Integer) getArguments().getSerializable("tapatalk_forum_id"));
        getActivity().setTitle(getArguments().getString("conv_title"));
        load();
    }

    final void load() {
        // The engine receives the conversation id followed by two fixed numbers, in this order.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(getArguments().getString("conv_id"));
        params.add(0);
        params.add(49);
        new TapatalkEngine(this, forumStatus, getActivity()).call("get_conversation", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // Failed replies, non-map replies and replies that arrive after the fragment has left its
        // activity are dropped, and the list stays as it was.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap) || getActivity() == null)
            return;
        HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
        // Participants map author ids to user maps; a missing key gives an empty map.
        HashMap<String, Object> participants = (HashMap<String, Object>) MapReader.get(map, "participants", new HashMap<String, Object>(), true);
        ArrayList<String> rows = new ArrayList<String>();
        for (Object item : (Object[]) MapReader.get(map, "list", new Object[0], true)) {
            MapReader message = new MapReader((HashMap<String, Object>) item);
            String authorId = message.getString("msg_author_id", "");
            // The name falls back to the author id itself, so author "7" with no participant entry
            // shows as "7: text".
            String author = new MapReader((HashMap<String, Object>) MapReader.get(participants, authorId,
                    new HashMap<String, Object>(), true)).getString("username", authorId);
            rows.add(author + ": " + message.getString("post_content", ""));
        }
        // A new adapter each time replaces every row rather than appending.
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the id that onOptionsItemSelected checks for.
        menu.add(0, 1, 0, R.string.reply);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1)
            return super.onOptionsItemSelected(item);
        Intent intent = new Intent(getActivity(), CreateOrReplyConversationActivity.class);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("is_newConversation", false);
        intent.putExtra("conv_id", getArguments().getString("conv_id"));
        // This request code is matched again in onActivityResult.
        startActivityForResult(intent, 53);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request returning result code 26 reloads the list; any other result leaves it
        // unchanged.
        if (requestCode == 53 && resultCode == 26)
            load();
    }

    @Override
    public void setLoading(boolean loading) {
        // Loading state kept for the engine listener; the fragment itself never reads it.
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isRefreshing() {
        // Always false, because no refresh state is kept.
        return false;
    }
}
