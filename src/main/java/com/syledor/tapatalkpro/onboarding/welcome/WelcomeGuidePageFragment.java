/*
 * Shows one page of the welcome guide, picked by pageType from 0 to 5. onCreateView inflates that
 * page's layout and binds its next button and skip label, and onActivityCreated then registers the
 * fragment as click listener on those views, so the view must exist before that callback runs. A
 * next click hands the current pageType to the hosting ObWelcomeGuideActivity's showNextPage,
 * while a skip click leaves the guide for AccountEntryActivity. pageType lives only in a field, so
 * it is written to the saved state bundle and read back when the fragment is recreated.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

/**
 * Each page has its own pair of next and skip fields, but only the pair for the current pageType
 * is ever assigned; the others stay null.
 */
public final class WelcomeGuidePageFragment extends Fragment implements View.OnClickListener {
    private ObWelcomeGuideActivity guideActivity;
    private ObNextBtnView nextFeed;
    private TtfTypeTextView skipFeed;
    private ObNextBtnView nextPost;
    private TtfTypeTextView skipPost;
    private ObNextBtnView nextSubforum;
    private TtfTypeTextView skipSubforum;
    private ObNextBtnView nextInfluencers;
    private TtfTypeTextView skipInfluencers;
    private ObNextBtnView nextBlog;
    private TtfTypeTextView skipBlog;
    private ObNextBtnView nextForums;
    private TtfTypeTextView skipForums;
    /**
     * Not kept in the arguments bundle, so an instance recreated by the framework starts at 0
     * until onCreateView restores it from "fragment_type".
     */
    private int pageType;

    public static WelcomeGuidePageFragment newInstance(int pageType) {
        WelcomeGuidePageFragment fragment = new WelcomeGuidePageFragment();
        // Set directly on the field rather than through arguments; onSaveInstanceState carries it
        // across recreation.
        fragment.pageType = pageType;
        return fragment;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the fragment to be hosted by ObWelcomeGuideActivity, and onClick
        // relies on this reference.
        guideActivity = (ObWelcomeGuideActivity) getActivity();
        // Only page 0 gets a skip listener, because on the other pages onCreateView hides the skip
        // label. A pageType outside 0 to 5 registers nothing.
        switch (pageType) {
            case 0:
                skipFeed.setOnClickListener(this);
                nextFeed.setOnClickListener(this);
                break;
            case 1:
                nextPost.setOnClickListener(this);
                break;
            case 2:
                nextSubforum.setOnClickListener(this);
                break;
            case 3:
                nextInfluencers.setOnClickListener(this);
                break;
            case 4:
                nextBlog.setOnClickListener(this);
                break;
            case 5:
                nextForums.setOnClickListener(this);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // Any clicked view other than the skip label is treated as the next button.
        switch (v.getId()) {
            case R.id.skip:
                // skip the guide and open the account entry screen
                Intent intent = new Intent(guideActivity, AccountEntryActivity.class);
                intent.putExtra(AccountEntryActivity.EXTRA_ENTRY_TYPE, 1);
                guideActivity.startActivity(intent);
                // Finishing removes the guide from the back stack, so backing out of the account
                // screen does not return to it.
                guideActivity.finish();
                break;
            default: // next
                // The guide activity receives the index of the page just finished and decides what
                // follows.
                guideActivity.showNextPage(pageType);
                break;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores the page after recreation. It must run before the switch below, or a recreated
        // fragment would always inflate page 0.
        if (savedInstanceState != null) {
            this.pageType = savedInstanceState.getInt("fragment_type");
        }

        View result;
        switch (pageType) {
            case 0:
                // Inflated with a null parent, so the root layout parameters in the XML are not
                // applied. The container is only used by the fallback branch.
                result = inflater.inflate(R.layout.welcome_more_control_of_your_feed_layout, null);
                nextFeed = (ObNextBtnView) result.findViewById(R.id.next_btn);
                skipFeed = (TtfTypeTextView) result.findViewById(R.id.skip);
                break;
            case 1:
                result = inflater.inflate(R.layout.welcome_never_miss_a_post_layout, null);
                nextPost = (ObNextBtnView) result.findViewById(R.id.next_btn);
                skipPost = (TtfTypeTextView) result.findViewById(R.id.skip);
                skipPost.setVisibility(View.INVISIBLE);
                break;
            case 2:
                result = inflater.inflate(R.layout.welcome_never_miss_new_subforum_layout, null);
                nextSubforum = (ObNextBtnView) result.findViewById(R.id.next_btn);
                skipSubforum = (TtfTypeTextView) result.findViewById(R.id.skip);
                skipSubforum.setVisibility(View.INVISIBLE);
                break;
            case 3:
                result = inflater.inflate(R.layout.welcome_follow_top_infuencers_layout, null);
                nextInfluencers = (ObNextBtnView) result.findViewById(R.id.next_btn);
                skipInfluencers = (TtfTypeTextView) result.findViewById(R.id.skip);
                skipInfluencers.setVisibility(View.INVISIBLE);
                break;
            case 4:
                result = inflater.inflate(R.layout.welcome_follow_a_blog_layout, null);
                nextBlog = (ObNextBtnView) result.findViewById(R.id.next_btn);
                skipBlog = (TtfTypeTextView) result.findViewById(R.id.skip);
                skipBlog.setVisibility(View.INVISIBLE);
                break;
            case 5:
                result = inflater.inflate(R.layout.welcome_manage_your_forums_add_blogs_layout, null);
                nextForums = (ObNextBtnView) result.findViewById(R.id.next_btn);
                skipForums = (TtfTypeTextView) result.findViewById(R.id.skip);
                skipForums.setVisibility(View.INVISIBLE);
                break;
            default:
                // For an unknown pageType the base Fragment implementation supplies the view,
                // which is null by default, so the page shows nothing.
                result = super.onCreateView(inflater, container, savedInstanceState);
                break;
        }
        return result;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same key that onCreateView reads back.
        outState.putInt("fragment_type", pageType);
    }
}
