/*
 * Turns a finger lift on a URLSpan into an onClick call with that span's URL and consumes the
 * event. Any other touch, or a lift off a link, goes to LinkMovementMethod as usual.
 */
package com.syledor.tools.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link taps in a text view go to {@link #onClick(TextView, String)} with the link's URL, instead
 * of opening the link.
 */
public abstract class LinkClickMovementMethod extends LinkMovementMethod {

    public abstract void onClick(TextView widget, String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The touch is moved from view space into layout space by taking off padding and
            // adding scroll. For example, x=100 with left padding 16 and no scroll maps to layout
            // x=84.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // When links overlap at this offset, only the first one is used.
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0) {
                onClick(widget, links[0].getURL());
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
