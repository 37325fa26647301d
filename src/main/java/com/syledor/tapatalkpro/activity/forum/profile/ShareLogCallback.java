package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;

import com.syledor.tools.net.BackgroundTask;

/**
 * Ends the log request sent when an image is shared; its reply is not used.
 */
final class ShareLogCallback extends BackgroundTask {
    ShareLogCallback(Activity activity) {
    }

    @Override
    public void onResult(Object result) {
    }
}
