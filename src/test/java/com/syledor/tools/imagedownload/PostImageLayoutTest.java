package com.syledor.tools.imagedownload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBeanHolder;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.SyledorGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PostImageLayoutTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postImageLoadsAndOpensTheGallery() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        server.data().files.put("ale", png.toByteArray());
        String url = server.getUrl() + "/files/ale";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForumStatus forumStatus = new ForumStatus(activity);
        forumStatus.tapatalkForum = new TapatalkForum();
        forumStatus.tapatalkForum.setId(101);
        forumStatus.tapatalkForum.setUrl("http://beer.forum.example/forum");
        LinearLayout post = new LinearLayout(activity);
        activity.setContentView(post);
        final PostImageLayout image = new PostImageLayout(forumStatus, new ImageBeanHolder(), url, activity, null);
        post.addView(image);
        image.loadImage();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.loaded;
            }
        });
        assertEquals(android.view.View.GONE, image.brokenIcon.getVisibility());
        image.performClick();
        Intent gallery = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SyledorGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(url, gallery.getStringArrayListExtra("data").get(0));
        // the gallery shows the picture the post loaded
        SyledorGalleryActivity shown = Robolectric.buildActivity(SyledorGalleryActivity.class, gallery).setup().get();
        assertEquals(300, ((android.widget.ImageView) shown.findViewById(com.gcspublishing.beerforum.R.id.viewpagerimage)).getDrawable().getIntrinsicWidth());
    }
}
