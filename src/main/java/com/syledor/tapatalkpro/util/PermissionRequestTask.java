package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.gcspublishing.beerforum.R;

/**
 * After a permission was denied: explains why it is needed and offers the app's system settings,
 * where it can be granted.
 */
public class PermissionRequestTask {
    /** The device accounts (for sign-in suggestions). */
    public static final int ACCOUNTS = 0;
    /** Storage (photos and downloads). */
    public static final int STORAGE = 2;

    private final Activity activity;
    private final int permission;

    public PermissionRequestTask(Activity activity, int permission) {
        this.activity = activity;
        this.permission = permission;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(permission == ACCOUNTS ? R.string.permission_accounts_message
                        : R.string.permission_storage_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
