/*
 * Builds alert dialogs for inviting a forum user to chat. showInviteDialog stores the caller's
 * listener and picks one of three dialogs from the forum status. A login prompt appears when not
 * logged in, and a no-permission notice when private messages cannot be sent. Otherwise the invite
 * dialog appears, and its buttons report back through that listener. The custom title view is
 * inflated once, in the constructor.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;

public final class InviteUserDialog {

    /**
     * Package-visible so that the button listeners can read it; stays null until showInviteDialog
     * is called.
     */
    InviteDialogListener listener;
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private UserBean user;
    private ForumStatus forumStatus;

    public InviteUserDialog(Context context, ForumStatus forumStatus, UserBean user) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.user = user;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the dialog attaches it as its title.
        view = inflater.inflate(R.layout.chat_search_user_invite_dialog, null);
    }

    public final void showLoginPrompt() {
        String username = user.getForumUsername();
        // The username fills the placeholder in the login message string.
        String message = String.format(context.getResources().getString(R.string.chat_invite_pls_login), username);

        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.post_countdown_ok), new LoginPromptOkListener(this)).create()
                .show();
    }

    /**
     * The listener is saved before the checks, but only the invite dialog's buttons call it. The
     * OK buttons of the login and permission dialogs do not use it.
     */
    public final void showInviteDialog(InviteDialogListener listener) {
        this.listener = listener;
        if (!forumStatus.isLogin()) {
            showLoginPrompt();
        } else if (!forumStatus.isCanSendPm()) {
            showNoPermissionDialog();
        } else {
            String username = user.getForumUsername();
            // Two strings, each formatted with the username, are joined with no separator.
            String message = context.getResources().getString(R.string.not_yet_tappa, username)
                    + context.getResources().getString(R.string.chat_search_user_invite_dialog_description, username);

            new AlertDialog.Builder(context).setCustomTitle(view)
                    .setMessage(message)
                    .setPositiveButton(R.string.conversation_invite, new InviteConfirmListener(this))
                    .setNegativeButton(R.string.compose_not_now, new InviteCancelListener(this))
                    .create()
                    .show();
        }
    }

    public final void showNoPermissionDialog() {
        new AlertDialog.Builder(context)
                .setMessage(context.getResources()
                        .getString(R.string.chat_search_invite_no_permission_message))
                .setPositiveButton(context.getResources().getString(R.string.post_countdown_ok), new NoPermissionOkListener(this)).create()
                .show();
    }
}
