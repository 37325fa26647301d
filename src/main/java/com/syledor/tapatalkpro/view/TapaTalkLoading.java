/*
 * Builds a centered loading indicator from a progress bar and, for some styles, a loading label.
 * Style 0 shows a small bar with vertical padding, 1 puts the label to the right of the small bar,
 * 2 shows a big bar, and 3 stacks a big bar over the label; any other value leaves the view empty.
 * The style comes from the two-argument code constructor or from the first styleable attribute,
 * defaulting to 1, and initLayout then runs once.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.TapaTalkStyleables;

public class TapaTalkLoading extends LinearLayout {

    /**
     * Read only by initLayout at construction; changing it later would not rebuild the children.
     */
    private int style = 0;// 0=justprogressbar,1=progressbar+text,2=justprogressbar,3=progressbar+text

    private ProgressBar progressBar;
    private TextView textView;
    
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Returns null for styles 0 and 2, and both getters return null for unknown styles, since
     * initLayout creates no views then.
     */
    public TextView getTextView() {
        return textView;
    }

    public TapaTalkLoading(Context context, int style) {
        super(context);
        this.style = style;
        initLayout();
    }

    public TapaTalkLoading(Context context) {
        // The null resolves to the AttributeSet overload, so an instance built this way gets the
        // attribute default, style 1.
        this(context, null);
    }

    public TapaTalkLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapaTalkLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                TapaTalkStyleables.TapaTalkLoading);
        // With no attributes or no value set, the style falls back to 1, small bar plus label.
        style = a.getInt(0, 1);
        a.recycle();
        initLayout();
    }
    
    private void initLayout() {
    	setGravity(Gravity.CENTER);
        // Each branch creates and adds new children, so a second run would add duplicates.
        switch (style) {
        case 0:
            setPadding(0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
        	progressBar = new ProgressBar(getContext());
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.small_loading_progress), getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));
            addView(progressBar);
            break;
        case 1:
        	setPadding(0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
        	progressBar = new ProgressBar(getContext());
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.small_loading_progress), getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));

            textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(
            		LayoutParams.WRAP_CONTENT,
            		LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setText(getContext().getString(R.string.loading));
            addView(progressBar);
            // Left padding separates the label from the bar in LinearLayout's default horizontal
            // orientation.
            textView.setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_between), 0, 0, 0);
            addView(textView);
            break;
        case 2:
			progressBar = new ProgressBar(getContext());
	        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
	        		getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
	        		getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));
            addView(progressBar);
        	break;
        case 3:
        	// Vertical orientation puts the label under the big bar; styles 2 and 3 keep the
        	// view's own padding.
        	setOrientation(VERTICAL);
			progressBar = new ProgressBar(getContext());
	        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
	        		getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
	        		getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));
			textView = new TextView(getContext());
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setText(getContext().getString(R.string.loading));
			addView(progressBar);
            addView(textView);
            break;
        default:
            break;
        }
    }


    /**
     * Fits the view as a list row: full width and the given pixel height, replacing any earlier
     * layout params; gravity becomes horizontal only, so the content sits at the top of the row.
     */
    public void setHeightInAbsListView(int height) {
    	setGravity(Gravity.CENTER_HORIZONTAL);
    	setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
