/*
 * Shows the first onboarding screen. It applies the theme, goes fullscreen with the toolbar's
 * action bar hidden, registers with the shared OnboardingSession and shows a GetStartedFragment
 * built from the is_after_login intent extra. Activity results go on to that fragment, and the
 * back key closes the activity.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.FunctionConfigCallback;
import com.syledor.tapatalkpro.onboarding.welcome.GetStartedFragment;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.ActionBarHost;

public class ObEntryActivity extends ActionBarHost {
    /**
     * Set in onCreate to the fragment placed in the frame. onActivityResult forwards to it, so it
     * must be set before any result can arrive.
     */
    private BaseTapatalkFragment currentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView, because Android reads the
        // activity theme when the window decor is built.
        ThemeUtil.applyTheme(ObEntryActivity.this);
        StringUtil.prepareActivity(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);

        View toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        TapatalkTracker.getInstance();

        boolean isAfterLogin = getIntent().getBooleanExtra("is_after_login", false);
        OnboardingSession.getInstance().addActivity(this);

        BaseTapatalkFragment fragment = GetStartedFragment.newInstance(isAfterLogin);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // If the frame already holds a fragment, for example one the fragment manager restored
        // after recreation, it is replaced so only the new GetStartedFragment remains; otherwise
        // the new one is added. The new fragment's hash code is its tag.
        if (null != getSupportFragmentManager().findFragmentById(R.id.fragmentframe)) {
            transaction.replace(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        } else {
            transaction.add(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        }
        currentFragment = fragment;
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();

        invalidateOptionsMenu();

        FunctionConfig.getFunctionConfigAsync(this, new FunctionConfigCallback() {
            @Override
            public void onConfigLoaded(FunctionConfig config) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key acts here, by finishing. True is returned for every key, so each
        // key-up counts as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
