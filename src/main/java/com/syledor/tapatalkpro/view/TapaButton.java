package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button (sign-in cards and the like).
 */
public class TapaButton extends AppCompatButton {

    public TapaButton(Context context) {
        super(context);
    }

    public TapaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
