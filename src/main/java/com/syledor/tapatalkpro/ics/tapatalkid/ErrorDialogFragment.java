/*
 * Builds a dialog from Google Play services for the status code in the "dialog_error" argument,
 * which the caller must set.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Shows why Google sign-in can't connect (the "dialog_error" argument), as Play services words it.
 */
public class ErrorDialogFragment extends DialogFragment {
    final GoogleSignInHelper helper;

    /**
     * The framework recreates fragments through a public no-argument constructor, which leaves
     * helper null.
     */
    public ErrorDialogFragment() {
        this.helper = null;
    }

    public ErrorDialogFragment(GoogleSignInHelper helper) {
        this.helper = helper;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return GoogleApiAvailability.getInstance().getErrorDialog(getActivity(),
                getArguments().getInt("dialog_error"), 9003, null);
    }
}
