/*
 * Lists a room's members other than the current user and, on a tap, posts a ban request for that
 * member; a confirmed ban drops the member from both the id list and the shown list.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.chat.api.BanDialogHelper;
import com.syledor.tapatalkpro.chat.api.BanResultCallback;
import com.syledor.tools.url.ForumUrls;

import java.util.ArrayList;

/**
 * Removes people from a room: lists the room's members; tapping one removes them (ban_user).
 */
public class ChatRemoveUserFragment extends ChatInfoPagerFragment {

    public static ChatRemoveUserFragment newInstance(BThread thread, ArrayList<String> memberIds) {
        ChatRemoveUserFragment fragment = new ChatRemoveUserFragment();
        fragment.thread = thread;
        // The caller's list itself is stored, so removals made after a ban also show up in that
        // list.
        fragment.invitedIds = memberIds;
        return fragment;
    }

    @Override
    void loadUsers() {
        String me = ChatManager.getInstance().getCurrentUser().getEntityID();
        for (String id : invitedIds) {
            // The signed-in user is left out of the list; an id with no stored user gets a new
            // user entity.
            if (!id.equals(me)) {
                users.add(DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, id));
            }
        }
        adapter.setItems(users);
    }

    @Override
    void onUserClick(final BUser user, int position) {
        String url = ForumUrls.getBanUserUrl(activity, thread.getEntityID(), user.getEntityID(), false, false);
        new BanDialogHelper(activity).postBanRequest(url, new BanResultCallback() {
            @Override
            public void onResult(boolean result) {
                // On a false result nothing changes and no toast appears; on success the id, the
                // row and the adapter are updated together, so the id list and the shown list stay
                // in step.
                if (result) {
                    invitedIds.remove(user.getEntityID());
                    users.remove(user);
                    adapter.setItems(users);
                    Toast.makeText(activity, R.string.baned, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
