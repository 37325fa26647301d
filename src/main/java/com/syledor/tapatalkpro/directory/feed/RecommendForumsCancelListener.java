/*
 * Negative button of the recommended-forums dismiss dialog. It closes the dialog and keeps the
 * card.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

final class RecommendForumsCancelListener implements DialogInterface.OnClickListener {
    final RecommendForumsDismissListener parent;

    RecommendForumsCancelListener(RecommendForumsDismissListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.dismiss();
    }
}
