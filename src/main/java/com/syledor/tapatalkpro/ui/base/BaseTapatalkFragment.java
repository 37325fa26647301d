package com.syledor.tapatalkpro.ui.base;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the sign-in, onboarding, search and chat-settings fragments: once the view exists it
 * gets the theme's look through {@link #applyTheme()}, then {@link #onFragmentReady()} is called.
 */
public class BaseTapatalkFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme();
        onFragmentReady();
    }

    /** Applies the light or dark theme to the view; the fragments that differ override it. */
    public void applyTheme() {
    }

    /** The fragment's view is made and themed. */
    public void onFragmentReady() {
    }
}
