package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gcspublishing.beerforum.R;
import com.google.android.gms.plus.model.people.Person;

/**
 * The "please wait" dialog of the account screens. On the sign-in screens it also drives the
 * social sign-in: it starts Google's, swaps the Google token for an app session, and reports the
 * outcome to its AuthResultListener.
 */
public class LoadingDialog extends ProgressDialog {
    private final Activity activity;
    private AuthResultListener authResultListener;

    public LoadingDialog(Activity activity) {
        this(activity, R.string.loading);
    }

    public LoadingDialog(Activity activity, int messageResId) {
        super(activity);
        this.activity = activity;
        setMessage(activity.getString(messageResId));
        setIndeterminate(true);
        setCancelable(false);
    }

    public void setAuthResultListener(AuthResultListener listener) {
        this.authResultListener = listener;
    }

    /** Connects the Google client; its token comes back to the helper's GoogleSignInListener. */
    public void signInWithGoogle(GoogleSignInHelper helper) {
        helper.connect();
    }

    public void signInWithGoogleToken(String token, String email, Person person) {
        new TapatalkIdSignHelper(activity).startOAuthSignIn(token, email,
                TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT, null, null, false, authResultListener);
    }

    /** Facebook's login SDK is not part of this build: no account can be had from it, and the user is told so. */
    public void signInWithFacebook(Fragment fragment) {
        new AlertDialog.Builder(activity).setMessage(R.string.facebook_signin_unavailable)
                .setPositiveButton(android.R.string.ok, null).show();
        if (authResultListener != null) {
            authResultListener.onResult(false, null);
        }
    }

    /** The social sign-in screens report through their own listeners; nothing is left to read here. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
