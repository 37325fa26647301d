/*
 * Onboarding step where the user searches forums by name and checks several of them in a
 * multiple-choice list. Next sends the checked forums as followed_forums to
 * ObRecommendForumActivity. Each search replaces both the forums list and the adapter. Row i of
 * the list is entry i of forums, which is how next maps checked rows back to forums.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.search.ForumSearchAction;
import com.syledor.tapatalkpro.action.search.ForumSearchCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;

/**
 * Onboarding step "add your sites": searches forums by name; Next takes the picked ones on to the
 * forums recommended beside them (ObRecommendForumActivity).
 */
public class ObSearchActivity extends ActionBarHost {
    private final ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_pick_list);
        OnboardingSession.getInstance().addActivity(this);
        listView = (ListView) findViewById(R.id.ob_pick_list);
        final EditText query = (EditText) findViewById(R.id.ob_pick_query);
        query.setVisibility(View.VISIBLE);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, runs a search on the trimmed text.
                // Returning true marks the action as handled.
                search(v.getText().toString().trim());
                return true;
            }
        });
        findViewById(R.id.ob_pick_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    void search(String query) {
        // Only the found list of the callback is used; recommended and label are ignored.
        new ForumSearchAction(this).search(query, 1, 1, "all", 1, new ForumSearchCallback() {
            @Override
            public void onForumsLoaded(ArrayList<?> found, ArrayList<TapatalkForum> recommended, String label) {
                // Clearing before refilling keeps forums in step with the new adapter. A null
                // found list leaves both empty.
                forums.clear();
                ArrayList<String> names = new ArrayList<String>();
                if (found != null) {
                    for (Object f : found) {
                        // Each found entry is cast to TapatalkForum, so any other type in found
                        // throws ClassCastException.
                        forums.add((TapatalkForum) f);
                        names.add(((TapatalkForum) f).getName());
                    }
                }
                listView.setAdapter(new ArrayAdapter<String>(ObSearchActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
            }
        });
    }

    private void next() {
        ArrayList<TapatalkForum> picked = new ArrayList<TapatalkForum>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // ListView returns null when it has no choice mode, and that case counts as nothing
        // picked.
        for (int i = 0; checked != null && i < forums.size(); i++) {
            if (checked.get(i)) {
                picked.add(forums.get(i));
            }
        }
        // With nothing checked, Next does nothing.
        if (picked.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, ObRecommendForumActivity.class);
        intent.putExtra("followed_forums", picked);
        startActivity(intent);
    }
}
