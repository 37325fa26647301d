/*
 * Writes six small PNGs to the cache dir and shows them in a NonSwipeableViewPager through
 * ImagePagerAdapter with start index 5. It then checks both the pager's position and the activity
 * title.
 */
package com.syledor.tapatalkpro.adapter.subscription;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import com.syledor.tapatalkpro.ui.NonSwipeableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** J14: the local image pager opens on the page it is given, here the last of six. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerAdapterTest {

    @Test
    public void opensOnTheGivenPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            File file = new File(activity.getCacheDir(), "image" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Each file is a real 20 by 10 bitmap compressed to PNG, so the adapter has decodable
            // images to load.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths.add(file.getPath());
        }
        NonSwipeableViewPager pager = new NonSwipeableViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new ImagePagerAdapter(activity, paths, pager, 5));
        pager.measure(0, 0);
        // Measuring and laying out by hand, then idling the main looper, lets the pager settle on
        // the start page and runs any posted work.
        pager.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();

        assertEquals(5, pager.getCurrentItem());
        // The title is the 1-based page over the total: index 5 plus one, out of 6 paths, gives
        // 6/6.
        assertEquals("6/6", activity.getTitle().toString());
    }
}
