/*
 * Collects the names of the given tags, then joins and URL-encodes them into one tags parameter of
 * a signed request sent with HttpTask. A spinner is shown while the request runs when showProgress
 * is on and the context is an Activity. It is dismissed when any result arrives.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

/**
 * Adds interest tags to the user's account on the server.
 */
public final class InterestTagAction {
    private Context context;
    /**
     * On by default; the dialog needs an Activity context, so other contexts never show one.
     */
    private boolean showProgress = true;

    public InterestTagAction(Context context) {
        this.context = context;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void addTags(ArrayList<InterestTag> tags) {
        // An empty list sends no request.
        if (tags.isEmpty()) {
            return;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (InterestTag tag : tags) {
            names.add(tag.getTag());
        }
        final ProgressDialog progress = showProgress && context instanceof Activity
                ? ProgressDialog.show(context, null, null, true) : null;
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/interest/add");
        new HttpTask(context).request(url + "&tags=" + StringUtil.encode(StringUtil.join(names)), new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                // The result is not read; this only closes the dialog when one was shown.
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });
    }
}
