/*
 * Hosts the signup avatar step as a single fragment in the content frame. It registers with
 * OnboardingSession so the flow can close it.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.tapatalklogin.UploadAvatarFragment;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Hosts the avatar-and-username step of signing up, and the profile confirmation; the intent's
 * extras become the fragment's arguments.
 */
public class ObUploadAvatarActivity extends ActionBarHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        OnboardingSession.getInstance().addActivity(this);
        // Only on first creation: after a recreate the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = UploadAvatarFragment.newInstance(this);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }
}
