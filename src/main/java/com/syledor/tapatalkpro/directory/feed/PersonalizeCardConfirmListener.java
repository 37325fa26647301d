/*
 * Positive button of the personalize card's dismiss dialog. It stores the current time as the
 * close time, then removes the card if a list listener exists.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.PrefsUtil;

final class PersonalizeCardConfirmListener implements DialogInterface.OnClickListener {
    final PersonalizeCardListener parent;

    PersonalizeCardConfirmListener(PersonalizeCardListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = PrefsUtil.getPrefs(parent.adapter.activity).edit();
        // For a per-forum card the key gets the forum id appended, for example
        // show_feed_personalize_tapatalk_card8 for id "8". parent.forum must be non-null on that
        // branch.
        if (parent.perForum) {
            editor.putLong("show_feed_personalize_tapatalk_card" + parent.forum.getForumId(), System.currentTimeMillis()).apply();
        } else {
            editor.putLong("show_feed_personalize_tapatalk_card", System.currentTimeMillis()).apply();
        }
        if (parent.adapter.listener != null) {
            // The position is read when yes is pressed, so the card is removed from where it sits
            // now.
            parent.adapter.listener.removeItemAt(parent.holder.getAdapterPosition());
        }
    }
}
