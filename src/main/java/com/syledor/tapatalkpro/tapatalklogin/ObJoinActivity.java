/*
 * Shows the app-account log-in or sign-up screen in the content frame and lets the user switch
 * between them. The first screen goes in once, on a fresh start, and later switches replace it on
 * the back stack. Up navigation walks back through that stack before closing. A loading dialog is
 * made on first use and dismissed when the activity is destroyed. The activity also registers
 * itself with the onboarding session.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ics.tapatalkid.LoadingDialog;
import com.syledor.tapatalkpro.onboarding.OnboardingSession;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Hosts the app-account log-in and sign-up screens. The "function" extra picks the first one
 * ("login" or "register"); the intent's extras become the fragment's arguments.
 */
public class ObJoinActivity extends ActionBarHost {
    public boolean shouldRegisterNotification;
    public boolean notificationRegister;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        OnboardingSession.getInstance().addActivity(this);
        // On recreation the fragment manager restores the shown fragment itself, so adding one
        // here would put a second copy on top.
        if (savedInstanceState == null) {
            // Any other value, or no "function" extra at all, opens the log-in screen.
            Fragment fragment = "register".equals(getIntent().getStringExtra("function"))
                    ? SignUpFragment.newInstance() : OnboardingLoginFragment.newInstance();
            // With no extras on the intent the fragment gets null arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    /** Switches between log-in and sign-up; Back returns to the one before. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Entries exist only after showFragment, so Up first undoes those switches and then closes the
     * activity.
     */
    public void onHomeSelected() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void showLoading() {
        // The dialog is built once and reused by each later show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Calling this before any show does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before teardown keeps the dialog from outliving the activity's window.
        hideLoading();
        super.onDestroy();
    }
}
