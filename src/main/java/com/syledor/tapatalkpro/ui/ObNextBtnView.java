/*
 * A text view that centres its text and takes clicks, whichever constructor built it.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The "next" button at the bottom of the onboarding pages.
 */
public class ObNextBtnView extends AppCompatTextView {

    public ObNextBtnView(Context context) {
        // Passing null attributes runs the same setup as inflation from XML.
        this(context, null);
    }

    public ObNextBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
