package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * The title text of a topic card.
 */
public class NewTitleTextView extends TtfTypeTextView {

    public NewTitleTextView(Context context) {
        super(context);
    }

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Deleted topics are struck through; topics with new posts are bold. */
    public void setTitleState(boolean deleted, boolean newPost) {
        setPaintFlags(deleted ? getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                : getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        setTypeface(newPost ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
