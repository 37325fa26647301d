/*
 * Builds, from users already stored on the device, the list of people who could be invited to a
 * room, and sends an invitation when one is tapped. It replaces the parent's server load with a
 * local one and reuses the parent's users, adapter and invitedIds. invitedIds may be the caller's
 * own list, passed in through setInvitedIds, so a person invited here also shows up in that list.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.chat.api.RoomInfoRequest;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.url.ForumUrls;

import java.util.List;

/**
 * Invites people to a room: lists the people the user chats with who are not in the room yet;
 * tapping one sends invite_users for them.
 */
public class ChatAddPeopleFragment extends ChatInfoPagerFragment {

    public static ChatAddPeopleFragment newInstance(BThread thread) {
        ChatAddPeopleFragment fragment = new ChatAddPeopleFragment();
        fragment.thread = thread;
        fragment.type = 2;
        return fragment;
    }

    @Override
    void loadUsers() {
        String me = ChatManager.getInstance().getCurrentUser().getEntityID();
        List<BUser> known = DaoCore.fetchEntitiesOrderedBy(BUser.class, null, DaoCore.ORDER_ASC);
        for (BUser user : known) {
            // Leaves out the current user and every id already in invitedIds, keeping the
            // ascending order of the stored query.
            if (!user.getEntityID().equals(me) && !invitedIds.contains(user.getEntityID())) {
                users.add(user);
            }
        }
        adapter.setItems(users);
    }

    @Override
    void onUserClick(final BUser user, final int position) {
        String url = ForumUrls.getInviteUsersUrl(activity, thread.getEntityID(), user.getEntityID());
        new RoomInfoRequest(activity).send(url, new ChatResultCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // The user is marked invited and removed only on success. A null or failed
                // response leaves the list unchanged, so the same person can be tapped again.
                if (response != null && response.isSuccess()) {
                    invitedIds.add(user.getEntityID());
                    users.remove(user);
                    adapter.setItems(users);
                    Toast.makeText(activity, R.string.chat_invite_success, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
