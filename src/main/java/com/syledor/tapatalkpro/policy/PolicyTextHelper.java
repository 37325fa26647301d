package com.syledor.tapatalkpro.policy;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

/**
 * The "you agree to the terms and the privacy policy" line of the sign-in and sign-up screens,
 * with both as links.
 */
public class PolicyTextHelper {
    private static final String TERMS_URL = "https://www.forumapp.example/terms";
    private static final String PRIVACY_URL = "https://www.forumapp.example/privacy";

    public static void setPolicyText(Context context, TextView textView) {
        textView.setText(Html.fromHtml(context.getString(R.string.policy_text, TERMS_URL, PRIVACY_URL)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
