package com.syledor.tapatalkpro.postdata.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.tapatalklogin.ObForgetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LikeAndThankAdapterTest {

    @Test
    public void likersShowNameAndAvatar() {
        ObForgetPasswordActivity activity = Robolectric.buildActivity(ObForgetPasswordActivity.class).setup().get();
        ForumStatus forumStatus = new ForumStatus(activity);
        forumStatus.tapatalkForum = new TapatalkForum();
        forumStatus.tapatalkForum.setId(101);
        forumStatus.tapatalkForum.setUrl("http://beer.forum.example/forum");
        ArrayList<HashMap> likers = new ArrayList<HashMap>();
        HashMap<String, Object> bob = new HashMap<String, Object>();
        bob.put("username", "bob");
        bob.put("userid", "12");
        likers.add(bob);
        LikeAndThankAdapter adapter = new LikeAndThankAdapter(activity, forumStatus, likers);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("bob", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.user_icon).getVisibility());
    }
}
