package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The short content preview text of a topic card.
 */
public class ShortContentView extends TtfTypeTextView {

    public ShortContentView(Context context) {
        super(context);
    }

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
