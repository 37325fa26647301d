/*
 * Shows a dialog with name and password boxes, sends them to the forum's "login" call, and handles
 * the reply as the engine's listener. showLogin must run before login, since it stores the
 * ForumStatus that login calls against and that the reply updates. A failed call, a reply that
 * isn't a map, or a status still not logged in each end in the same failure toast, with nothing
 * kept. The typed name and password wait in fields so the reply handler can store them on the
 * forum.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Asks for a forum account's name and password and signs it in to the forum (login). On success
 * the forum's status holds the login, the account is kept on the forum, and the event
 * "login_request" tells the open screens.
 */
public final class LoginDialogHelper implements EngineListener {
    private Activity activity;
    private ForumStatus forumStatus;
    private String username;
    private String password;
    private boolean loading;

    private LoginDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a fresh helper, so state from one sign-in never carries into another.
     */
    public static LoginDialogHelper getInstance(Activity activity) {
        return new LoginDialogHelper(activity);
    }

    public final void showLogin(ForumStatus status) {
        this.forumStatus = status;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameView = new EditText(activity);
        nameView.setHint(R.string.username);
        final EditText passwordView = new EditText(activity);
        passwordView.setHint(R.string.password);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(nameView);
        layout.addView(passwordView);
        // Either button closes the dialog; only the sign-in button goes on to login, with the
        // texts as typed.
        new AlertDialog.Builder(activity).setTitle(R.string.sign_in).setView(layout)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login(nameView.getText().toString(), passwordView.getText().toString());
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    final void login(String username, String password) {
        this.username = username;
        this.password = password;
        ArrayList<Object> params = new ArrayList<Object>();
        // The engine gets both texts as byte arrays in the platform's default charset.
        params.add(username.getBytes());
        params.add(password.getBytes());
        new TapatalkEngine(this, forumStatus, activity).call("login", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        Object reply = engineResponse.getResponse(true);
        if (!engineResponse.isSuccess() || !(reply instanceof HashMap)) {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The reply is stored before isLogin is asked, so the check reads the status as this reply
        // left it.
        forumStatus.setLoginInfo((HashMap<String, Object>) reply);
        if (!forumStatus.isLogin()) {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only after a confirmed login are the typed name and password written to the forum entry.
        forumStatus.tapatalkForum.setUserName(username);
        forumStatus.tapatalkForum.setPassword(password);
        ConversationManager.getInstance().setForumStatus(forumStatus);
        // Subscribers on the default EventBus learn through "forumid" which forum signed in.
        EventMessage message = new EventMessage("com.gcspublishing.beerforum|login_request");
        message.put("forumid", forumStatus.getId());
        EventBus.getDefault().post(message);
        // Redraws the options menu so it can reflect the signed-in state.
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
