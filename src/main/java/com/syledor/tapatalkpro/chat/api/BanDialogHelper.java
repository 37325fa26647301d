/*
 * Runs the moderator ban flow in a chat room and sends the resulting ban requests. showBanDialog
 * asks for confirmation by the user's name; it then either posts a ban at once or, when the
 * thread's role value is above 1, opens a two-step delete-messages dialog chain. Each dialog
 * dismisses itself before it acts, and every ban goes through postBanRequest, whose boolean result
 * is shown as a toast. The Context from the constructor is used for all dialogs, string lookups,
 * toasts and HttpTask instances. The three post methods handle the response in the same way.
 */
package com.syledor.tapatalkpro.chat.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.ForumUrls;

public final class BanDialogHelper {

    /**
     * Package-private and not final, so it is set by the constructor but can be reassigned from
     * within the package.
     */
    Context context;

    public BanDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * The only message is the user's name, with Cancel and Ban buttons. The callback parameter is
     * not passed on: the direct path reports only by toast, and the delete path is started with a
     * null callback.
     */
    @Deprecated
    public final void showBanDialog(final BThread thread, final BUser user, final BanResultCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String message = user.getName();
        builder.setMessage(message);
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getString(R.string.ban),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // getRole() is unboxed, so a role of 2 or more opens the delete-messages
                        // dialogs and a role of 0 or 1 posts the ban at once.
                        if (thread.getRole().intValue() > 1) {
                            // the delete dialogs are shown without a result callback
                            showDeleteMessagesDialog(thread, user, null);
                        } else {

                            // The two URLs differ only in an extra trailing empty-string argument,
                            // used when the thread's entity ID starts with "Supreme-Court"; both
                            // pass false for the two boolean flags.
                            String banUrl = "";
                            if (null != thread && thread.getEntityID() != null && thread.getEntityID().startsWith("Supreme-Court")) {
                                banUrl = ForumUrls.getBanUserUrl(context, thread.getEntityID(), user.getEntityID(), false, false, "");
                            } else {
                                banUrl = ForumUrls.getBanUserUrl(context, thread.getEntityID(), user.getEntityID(), false, false);
                            }
                            // Here the result only picks the toast: the baned string on success,
                            // ban_user_failed otherwise.
                            postBanRequest(banUrl, new BanResultCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        Toast.makeText(context, R.string.baned, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                }
        );
        AlertDialog dialog = builder.create();
        // The title feature must be requested before show(), which is why each dialog is created,
        // adjusted and then shown in this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Second step for higher roles, using the confirm_del_msg text with the user's name. Agree
     * opens the final confirmation and passes the callback on; the neutral button posts a ban
     * straight away; Cancel only dismisses.
     */
    private void showDeleteMessagesDialog(final BThread thread, final BUser user, final BanResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.confirm_del_msg,
                user.getName()));
        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(context.getString(R.string.del_message_agree),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        showConfirmDeleteDialog(thread, user, callback);
                    }
                }
        );
        builder.setNeutralButton(context.getString(R.string.del_message_neutral),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Builds the same URL as the direct ban path, with both flags false, and
                        // reports only by toast; the callback is not used on this branch.
                        postBanRequest(ForumUrls.getBanUserUrl(context, thread.getEntityID(), user.getEntityID(), false, false), new BanResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    Toast.makeText(context, R.string.baned, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Final step of the chain and the only place that builds the ban URL with the first flag set
     * to true. After the toast, the result is forwarded to the callback.
     */
    private void showConfirmDeleteDialog(final BThread thread, final BUser user, final BanResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.confirm_del_msg2,
                user.getName()));
        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(context.getString(R.string.del_message_agree),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        postBanRequest(ForumUrls.getBanUserUrl(context, thread.getEntityID(), user.getEntityID(), true, false), new BanResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    Toast.makeText(context, R.string.baned, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                                }
                                // The callback is null when the chain started from showBanDialog,
                                // so in that case only the toast appears.
                                if(null != callback) {
                                    callback.onResult(success);
                                }
                            }
                        });
                    }
                });
        AlertDialog dialog1 = builder.create();
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.show();
    }

    /**
     * Success means a response whose status is true. The callback may be null.
     */
    public final void postDeleteRequest(String deleteUrl, final BanResultCallback callback) {

        // The request is sent even when the callback is null; the response is then parsed and
        // dropped. A null parse result counts as failure.
        final HttpTask httpTask = new HttpTask(context);
        httpTask.request(deleteUrl, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (callback != null) {
                    callback.onResult(response != null && response.isSuccess());
                }
            }
        });
    }

    /**
     * Same success rule as postDeleteRequest: a response whose status is true.
     */
    public final void postUnbanRequest(String url, final BanResultCallback callback) {
        // The response is handled exactly as in postDeleteRequest; only the URL passed in differs.
        final HttpTask httpTask = new HttpTask(context);
        httpTask.request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (callback != null) {
                    callback.onResult(response != null && response.isSuccess());
                }
            }
        });
    }

    /**
     * Same success rule as postDeleteRequest: a response whose status is true.
     */
    public final void postBanRequest(String url, final BanResultCallback callback) {
        // The ban dialogs call this with their own callbacks, which only show toasts, apart from
        // the final confirmation, which also forwards the result.
        final HttpTask httpTask = new HttpTask(context);
        httpTask.request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (callback != null) {
                    callback.onResult(response != null && response.isSuccess());
                }
            }
        });
    }
}
