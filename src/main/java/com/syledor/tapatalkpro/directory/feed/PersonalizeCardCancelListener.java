/*
 * Negative button of the personalize card's dismiss dialog. It only closes the dialog, leaving the
 * card and preferences as they were.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

final class PersonalizeCardCancelListener implements DialogInterface.OnClickListener {
    final PersonalizeCardListener parent;

    PersonalizeCardCancelListener(PersonalizeCardListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.dismiss();
    }
}
