/*
 * Resolves the forum's status through ForumStatusLoader, then hands the conversation from the
 * intent map to a ConversationDetailFragment placed in the content frame. The image loader and
 * options are read from the application on every creation, including re-creation. The fragment is
 * added only on first creation. If loading the status fails, the screen closes without showing
 * anything.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.os.Bundle;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.activity.ActionBarHost;

import java.util.HashMap;

/**
 * Opens one conversation of a forum (ConversationDetailFragment) from outside the forum. Extra
 * "hashmap": forum (TapatalkForum), conversation, conv_id, conv_title; the forum's status is
 * loaded first when it is not yet.
 */
public class TkConversationActivity extends ActionBarHost {
    /**
     * The image loader and options post images shown on this screen use.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        imageLoader = TapatalkApp.getInstance().imageLoader;
        displayOptions = TapatalkApp.getInstance().displayOptions;
        // On restore, the fragment manager brings back the fragment added earlier, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null)
            return;
        final HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("hashmap");
        TapatalkForum forum = (TapatalkForum) map.get("forum");
        new ForumStatusLoader(this, forum).fetchForumStatus(false, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                showConversation(forumStatus, map);
            }

            @Override
            public void onFailure(boolean result, String errorMsg) {
                // A failed status load closes the screen with no message.
                finish();
            }
        });
    }

    final void showConversation(ForumStatus forumStatus, HashMap<String, Object> map) {
        Conversation conversation = (Conversation) map.get("conversation");
        Bundle args = new Bundle();
        args.putSerializable("conversation", conversation);
        // The forum id comes from the freshly loaded status, not from the intent map.
        args.putSerializable("tapatalk_forum_id", forumStatus.getId());
        args.putString("conv_title", (String) map.get("conv_title"));
        // The conversation id is taken from the conversation object, not from the map's conv_id
        // entry.
        args.putString("conv_id", conversation.getConv_id());
        ConversationDetailFragment fragment = new ConversationDetailFragment();
        fragment.setArguments(args);
        // This runs in a loader callback that may arrive after the activity saved its state, when
        // a plain commit would throw. Allowing state loss avoids that.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitAllowingStateLoss();
    }
}
