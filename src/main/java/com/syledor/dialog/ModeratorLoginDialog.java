/*
 * Builds a moderator sign-in dialog with a user name field, prefilled from the forum account's
 * stored user name, and a masked password field. Pressing OK sends the forum's login call with
 * what was typed. The engine's reply decides the outcome: on success the reply map becomes the
 * forum status's login info, and the callback is marked logged in and then told of success.
 * Otherwise the callback is marked logged out and a short toast reports the failure.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.moderator.login.ModeratorLoginCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks for a moderator's forum user name and password and signs in with them (the forum's
 * login), so the session that sent a moderator action gets moderator rights.
 */
public final class ModeratorLoginDialog {

    /**
     * Returns the dialog built but not shown, so the caller must call show(). Cancel has no
     * listener, so it only dismisses the dialog and the callback hears nothing.
     */
    public static AlertDialog create(final Activity activity, final ForumStatus forumStatus, final ModeratorLoginCallback callback) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText username = new EditText(activity);
        username.setHint(R.string.username);
        username.setText(forumStatus.tapatalkForum.getUserName());
        final EditText password = new EditText(activity);
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(username);
        layout.addView(password);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.moderator)
                .setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read when OK is pressed, not when the dialog is built, so
                        // edits made in the dialog are what get sent.
                        login(activity, forumStatus, callback, username.getText().toString(), password.getText().toString());
                    }
                }).create();
    }

    private static void login(final Activity activity, final ForumStatus forumStatus, final ModeratorLoginCallback callback,
                              String username, String password) {
        ArrayList<Object> params = new ArrayList<Object>();
        // Both values go to the engine as byte arrays, encoded by String.getBytes() with the
        // platform's default charset.
        params.add(username.getBytes());
        params.add(password.getBytes());
        new TapatalkEngine(new EngineListener() {
            @Override
            public void onEngineResponse(EngineResponse engineResponse) {
                Object response = engineResponse.getResponse();
                // All three checks must pass. A failed call, a reply that is not a map, or a map
                // whose result is false all take the failure branch.
                if (engineResponse.isSuccess() && response instanceof HashMap
                        && new MapReader((HashMap) response).getBoolean("result")) {
                    // The login info is stored before the callback runs, so onLoginSuccess already
                    // sees the updated forum status.
                    forumStatus.setLoginInfo((HashMap<String, Object>) response);
                    callback.setLoggedIn(true);
                    callback.onLoginSuccess();
                } else {
                    callback.setLoggedIn(false);
                    Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            }

            // This listener shows no progress: loading changes are ignored, and it reports neither
            // loading nor refreshing.
            @Override
            public void setLoading(boolean loading) {
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean isRefreshing() {
                return false;
            }
        }, forumStatus, activity).call("login", params);
    }
}
