/*
 * Shows a scrolling column of checkboxes chosen by the "channel" extra. Each box reads and writes
 * one boolean pref that defaults to on. Forum push boxes also send their change to the server
 * through PushSettingsUpdater. A forum's trending box also sends an account-switch request.
 * SettingsActivity reuses the screen by overriding addSwitches.
 */
package com.syledor.tapatalkpro.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.action.PushSettingsUpdater;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.url.ForumUrls;

/**
 * The switches of one settings "channel" (extra "channel"): the app's push kinds
 * ("tapatalk_push_settings"), a forum's push kinds ("forum_notification", extra "tapatalkforum",
 * also sent to the server), or whether a forum's or tag's trending topics show in the feed
 * ("site_feedsettings", extra "tapatalkforum" or "interest"). Each switch is kept in the prefs
 * the app reads it from.
 */
public class AdvanceSettingActivity extends ActionBarHost {
    protected SharedPreferences prefs;
    protected LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme takes effect for the window being created.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        prefs = PrefsUtil.getPrefs(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
        // An unknown or missing channel leaves the list empty.
        addSwitches(getIntent().getStringExtra("channel"));
    }

    protected void addSwitches(String channel) {
        if ("tapatalk_push_settings".equals(channel)) {
            addSwitch(R.string.setting_push_all, "NT_ALL", null, null);
            addSwitch(R.string.setting_push_pm, "NT_PM", null, null);
            addSwitch(R.string.setting_push_topic, "NT_TOPIC", null, null);
            addSwitch(R.string.setting_push_post, "NT_POST", null, null);
            addSwitch(R.string.setting_push_quote, "NT_QUOTE", null, null);
            addSwitch(R.string.setting_push_tag, "NT_TAG", null, null);
            addSwitch(R.string.setting_push_like, "NT_LIKE", null, null);
        } else if ("forum_notification".equals(channel)) {
            // This channel needs the forum extra; getId is called on it without a null check.
            TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
            setTitle(getIntent().getStringExtra("forum_name"));
            // Keys look like "42pushsetting_all" for forum 42, the same keys LedSettings reads and
            // writes.
            String prefix = forum.getId() + "pushsetting_";
            addSwitch(R.string.setting_push_all, prefix + "all", forum, "all");
            addSwitch(R.string.setting_push_post, prefix + "subscribed", forum, "sub");
            addSwitch(R.string.setting_push_quote, prefix + "quote", forum, "quote");
            // The pref key is spelled "metion" while the server key is "tag"; changing either
            // splits stored and sent values.
            addSwitch(R.string.setting_push_tag, prefix + "metion", forum, "tag");
            addSwitch(R.string.setting_push_like, prefix + "like", forum, "thank");
            addSwitch(R.string.setting_push_blog, prefix + "blog", forum, "blog");
        } else if ("site_feedsettings".equals(channel)) {
            String id;
            // The id is the tag text for an interest, otherwise the forum id as text.
            if (getIntent().getBooleanExtra("isInterest", false)) {
                id = ((InterestTag) getIntent().getSerializableExtra("interest")).getTag();
            } else {
                id = String.valueOf(((TapatalkForum) getIntent().getSerializableExtra("tapatalkforum")).getId());
            }
            // Matches the key FeedPrefs.setTrendingEnabled writes, for example
            // "trending_enabled_42".
            addSwitch(R.string.setting_feed_trending, "trending_enabled_" + id, null, null);
        }
    }

    /**
     * A switch over the boolean pref; with a forum, each change is also sent as its push setting,
     * and a forum's trending switch as its account switch.
     */
    protected void addSwitch(int labelResId, final String key, final TapatalkForum forum, final String serverKey) {
        CheckBox box = new CheckBox(this);
        box.setText(labelResId);
        // Unset keys show as on. The box is checked before the listener is attached, so this
        // initial state sends nothing.
        box.setChecked(prefs.getBoolean(key, true));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Saved locally first, whatever happens to the server call after.
                prefs.edit().putBoolean(key, checked).apply();
                // Only forum push boxes carry a forum; feed and app-wide boxes pass null.
                if (forum != null) {
                    new PushSettingsUpdater(AdvanceSettingActivity.this).updatePushSetting(forum.getId(),
                            forum.getUserId(), serverKey, checked ? "1" : "0");
                } else if (key.startsWith("trending_enabled_") && !getIntent().getBooleanExtra("isInterest", false)) {
                    // The forum id is recovered from the key: "trending_enabled_42" gives "42".
                    // The toggle is sent as 1 or 0 with -1 in the other positions. Interest
                    // trending boxes are stored only locally.
                    ApiRequest.send(AdvanceSettingActivity.this, ForumUrls.getAccountSwitchesUrl(AdvanceSettingActivity.this,
                            key.substring("trending_enabled_".length()), -1, checked ? 1 : 0, -1, -1), null);
                }
            }
        });
        list.addView(box);
    }
}
