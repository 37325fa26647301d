/*
 * Builds a horizontal row in code: an icon, a message and a close icon, centred vertically. The
 * message takes all the width the two icons leave. The setters change only the icon, the text and
 * what a tap on the close icon does.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip bar: an icon, a message and a close button.
 */
public class TapatalkTipView extends LinearLayout {
    private final ImageView iconView;
    private final TextView messageView;
    private final ImageView closeView;

    /** Called when the tip's close button is tapped. */
    public abstract static class CloseClickListener implements View.OnClickListener {
        /**
         * Subclasses put the close action here. onClick calls it and ignores which view was
         * clicked.
         */
        public abstract void click();

        @Override
        public void onClick(View v) {
            click();
        }
    }

    public TapatalkTipView(Context context) {
        this(context, null);
    }

    public TapatalkTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        closeView = new ImageView(context);
        // The close icon is the platform's built-in cancel drawable, so it needs no app resource.
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(iconView);
        // Zero width with weight 1 gives the message all the space between the two icons.
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(closeView);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    /**
     * Takes any click listener, including a CloseClickListener.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
