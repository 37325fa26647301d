/*
 * Runs an action when a link inside a chat message's text is tapped. The action depends on the
 * message type, not on the tapped link. Type 12 asks for confirmation before leaving the thread,
 * and in one-to-one threads it also blocks the partner. Type 10 opens the other participant's
 * public profile. Type 11 opens the forum conversation when a chat-room activity hosts the list.
 * Everything is reached through the view holder's adapter: its thread supplies the type and name,
 * and its activity shows dialogs and starts screens.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.text.LinkClickMovementMethod;

final class ChatLinkClickHandler extends LinkClickMovementMethod {
    final ChatItem message;
    final ChatMessageViewHolder chatHolder;

    ChatLinkClickHandler(ChatMessageViewHolder chatHolder, ChatItem chatItem) {
        this.chatHolder = chatHolder;
        this.message = chatItem;
    }

    @Override
    public final void onClick(TextView textView, String string) {
        // The tapped link string is ignored, so every link in a message runs the same action.
        // Types other than 10, 11 and 12 do nothing.
        switch (message.getMessageType()) {
            case 12:
                // Thread types other than "1to1" and "group" show no dialog. This branch passes
                // true to the positive listener, so agreeing blocks the partner as well as
                // deleting the thread.
                if ("1to1".equals(chatHolder.adapter.thread.getType())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(chatHolder.adapter.activity);
                    builder.setMessage(chatHolder.adapter.activity.getResources()
                            .getString(R.string.leave_and_block_someone, chatHolder.adapter.thread.getName()));
                    builder.setNegativeButton(chatHolder.adapter.activity.getResources().getString(R.string.cancel), new DismissClickListener(chatHolder));
                    builder.setPositiveButton(chatHolder.adapter.activity.getResources().getString(R.string.agree), new LeaveThreadClickListener(chatHolder, true));
                    AlertDialog alertDialog = builder.create();
                    // This must come before show(); a window feature can no longer be requested
                    // once the dialog's content has been set.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();
                } else if ("group".equals(chatHolder.adapter.thread.getType())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(chatHolder.adapter.activity);
                    builder.setMessage(chatHolder.adapter.activity.getResources()
                            .getString(R.string.chat_delete_and_leave_msg));
                    builder.setNegativeButton(chatHolder.adapter.activity.getResources().getString(R.string.cancel), new DismissClickListener(chatHolder));
                    // Passing false here means agreeing only deletes the group thread and blocks
                    // no one.
                    builder.setPositiveButton(chatHolder.adapter.activity.getResources().getString(R.string.agree), new LeaveThreadClickListener(chatHolder, false));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();
                }
                break;
            case 10:
                String threadEntityId = chatHolder.adapter.thread.getEntityID();
                // The chat manager derives the partner's id from the thread's entity id. The
                // profile screen receives it under the "intent_data_targetauid" extra.
                String chatPartnersId = ChatManager.getInstance().getOtherEntityId(threadEntityId);
                TapatalkTracker.getInstance().trackEvent("Viewed Tapatalk Profile", TapatalkTracker.TrackerType.ALL);
                Intent intent = new Intent(chatHolder.adapter.activity, PublicProfilesActivity.class);
                intent.putExtra("intent_data_targetauid", chatPartnersId);
                chatHolder.adapter.activity.startActivity(intent);
                break;
            case 11:
                // Only a ChatRoomChatActivity can supply the chat bean that the forum conversation
                // needs. Under any other host the tap does nothing.
                if (chatHolder.adapter.activity instanceof ChatRoomChatActivity) {
                    ChatManager.getInstance().openForumConversation(chatHolder.adapter.activity,
                            ((ChatRoomChatActivity) chatHolder.adapter.activity).getChatBean());
                }
                break;
        }
    }
}
