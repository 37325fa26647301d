package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;

/**
 * "Start a conversation" in the contact choices of a profile: opens a new conversation with the
 * user.
 */
final class ConversationOptionClickListener implements DialogInterface.OnClickListener {
    private final ForumProfileFragment fragment;

    ConversationOptionClickListener(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != 0)
            return;
        Intent intent = new Intent(fragment.profilesActivity, CreateOrReplyConversationActivity.class);
        intent.putExtra("is_newConversation", true);
        intent.putExtra("conversationName", fragment.displayName);
        intent.putExtra("tapatalk_forum_id", ForumProfileFragment.currentForumStatus.getId());
        fragment.profilesActivity.startActivity(intent);
    }
}
