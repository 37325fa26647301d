/*
 * Shows the onboarding welcome screen, which offers two ways in: searching for sites or picking
 * interests. It also shows a bottom text that either starts sign-in or opens the join screen in
 * login mode. Stored onboarding choices are cleared on every resume and again before each of these
 * navigations, so every path starts from empty selections. The signUpMode flag, read from the
 * arguments when the view is built, decides which behaviour the bottom text gets. A runnable
 * posted on activity creation fires ten seconds later and reads the image list at the current page
 * index.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.os.handler.DelayHandler;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.policy.PolicyTextHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.ObSearchActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;

public final class GetStartedFragment extends BaseTapatalkFragment {

    /**
     * Set from getActivity() the first time onActivityCreated runs, then used as the Context for
     * the search, choose and sign-in launches, so the host activity must be an ActionBarHost or
     * the cast fails.
     */
    ActionBarHost activity;
    /**
     * Starts at 1 and nothing in this class changes it. The delayed runnable reads it as an index
     * into imageUrls, and the login click stores it modulo 4 as the background index.
     */
    int pageIndex = 1;
    /**
     * Filled in onActivityCreated with four entries, appended on every call because the list is
     * never cleared.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    private RelativeLayout welcomeBackground;
    private Bitmap backgroundBitmap;
    /**
     * Restored from the arguments in onCreateView. When true, the bottom text becomes a "not now"
     * link to sign-in; when false, it opens the join screen for login.
     */
    private boolean signUpMode;

    /**
     * signUpMode is kept in a field and in the arguments bundle, so a fragment recreated by the
     * system keeps it.
     */
    public static GetStartedFragment newInstance(boolean signUpMode) {
        GetStartedFragment fragment = new GetStartedFragment();
        Bundle args = new Bundle();
        args.putBoolean("sign_up_mode", signUpMode);
        fragment.setArguments(args);
        fragment.signUpMode = signUpMode;
        return fragment;
    }

    /**
     * Clears the selected tags, the selected categories, the followee ids and the entered forum id
     * (stored as 0), so a previous attempt's choices do not carry into the next path.
     */
    static void resetOnboardingPrefs() {
        OnboardingPrefs.saveSelectedTags(null);
        OnboardingPrefs.saveSelectedCategories(null);
        OnboardingPrefs.saveEnterForumId(0);
        OnboardingPrefs.saveFolloweeIds(null);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps an activity that is already set instead of fetching it again.
        if (activity == null) {
            activity = (ActionBarHost) getActivity();
        }
        TapatalkTracker.getInstance().trackEvent("ob_start");
        // Four entries in this order, so index 1 (the starting pageIndex) picks the second one.
        imageUrls.add("drawable://2130840360");
        imageUrls.add("drawable://2130840361");
        imageUrls.add("drawable://2130840362");
        imageUrls.add("drawable://2130840363");

        // Runs after 10000 ms and needs imageUrls to hold more than pageIndex entries; with
        // pageIndex 1 and four entries, get(1) succeeds.
        new DelayHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = imageUrls.get(pageIndex);
                // fade animation, built but not started
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.7f);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                alphaAnimation.setDuration(800);
                alphaAnimation.setFillAfter(false);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }

        }, 10000);


    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guidance_welcome, container, false);
        if (getArguments() != null) {
            // The argument wins when present, and the field value is only the fallback, so a
            // fragment rebuilt from its bundle keeps the mode passed to newInstance.
            signUpMode = getArguments().getBoolean("sign_up_mode", signUpMode);
        }
        welcomeBackground = (RelativeLayout) view.findViewById(R.id.ob_welcome_bg);
        // Below API 21 a plain colour is used as the background; from Lollipop on, the drawable is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            welcomeBackground.setBackgroundResource(R.color.ob_bg_low_performance);
        } else {
            welcomeBackground.setBackgroundResource(R.drawable.welcome_bg1);
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, for example after backing out of
        // the search or choose screen, so stale selections are dropped.
        resetOnboardingPrefs();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            TapatalkTracker.getInstance().trackEvent("Viewed Lets Get Started", TapatalkTracker.TrackerType.ALL);
            // Opens the site search after clearing the prefs and logging the add-sites event.
            view.findViewById(R.id.ob_welcome_search_site_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    resetOnboardingPrefs();
                    TapatalkTracker.getInstance().trackEvent("ob_add_sites");
                    startActivity(new Intent(activity, ObSearchActivity.class));
                }
            });
            // Opens the interest chooser after clearing the prefs and logging the pick-interest
            // event.
            view.findViewById(R.id.ob_welcome_search_tag_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    resetOnboardingPrefs();
                    TapatalkTracker.getInstance().trackEvent("ob_pick_int");
                    startActivity(new Intent(activity, ObChooseActivity.class));
                }
            });
            TextView loginTV = (TextView) view.findViewById(R.id.ob_welcome_login_tv);

            // set policy text
            PolicyTextHelper.setPolicyText(getActivity(), (TextView) view.findViewById(R.id.ob_welcome_policy_text));

            // The listener is set on the whole TextView, so a tap anywhere on the text triggers
            // it, not only on the link part.
            if (signUpMode) {
                loginTV.setText(getString(R.string.compose_not_now));
                loginTV.setTextColor(getResources().getColor(R.color.white_f8f8f8));
                loginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TapatalkIdSignHelper.startSignIn(activity);
                    }
                });
            } else {
                // The message and an HTML anchor are joined into one string and parsed with
                // Html.fromHtml.
                loginTV.setText(Html.fromHtml(getString(R.string.ob_sign_up_login_message) + " <a href='login'>" + getString(R.string.guidance_welcome_login) + "</a>"));
                loginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        resetOnboardingPrefs();
                        TapatalkTracker.getInstance().trackEvent("Lets Get Started : Log In", TapatalkTracker.TrackerType.ALL);
                        Intent intent = new Intent(getActivity(), ObJoinActivity.class);
                        intent.putExtra("function", "login");
                        intent.putExtra("is_onboarding_theme", true);
                        intent.putExtra("tag_bool_is_save_profile", false);
                        // The modulo keeps the stored index in 0–3, one value for each of the four
                        // images. With pageIndex 1, 1 % 4 = 1 is saved, and apply() writes it in
                        // the background before the join screen starts.
                        int index = pageIndex % 4;
                        OnboardingPrefs.getPrefs().edit().putInt("ob_background_index", index).apply();
                        startActivity(intent);
                    }
                });
            }
        }
    }

}
