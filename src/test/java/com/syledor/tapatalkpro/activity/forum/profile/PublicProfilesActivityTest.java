package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Intent;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.util.ProfileNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** A profile opened by account id alone (as from a feed card) is titled with the user's name once loaded. */
@RunWith(RobolectricTestRunner.class)
public class PublicProfilesActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountEntryActivityTest.signInAlice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileOpenedByAuidIsTitledWithTheName() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNavigator.openProfile(from, "2", "feed");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        final Activity profile = Robolectric.buildActivity(PublicProfilesActivity.class, intent).setup().get();
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "bob".equals(String.valueOf(profile.getTitle()));
            }
        });
    }
}
