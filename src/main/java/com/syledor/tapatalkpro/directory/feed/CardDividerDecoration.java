/*
 * Reserves a fixed gap beside each non-ad card in a RecyclerView and paints the theme's divider
 * color into it. The CardPositionStatus passed in picks the side. getItemOffsets puts the gap
 * above the child for margin_top and below it otherwise, and onDrawOver paints below the child for
 * margin_bottom and above it otherwise. Ad rows get no gap and no paint. Both methods size the gap
 * with the same StringUtil.dpToPx(context, 12) call, so a change to one must be matched in the
 * other to keep the band inside the gap.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.ads.AdViewHolder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.StringUtil;

public final class CardDividerDecoration extends RecyclerView.ItemDecoration {
    private boolean dividerOverridden = false;
    private CardPositionStatus cardPosition;
    private Context context;
    private Drawable divider;

    public CardDividerDecoration(Context context, CardPositionStatus cardPosition) {
        this.cardPosition = cardPosition;
        this.context = context;
        // The color is read once here; a later theme switch does not change it unless
        // setLightDivider is called.
        if(ThemeSettings.isLightTheme(this.context)) {
            this.divider = context.getResources().getDrawable(R.color.list_divider_l);
        } else {
            this.divider = context.getResources().getDrawable(R.color.list_divider_d);
        }

    }

    /**
     * Swaps in the light-theme divider color and sets dividerOverridden; the new color takes
     * effect on the next onDrawOver pass.
     */
    public final void setLightDivider(boolean light) {
        this.dividerOverridden = true;
        this.divider = this.context.getResources().getDrawable(R.color.list_divider_l);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Ad rows get a zero offset, which matches onDrawOver skipping them.
        if(RecyclerViewAdapterUtils.getViewHolder(view) instanceof AdViewHolder) {
            outRect.set(0, 0, 0, 0);
        } else if(CardPositionStatus.margin_top == this.cardPosition) {
            outRect.set(0, StringUtil.dpToPx(this.context, 12.0F), 0, 0);
        } else {
            outRect.set(0, 0, 0, StringUtil.dpToPx(this.context, 12.0F));
        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        try {
            int childCount = parent.getChildCount();
            // The band spans the content width between the parent's left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            for(int index = 0; index < childCount; ++index) {
                View child = parent.getChildAt(index);
                if(!(RecyclerViewAdapterUtils.getViewHolder(child) instanceof AdViewHolder)) {
                    child.getLayoutParams();
                    int top;
                    int bottom;
                    // Example: with margin_bottom, a child whose bottom is at 300 px and a gap of
                    // 24 px gets a band from 300 to 324, inside the space getItemOffsets left
                    // below it.
                    if(CardPositionStatus.margin_bottom == this.cardPosition) {
                        top = child.getBottom();
                        bottom = StringUtil.dpToPx(this.context, 12.0F) + top;
                    } else {
                        top = child.getTop() - StringUtil.dpToPx(this.context, 12.0F);
                        bottom = child.getTop();
                    }

                    this.divider.setBounds(left, top, right, bottom);
                    this.divider.draw(canvas);
                }
            }
        } catch (Exception e) {}
    }
}
