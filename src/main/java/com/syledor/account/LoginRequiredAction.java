package com.syledor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.onboarding.ObEntryActivity;

/**
 * Asks a guest to sign in before an action that needs an account, and opens the sign-in entry
 * screen when they agree. The request code comes back to the activity when sign-in ends.
 */
public final class LoginRequiredAction {
    private final Activity activity;
    private final int requestCode;
    private final String dataFrom;

    public LoginRequiredAction(Activity activity, int requestCode, String dataFrom) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.dataFrom = dataFrom;
    }

    public final void start() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ob_sign_up_login_message)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, ObEntryActivity.class);
                        intent.putExtra("data_from", dataFrom);
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
