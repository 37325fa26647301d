package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * The full-screen view of an avatar: Save puts a copy of the image into the device's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewFullScreenActivityTest {

    private static final byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", Base64.DEFAULT);

    /** Opens full screen an avatar already saved on the device. */
    private static ImageViewFullScreenActivity openSaved(String url) throws Exception {
        TapatalkApp.getInstance().imageCache.save(url, new ByteArrayInputStream(png), null);
        return Robolectric.buildActivity(ImageViewFullScreenActivity.class,
                new Intent().putExtra("tag_string_avatar", url)).setup().get();
    }

    @Test
    public void saveCopiesTheImageToThePhotos() throws Exception {
        ImageViewFullScreenActivity activity = openSaved("http://beer.forum.example/avatars/alice.png");

        activity.onOptionsItemSelected(new RoboMenuItem(1));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("forumapp_"));
        assertEquals(png.length, saved[0].length());
    }

    /** An avatar already saved on the device shows at once, with no loading spinner over it. */
    @Test
    public void savedAvatarShowsNoLoading() throws Exception {
        ImageViewFullScreenActivity activity = openSaved("http://beer.forum.example/avatars/bob.png");
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }
}
