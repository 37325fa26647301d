package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Makes the web addresses and e-mail addresses in a text tappable links.
 */
public class LinkUtil {

    /** Adds link spans to the text's addresses, keeping the links it already has. */
    public static Spannable linkify(Spannable text, Activity activity, String forumId, int type) {
        URLSpan[] existing = text.getSpans(0, text.length(), URLSpan.class);
        int[][] bounds = new int[existing.length][];
        for (int i = 0; i < existing.length; i++) {
            bounds[i] = new int[]{text.getSpanStart(existing[i]), text.getSpanEnd(existing[i])};
        }
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        for (int i = 0; i < existing.length; i++) {
            text.setSpan(existing[i], bounds[i][0], bounds[i][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static void setMovementMethod(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
