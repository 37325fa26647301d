/*
 * Holds a group title row for PeopleAdapter. Its background, divider and text colors are set once
 * here, so binding only changes the text and the divider's visibility.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    View dividerView;
    View rootView;
    TtfTypeTextView titleText;

    public TitleViewHolder(View view) {
        super(view);
        this.rootView = view;
        this.titleText = (TtfTypeTextView) view.findViewById(R.id.title_name);
        // onBindViewHolder sets the divider's visibility for each row; only its color is set here.
        this.dividerView = view.findViewById(R.id.v_top_divider);
        this.rootView.setBackgroundResource(R.color.background_gray_f0);
        this.dividerView.setBackgroundResource(R.color.grey_dcdc);
        this.titleText.setTextColor(this.titleText.getContext().getResources().getColor(R.color.text_black));
    }
}
