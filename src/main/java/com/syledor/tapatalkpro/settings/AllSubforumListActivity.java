/*
 * Lets the user pick one subforum of a forum and returns it to the caller. onCreate sets up the
 * list and calls get_forum through TapatalkEngine for the forum status found by the
 * "tapatalk_forum_id" extra. The response tree is flattened into parallel lists, and a tap returns
 * the id and name at the tapped position.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks one subforum of a forum (get_forum, the whole tree) for a search category. Extra
 * "tapatalk_forum_id"; the pick comes back as "forumid" and "forumname" with RESULT_OK.
 */
public class AllSubforumListActivity extends ActionBarHost implements EngineListener {
    /**
     * ids, names and rows are filled together, so one index refers to the same subforum in all
     * three.
     */
    private final ArrayList<String> ids = new ArrayList<String>();
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> rows = new ArrayList<String>();
    private ListView listView;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        listView = new ListView(this);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("forumid", ids.get(position)).putExtra("forumname", names.get(position)));
                finish();
            }
        });
        // A missing extra looks up forum id 0.
        ForumStatus forumStatus = ConversationManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(false);
        new TapatalkEngine(this, forumStatus, this).call("get_forum", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // On failure or a non-array reply, no adapter is set and the list stays blank.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof Object[]))
            return;
        addAll((Object[]) engineResponse.getResponse(true), "");
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void addAll(Object[] subforums, String indent) {
        for (Object item : subforums) {
            // Each entry must be a map; anything else fails the cast.
            HashMap<String, Object> map = (HashMap<String, Object>) item;
            MapReader reader = new MapReader(map);
            ids.add(reader.getString("forum_id", ""));
            names.add(reader.getString("forum_name", ""));
            // Only the displayed row gets the indent; names keeps the bare name that is returned.
            rows.add(indent + reader.getString("forum_name", ""));
            // Depth-first, parent before children, adding two spaces per level: "General", "
            // Beers", "    Stouts". A missing "child" yields an empty array and ends the
            // recursion.
            addAll((Object[]) MapReader.get(map, "child", new Object[0], true), indent + "  ");
        }
    }

    /**
     * The engine reports its loading state here; this screen only stores it.
     */
    @Override
    public final void setLoading(boolean loading) {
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
