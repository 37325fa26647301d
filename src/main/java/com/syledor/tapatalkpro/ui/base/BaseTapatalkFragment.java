package com.syledor.tapatalkpro.ui.base;

/**
 * Base of the sign-in, onboarding and search fragments.
 */
public class BaseTapatalkFragment extends BaseFragment {
}
