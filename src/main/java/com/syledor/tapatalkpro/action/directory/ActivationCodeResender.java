package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkIdManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonHttpRequest;
import com.syledor.tools.url.UrlBuilder;

public final class ActivationCodeResender {
	public static void resendActivationCode(Context context){
		TapatalkIdManager idManager = TapatalkIdManager.getInstance();
		if (!idManager.needsActivation() || StringUtil.isEmpty(
				idManager.getEmail())){
			return;
		}
		String url = UrlBuilder.build(context, "https://search.forumapp.example/api/user/resend_activation_code");
		new JsonHttpRequest(context).request(url, null);
		PrefsUtil.getDefaultPrefs(context).edit().putString("email_resend_status", "1").apply();
	}
}
