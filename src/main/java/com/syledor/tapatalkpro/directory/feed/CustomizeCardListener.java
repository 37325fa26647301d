/*
 * Handles a click on the feed's customize card. A logged-in user is sent to the feed settings
 * screen for the card's forum, and anyone else goes to the onboarding chooser. The intents are
 * built and started from the adapter's activity, so that field must be set before a click arrives.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class CustomizeCardListener implements View.OnClickListener {
    final FeedCardAdapter adapter;
    final boolean loggedIn;
    final ForumStatus forum;

    CustomizeCardListener(FeedCardAdapter adapter, boolean loggedIn, ForumStatus forum) {
        this.adapter = adapter;
        this.loggedIn = loggedIn;
        this.forum = forum;
    }

    @Override
    public final void onClick(View view) {
        // The flag is fixed when the listener is made, so a login after the card was bound changes
        // nothing until the card is bound again with a new listener.
        if (loggedIn) {
            TapatalkTracker.getInstance().trackEvent("Feed_Activity View: Card", "CardType", "CustomizeCard");
            Intent intent = new Intent(adapter.activity, AdvanceSettingActivity.class);
            intent.putExtra("channel", "site_feedsettings");
            // Passes the forum record held by the ForumStatus given at construction, so forum must
            // be non-null on this branch.
            intent.putExtra("tapatalkforum", forum.tapatalkForum);
            adapter.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(adapter.activity, ObChooseActivity.class);
            intent.putExtra("should_clear_select", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The chooser is started for a result with request code 2006, so the activity's
            // onActivityResult can tell when it returns.
            adapter.activity.startActivityForResult(intent, 2006);
        }
    }
}
