package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

/**
 * Makes an app account for this device with no sign-up step, so that onboarding choices can be
 * kept on the server before the user signs up.
 */
public class SilentJoinAction {
    private final Context context;

    public SilentJoinAction(Context context) {
        this.context = context;
    }

    public void join(String deviceId, final ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId == null ? "" : deviceId);
        // the onboarding picks kept until an account exists (TapatalkIdSignHelper.finishOnboarding)
        params.put("fids", PrefsUtil.getPrefs(context).getString(PrefsUtil.OB_FOLLOWED_FORUM_IDS, ""));
        params.put("followee_ids", OnboardingPrefs.getPrefs().getString("FOLLOWEE_IDS", ""));
        params.put("tags", OnboardingPrefs.getSelectedTags());
        new HttpTask(context).post(UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/silent_join"),
                params, new BackgroundTask() {
                    @Override
                    public void onResult(Object result) {
                        callback.onResponse(ApiResponse.parse(result));
                    }
                });
    }
}
