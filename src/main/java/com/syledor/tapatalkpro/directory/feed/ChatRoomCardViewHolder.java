/*
 * Holds the views of a chat-room card in the feed and attaches its two click actions. The
 * constructor looks up the title, content, button and six avatar views. It then reads a per-forum
 * flag from shared preferences to decide whether the content text starts visible. Pressing the
 * button sets that flag and opens the group chat for the adapter's current forum, while the more
 * icon asks the adapter to show a dialog for this card's position. Both listeners read
 * adapter.forumStatus when clicked and do nothing while it is null.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;

public final class ChatRoomCardViewHolder extends RecyclerView.ViewHolder {
    final FeedCardAdapter adapter;
    private ImageView moreIcon;
    private LinearLayout avatarArea;
    TextView title;
    TextView content;
    private RelativeLayout buttonLayout;
    /**
     * Sized to six to match avatarIds; the loop below runs over avatarIds.length, so the two
     * arrays must stay the same length or the lookup throws an index error.
     */
    ImageView[] avatars = new ImageView[6];
    private int[] avatarIds = new int[]{
            R.id.feed_chatroom_cardview_avatar1,
            R.id.feed_chatroom_cardview_avatar2,
            R.id.feed_chatroom_cardview_avatar3,
            R.id.feed_chatroom_cardview_avatar4,
            R.id.feed_chatroom_cardview_avatar5,
            R.id.feed_chatroom_cardview_avatar6
    };
    TextView buttonText;
    public ChatRoomCardViewHolder(final FeedCardAdapter feedAdapter, View itemView) {
        super(itemView);
        adapter = feedAdapter;
        moreIcon = (ImageView) itemView.findViewById(R.id.feed_chatroom_cardview_moreicon);
        avatarArea = (LinearLayout) itemView.findViewById(R.id.feed_chatroom_cardview_avatar_area);
        title = (TextView) itemView.findViewById(R.id.feed_chatroom_cardview_title);
        content = (TextView) itemView.findViewById(R.id.feed_chatroom_cardview_content);
        buttonLayout = (RelativeLayout) itemView.findViewById(R.id.feed_chatroom_cardview_button_layout);
        buttonText = (TextView) itemView.findViewById(R.id.feed_chatroom_cardview_button_textview);
        // Keeps the order of avatarIds, so avatars[0] holds the first avatar view and avatars[5]
        // the sixth.
        for (int i = 0; i < avatarIds.length; i++) {
            avatars[i] = (ImageView) itemView.findViewById(avatarIds[i]);

        }
        // Declared final so the button listener can write the flag to the same preferences it was
        // read from.
        final SharedPreferences prefs = PrefsUtil.getPrefs(TapatalkApp.getInstance().getApplicationContext());

        // Content text starts shown once the flag is set for this forum; otherwise it keeps the
        // visibility set in the layout.
        if (prefs.getBoolean("is_clicked_forumfeed_chatroom_card_button" + (adapter.forumStatus == null ? "" : String.valueOf(adapter.forumStatus.getId())), false)) {
            content.setVisibility(View.VISIBLE);
        }

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.forumStatus != null){
                    // Uses the same key as the constructor's read, so holders built later for this
                    // forum start with content shown; this holder's content visibility is not
                    // changed here, and apply() saves without blocking the click.
                    prefs.edit().putBoolean("is_clicked_forumfeed_chatroom_card_button" + adapter.forumStatus.getId(), true).apply();
                    Intent intent = new Intent(adapter.activity, ChatRoomChatActivity.class);
                    // The group chat id is built from the forum id, and the thread entity for it
                    // is fetched or created before being passed as the "bthread" extra.
                    intent.putExtra("bthread", DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, ChatManager.getInstance().buildGroupChatId(adapter.forumStatus.getId())));
                    adapter.activity.startActivity(intent);
                }
            }
        });

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no forum status no dialog is shown, because the dialog needs the forum id
                // as its last argument.
                if (adapter.forumStatus != null) {
                    // getAdapterPosition() is read at click time, so the position is current even
                    // after items above have moved.
                    // The dismiss dialog stores the close time per forum once it is confirmed.
                    adapter.showDialog("chat_room", getAdapterPosition(), String.valueOf(adapter.forumStatus.getId()));
                }
            }
        });
    }
}
