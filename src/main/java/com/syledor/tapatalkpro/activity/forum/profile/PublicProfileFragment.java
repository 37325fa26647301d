package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ActionResultCallback;
import com.syledor.tapatalkpro.action.FollowUserAction;
import com.syledor.tapatalkpro.action.UnfollowUserAction;
import com.syledor.tapatalkpro.action.PublicProfileCallback;
import com.syledor.tapatalkpro.action.UserRequestHandler;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;

/**
 * The app-account profile of a user (public_profile): name, followers, following and posts, with a
 * follow / unfollow button. Arguments: "intent_data_targetauid" and "intent_data_targetname".
 */
public class PublicProfileFragment extends BaseTapatalkFragment {
    private String targetAuid;
    private String targetName;
    private boolean following;
    private boolean dataChanged;
    private TextView infoView;
    private Button followButton;

    public static PublicProfileFragment newInstance() {
        return new PublicProfileFragment();
    }

    public final boolean isFollowing() {
        return following;
    }

    /**
     * True once the user followed or unfollowed here.
     */
    public final boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        infoView = new TextView(getActivity());
        infoView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        followButton = new Button(getActivity());
        followButton.setVisibility(View.GONE);
        layout.addView(infoView);
        layout.addView(followButton);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        targetAuid = getArguments().getString("intent_data_targetauid");
        targetName = getArguments().getString("intent_data_targetname");
        getActivity().setTitle(targetName);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        loadProfile();
    }

    /** Shows the profile's counts and follow state as the server has them. */
    private void loadProfile() {
        new UserRequestHandler(getActivity()).fetchPublicProfile(targetAuid, new PublicProfileCallback() {
            @Override
            public void onPublicProfile(boolean success, String message, PublicProfilesBean bean) {
                if (!success || bean == null || getActivity() == null)
                    return;
                following = bean.isFollowing();
                getActivity().setTitle(bean.getDisplayName());
                infoView.setText(bean.getDisplayName() + "\n" + getString(R.string.followers) + ": "
                        + bean.getFollowerCount() + "\n" + getString(R.string.following) + ": " + bean.getFollowingCount());
                followButton.setVisibility(String.valueOf(UserSession.getInstance().getAuid()).equals(targetAuid)
                        ? View.GONE : View.VISIBLE);
                updateFollowButton();
            }
        });
    }

    final void toggleFollow() {
        // once the server answers (or refuses), the counts and the button show its state
        ActionResultCallback reload = new ActionResultCallback() {
            @Override
            public void onActionResult(boolean success, String description) {
                if (getActivity() != null)
                    loadProfile();
            }
        };
        if (following)
            new UnfollowUserAction(getActivity()).unfollow("", "", targetAuid, reload);
        else
            new FollowUserAction(getActivity()).follow("", "", targetAuid, targetName, 0,
                    UserSession.getInstance().getUsername(), false, reload);
        following = !following;
        dataChanged = true;
        updateFollowButton();
    }

    private void updateFollowButton() {
        followButton.setText(following ? R.string.following : R.string.follow);
    }
}
