/*
 * Asks the server to send the activation code again, but only when the session still needs
 * activation and has an email address, then records in preferences that a resend was requested.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonHttpRequest;
import com.syledor.tools.url.UrlBuilder;

public final class ActivationCodeResender {
	public static void resendActivationCode(Context context){
		UserSession idManager = UserSession.getInstance();
		if (!idManager.needsActivation() || StringUtil.isEmpty(
				idManager.getEmail())){
			return;
		}
		String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/resend_activation_code");
		new JsonHttpRequest(context).request(url, null);
		// The flag is written as soon as the request is issued; no result handler is passed, so
		// the outcome is never checked.
		PrefsUtil.getPrefs(context).edit().putString("email_resend_status", "1").apply();
	}
}
