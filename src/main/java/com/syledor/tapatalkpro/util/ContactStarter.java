package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfileUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;
import com.syledor.tapatalkpro.forum.pm.CreatePmActivity;

/**
 * Starts a message to a forum user (a conversation or a private message, as the forum offers),
 * or a one-to-one chat, and shows the related notices.
 */
public class ContactStarter {

    /** Opens a new conversation with the user in the forum. */
    public static void openConversation(Activity activity, String username, ForumStatus forumStatus) {
        Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
        intent.putExtra("is_newConversation", true);
        intent.putExtra("conversationName", username);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        activity.startActivity(intent);
    }

    /** Opens a new private message to the user in the forum. */
    public static void openPm(Activity activity, ForumStatus forumStatus, String username) {
        Intent intent = new Intent(activity, CreatePmActivity.class);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("pmto", username);
        intent.putExtra("action", 6);
        activity.startActivity(intent);
    }

    /** Opens the one-to-one chat with the user's app account. */
    public static void openChat(Activity activity, ForumStatus forumStatus, ProfileUser user,
                                ProfilesCheckFollowBean target, String displayName) {
        ChatManager.getInstance().startChatWithUser(activity,
                new TapaTalkToChatBean(target.getTarget_au_id(), displayName, target.getAvatar(), forumStatus, user.getUsername()));
    }

    public static void showInvalidUser(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.invalid_user), Toast.LENGTH_SHORT).show();
    }
}
