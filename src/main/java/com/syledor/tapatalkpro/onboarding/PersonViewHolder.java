/*
 * Holds the avatar, name, forum name and follow icon of one person row. It keeps its adapter so
 * that PersonClickListener can reach toggleSelection.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

public final class PersonViewHolder extends RecyclerView.ViewHolder {
    PeopleAdapter adapter;
    ImageView avatarView;
    TextView forumNameView;
    ImageView followIcon;
    TextView usernameView;

    public PersonViewHolder(View view, PeopleAdapter adapter) {
        super(view);
        this.adapter = adapter;
        this.avatarView = (ImageView) view.findViewById(R.id.person_item_avatar);
        this.usernameView = (TextView) view.findViewById(R.id.person_item_username);
        this.forumNameView = (TextView) view.findViewById(R.id.person_item_forum_name);
        this.followIcon = (ImageView) view.findViewById(R.id.person_item_follow);
        // The whole row is the tap target. toggleSelection then changes followIcon directly, so
        // this has to be this holder's own icon.
        view.setOnClickListener(new PersonClickListener(this));
    }
}
