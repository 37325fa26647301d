/*
 * Runs a topic search for the typed words and lists each hit by its title; tapping a row opens the
 * topic or blog behind it. Two lists move in step: results keeps the found objects and the adapter
 * keeps their titles, so a row's position indexes both. Each answer replaces both lists whole.
 */
package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.search.ForumSearchListener;
import com.syledor.tapatalkpro.ics.search.TopicSearchLoader;

import java.util.ArrayList;

/**
 * The app-wide search: topics and blog entries matching the typed words. A row opens its topic or
 * blog.
 */
public class TKSearchContainerActivity extends AppCompatActivity {
    /**
     * This field is package-visible, so subclasses can prefill it before they call search.
     */
    EditText searchField;
    /**
     * Found items in row order; the click handler reads the tapped position here, not from the
     * adapter.
     */
    private ArrayList<Object> results = new ArrayList<Object>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_search_container);
        searchField = (EditText) findViewById(R.id.tk_search_field);
        ListView listView = (ListView) findViewById(R.id.tk_search_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the search, whatever its id, and returning true consumes
                // the event.
                search(searchField.getText().toString());
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = results.get(position);
                if (item instanceof Topic) {
                    TopicOpener.openTopic(TKSearchContainerActivity.this, (Topic) item, "search", "search");
                } else if (item instanceof BlogListItem) {
                    ((BlogListItem) item).openBlog(TKSearchContainerActivity.this, ((BlogListItem) item).getTapatalkForum());
                }
            }
        });
    }

    final void search(String query) {
        // The answer arrives through the listener, and the previous query's rows stay on screen
        // until then.
        new TopicSearchLoader(this).search(query, TopicSearchLoader.TYPE_TOPIC, false, false, 1, new ForumSearchListener() {
            @Override
            public void onResult(ForumSearchResult result, String query) {
                // Both lists are cleared together so positions stay aligned; a null result or null
                // topic list leaves the screen empty.
                results.clear();
                adapter.clear();
                if (result != null && result.getTopics() != null) {
                    for (Object item : result.getTopics()) {
                        results.add(item);
                        // Any item that is not a Topic is cast to BlogListItem to get its title.
                        adapter.add(item instanceof Topic ? ((Topic) item).getTitle() : ((BlogListItem) item).getBlogTitle());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
