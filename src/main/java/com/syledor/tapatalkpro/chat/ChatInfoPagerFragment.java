/*
 * Loads a room's people from the server into a list, saving each one into the local user store as
 * it arrives. It opens a person's profile on tap. The request asks for moderators only when type
 * is 5. Subclasses replace loadUsers and onUserClick and use the shared activity, thread, users,
 * invitedIds and adapter fields.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.chat.api.MemberListLoader;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tools.url.ForumUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list of a room's people: its moderators for type 5, otherwise all its members (list_room_user).
 * Tapping a person opens their profile; subclasses act on the tap instead.
 */
public class ChatInfoPagerFragment extends BaseTapatalkFragment {
    Activity activity;
    BThread thread;
    int type;
    /**
     * Ids already invited. setInvitedIds replaces this list with the caller's own, so additions
     * made here are visible to that caller.
     */
    ArrayList<String> invitedIds = new ArrayList<>();
    /**
     * The list rows; the click handler casts each entry to BUser.
     */
    ArrayList<Object> users = new ArrayList<>();
    UserListAdapter adapter;

    public static ChatInfoPagerFragment newInstance(BThread thread, int type) {
        ChatInfoPagerFragment fragment = new ChatInfoPagerFragment();
        fragment.thread = thread;
        fragment.type = type;
        return fragment;
    }

    public void setInvitedIds(ArrayList<String> invitedIds) {
        this.invitedIds = invitedIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        ListView listView = new ListView(activity);
        adapter = new UserListAdapter(activity, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes users directly, so the adapter's rows must keep the
                // same order as users.
                onUserClick((BUser) users.get(position), position);
            }
        });
        // This runs after the adapter is created because the response handler calls into the
        // adapter.
        loadUsers();
        return listView;
    }

    void loadUsers() {
        String url = ForumUrls.getListRoomUsersUrl(activity, thread.getEntityID(), -1, -1, type == 5);
        new MemberListLoader(activity).fetchMembers(url, new ChatResultCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // A null response or one without data leaves the current rows in place.
                if (response == null || response.getData() == null) {
                    return;
                }
                JSONArray list = response.getData().optJSONArray("list");
                // Cleared only when a response arrives, so old rows stay visible until then, and a
                // repeated load replaces the rows instead of adding to them.
                users.clear();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Each member is created or updated in the local store by its au_id, so other
                    // screens that read stored users see this name, avatar and role. optString
                    // gives "" for a missing field, and that empty value overwrites the stored
                    // one.
                    BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, item.optString("au_id"));
                    user.setName(item.optString("username"));
                    user.setPictureThumbnail(item.optString("avatar"));
                    user.setRole(item.optInt("role"));
                    DaoCore.updateEntity(user);
                    users.add(user);
                }
                adapter.setItems(users);
                adapter.notifyDataSetChanged();
            }
        });
    }

    void onUserClick(BUser user, int position) {
        ProfileNavigator.openProfile(activity, user.getEntityID(), "data_from_caht");
    }
}
