/*
 * Builds one page of the twelve-page welcome pager. Its pageType picks the layout and the
 * next/skip pair that gets wired. onCreateView inflates the layout for pageType and stores that
 * page's next and skip views, then onActivityCreated sets this fragment as their click listener.
 * This relies on the view being created before the activity-created callback. A tap on the skip
 * view finishes the host, and any other tap asks the host to advance from pageType. pageType
 * survives recreation through the saved-state bundle, not through arguments.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class WelcomePageFragment extends Fragment implements View.OnClickListener {
    /**
     * Set directly by newInstance and saved under "fragment_type". After a restore it is read back
     * in onCreateView before the layout is chosen.
     */
    private int pageType;
    /**
     * Only the fields for this instance's pageType are assigned; the other next-button fields stay
     * null.
     */
    private ObNextBtnView nextButtonPage0;
    private ObNextBtnView nextButtonPage1;
    private ObNextBtnView nextButtonPage2;
    private ObNextBtnView nextButtonPage3;
    private ObNextBtnView nextButtonPage4;
    private ObNextBtnView nextButtonPage5;
    private ObNextBtnView nextButtonPage6;
    private ObNextBtnView nextButtonPage7;
    private ObNextBtnView nextButtonPage8;
    private ObNextBtnView nextButtonPage9;
    private ObNextBtnView nextButtonPage10;
    private ObNextBtnView nextButtonPage11;

    /**
     * Each skip field holds the view with id R.id.skip, the id onClick checks to tell skip from
     * next.
     */
    private TtfTypeTextView skipPage0;
    private TtfTypeTextView skipPage1;
    private TtfTypeTextView skipPage2;
    private TtfTypeTextView skipPage3;
    private TtfTypeTextView skipPage4;
    private TtfTypeTextView skipPage5;
    private TtfTypeTextView skipPage6;
    private TtfTypeTextView skipPage7;
    private TtfTypeTextView skipPage8;
    private TtfTypeTextView skipPage9;
    private TtfTypeTextView skipPage10;
    private TtfTypeTextView skipPage11;

    /**
     * Cast from getActivity(), so this fragment only works inside NewUserWelcomeActivity.
     */
    private NewUserWelcomeActivity activity;

    /**
     * pageType 0–11 selects a page. Any other value falls to the default branches, which inflate
     * no page layout and wire no listeners.
     */
    public static WelcomePageFragment newInstance(int pageType) {
        WelcomePageFragment fragment = new WelcomePageFragment();
        fragment.pageType = pageType;
        return fragment;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NewUserWelcomeActivity) getActivity();
        // Uses the views stored by onCreateView for the same pageType. The default case wires
        // nothing, so a value outside 0–11 leaves a page with no active buttons.
        switch (pageType) {
            case 0:
                skipPage0.setOnClickListener(this);
                nextButtonPage0.setOnClickListener(this);
                break;
            case 1:
                skipPage1.setOnClickListener(this);
                nextButtonPage1.setOnClickListener(this);
                break;
            case 2:
                skipPage2.setOnClickListener(this);
                nextButtonPage2.setOnClickListener(this);
                break;
            case 3:
                skipPage3.setOnClickListener(this);
                nextButtonPage3.setOnClickListener(this);
                break;
            case 4:
                skipPage4.setOnClickListener(this);
                nextButtonPage4.setOnClickListener(this);
                break;
            case 5:
                skipPage5.setOnClickListener(this);
                nextButtonPage5.setOnClickListener(this);
                break;
            case 6:
                skipPage6.setOnClickListener(this);
                nextButtonPage6.setOnClickListener(this);
                break;
            case 7:
                skipPage7.setOnClickListener(this);
                nextButtonPage7.setOnClickListener(this);
                break;
            case 8:
                skipPage8.setOnClickListener(this);
                nextButtonPage8.setOnClickListener(this);
                break;
            case 9:
                nextButtonPage9.setOnClickListener(this);
                skipPage9.setOnClickListener(this);
                break;
            case 10:
                skipPage10.setOnClickListener(this);
                nextButtonPage10.setOnClickListener(this);
                break;
            case 11:
                skipPage11.setOnClickListener(this);
                nextButtonPage11.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // Only R.id.skip ends the walkthrough. Every other view sent here advances the pager, and
        // on page 11 the host's showNextPage also finishes.
        switch (v.getId()) {
            case R.id.skip:
                activity.finish();
                break;
            default:
                activity.showNextPage(pageType);
                break;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores pageType before the switch so a recreated page inflates the same layout and
        // fills the same fields.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt("fragment_type");
        }
        View view;
        switch (pageType) {
            case 0:
                // Inflated with a null parent, so the root's layout_ attributes are not applied;
                // the pager sizes the page itself.
                view = inflater.inflate(R.layout.welcome_your_personal_feed_layout, null);
                nextButtonPage0 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage0 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 1:
                view = inflater.inflate(R.layout.welcome_more_control_of_your_feed_layout, null);
                nextButtonPage1 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage1 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 2:
                view = inflater.inflate(R.layout.welcome_never_miss_a_post_layout, null);
                nextButtonPage2 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage2 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 3:
                view = inflater.inflate(R.layout.welcome_never_miss_new_subforum_layout, null);
                nextButtonPage3 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage3 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 4:
                view = inflater.inflate(R.layout.welcome_follow_top_infuencers_layout, null);
                nextButtonPage4 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage4 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 5:
                view = inflater.inflate(R.layout.welcome_follow_a_blog_layout, null);
                nextButtonPage5 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage5 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 6:
                view = inflater.inflate(R.layout.welcom_easy_navigation_layout, null);
                nextButtonPage6 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage6 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 7:
                view = inflater.inflate(R.layout.welcome_manage_your_forums_add_blogs_layout, null);
                nextButtonPage7 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage7 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 8:
                view = inflater.inflate(R.layout.welcome_search_discussion_layout, null);
                nextButtonPage8 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage8 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 9:
                view = inflater.inflate(R.layout.welcome_real_time_conversation_layout, null);
                nextButtonPage9 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage9 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 10:
                view = inflater.inflate(R.layout.welcome_social_profiles_layout, null);
                nextButtonPage10 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage10 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 11:
                view = inflater.inflate(R.layout.welcome_see_whos_following_you_layout, null);
                nextButtonPage11 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipPage11 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            default:
                // For an unknown pageType the base Fragment view is used, and no next or skip
                // field is set.
                view = super.onCreateView(inflater, container, savedInstanceState);
                break;
        }
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the restore in onCreateView can rebuild the same page after the fragment is
        // recreated.
        outState.putInt("fragment_type", pageType);
    }
}
