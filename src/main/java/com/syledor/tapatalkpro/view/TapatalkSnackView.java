/*
 * A snack-bar style view inflated from a layout that shows a tip text and an optional action text;
 * clicking the action hides the view unless a listener is given. Tip and action strings come from
 * the first and second styleable attributes. Each setter stores its value, then calls updateViews,
 * which re-applies all state, so the setters may be called in any order.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.TapaTalkStyleables;
import com.syledor.tapatalkpro.util.StringUtil;

public class TapatalkSnackView extends FrameLayout {

    private String tipString;
    private String actionString;

    private TextView tipTextView;
    private TextView actionTextView;
    private OnClickListener actionListener;

    public TapatalkSnackView(Context context) {
        this(context, null);
    }

    public TapatalkSnackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapatalkSnackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                TapaTalkStyleables.TapatalkSnackView);
        tipString = a.getString(0);
        actionString = a.getString(1);
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.tapatalk_snack_layout, this, true);
        tipTextView = (TextView) findViewById(R.id.tapatalk_snack_tip_tv);
        actionTextView = (TextView) findViewById(R.id.tapatalk_snack_action_tv);
        updateViews();
    }

    /**
     * An empty tip leaves the tip view's current text as it is, while an empty action hides the
     * action view.
     */
    private void updateViews() {
        if (!(StringUtil.isEmpty(tipString))) {
            tipTextView.setText(tipString);
        }

        if (StringUtil.isEmpty(actionString)) {
            actionTextView.setVisibility(GONE);
        } else {
            actionTextView.setVisibility(VISIBLE);
            actionTextView.setText(actionString);

            // The listener is attached only while an action is shown, so a listener set before the
            // action string takes effect once the string arrives.
            if (actionListener == null) {
                actionTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TapatalkSnackView.this.setVisibility(GONE);
                    }
                });
            } else {
                actionTextView.setOnClickListener(actionListener);
            }
        }
    }

    public void setActionListener(OnClickListener actionListener) {
        // Passing null restores the default click behavior of hiding the whole view.
        this.actionListener = actionListener;
        updateViews();
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
        updateViews();
    }

    public void setTipString(String tipString) {
        this.tipString = tipString;
        updateViews();
    }
}
