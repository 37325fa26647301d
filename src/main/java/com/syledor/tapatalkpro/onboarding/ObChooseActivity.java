/*
 * Onboarding step that loads the offered interests once when the screen is created and shows them
 * as a multiple-choice list. Next collects the checked interests, stores them and opens the forum
 * list with them. Row i of the list shows entry i of tags, which is how next maps checked rows
 * back to tags. The screen registers with OnboardingSession so that finishActivities can close it
 * with the rest of the flow.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ApiCallback;
import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Onboarding step "pick your interests": the interests the server offers, several may be picked;
 * Next looks for forums on them (ObForumListActivity). "should_clear_select" starts with nothing
 * picked from before.
 */
public class ObChooseActivity extends ActionBarHost {
    private final ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_pick_list);
        OnboardingSession.getInstance().addActivity(this);
        // When the caller asks for a fresh start, stored onboarding picks are cleared before
        // anything is shown.
        if (getIntent().getBooleanExtra("should_clear_select", false)) {
            OnboardingPrefs.clearPrefs();
        }
        listView = (ListView) findViewById(R.id.ob_pick_list);
        findViewById(R.id.ob_pick_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // A failed or unsuccessful reply leaves the list without an adapter. Next then finds
        // nothing checked and does nothing.
        ApiRequest.send(this, UrlBuilder.buildSignedUrl(this, "https://search.forumapp.example/api/interest/list"),
                new ApiCallback() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response == null || !response.isSuccess()) {
                            return;
                        }
                        // A missing tags array gives an empty list, because the loop guard checks
                        // array for null on each pass.
                        JSONArray array = response.getData().optJSONArray("tags");
                        ArrayList<String> names = new ArrayList<String>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            InterestTag tag = InterestTag.getTag(array.optJSONObject(i));
                            tags.add(tag);
                            names.add(tag.getTagDisplay());
                        }
                        listView.setAdapter(new ArrayAdapter<String>(ObChooseActivity.this,
                                android.R.layout.simple_list_item_multiple_choice, names));
                    }
                });
    }

    private void next() {
        ArrayList<InterestTag> picked = new ArrayList<InterestTag>();
        ArrayList<String> keywords = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // ListView returns null here when it has no choice mode, and that case counts as nothing
        // picked.
        for (int i = 0; checked != null && i < tags.size(); i++) {
            if (checked.get(i)) {
                picked.add(tags.get(i));
                keywords.add(tags.get(i).getTag());
            }
        }
        // With no interest picked, Next stores nothing and opens no screen.
        if (picked.isEmpty()) {
            return;
        }
        OnboardingPrefs.setInterestTags(picked);
        Intent intent = new Intent(this, ObForumListActivity.class);
        intent.putExtra("keyword", keywords);
        intent.putExtra("interest_tags", picked);
        startActivity(intent);
        // The result is set without finishing, so it reaches the caller only when this screen
        // closes later.
        setResult(Activity.RESULT_OK);
    }
}
