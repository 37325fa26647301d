/*
 * Checks, with no server, that the feed list adapter shows one no-data row with the subscribed
 * tab's message when its only item is the loading marker and the empty tab is set.
 */
package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.gcspublishing.beerforum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedListAdapterTest {

    /** J10: an empty tab shows the one no-data row with that tab's message. */
    @Test
    public void emptyTabShowsItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedListAdapter adapter = new FeedListAdapter(activity);
        // The loading marker is the only item; the empty tab set next picks the message.
        adapter.getItems().add("tapatalk_loading");
        adapter.setEmptyTab("forum_subscribe_tab");
        assertEquals(1, adapter.getItemCount());
        // Creates the holder for position 0's view type on a throwaway parent, then binds it as a
        // RecyclerView would.
        NoDataViewHolder holder = (NoDataViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals(activity.getString(R.string.no_subscribed), holder.text.getText().toString());
    }
}
