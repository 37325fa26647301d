/*
 * A text view that applies one of three type styles with fixed extra line spacing, keeps a base
 * text size in pixels, and adds a size offset from FontHelper on every size change. Construction
 * maps the XML typeface style to a type style, setTtfType switches it later, and setFlexible
 * changes the FontHelper view type, then re-applies the base size. It also clears a text selection
 * on the next touch down and collapses a missing selection to the start.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Adjusts line spacing, sets regular and medium styles,
 * and makes the text size flexible.
 */

public class TtfTypeTextView extends TextView {

    private Context context;
    /**
     * Base size in pixels before the FontHelper offset; zero until initAttributes runs.
     */
    private float textSize = 0;
    private FontHelper fontHelper = null;


    public TtfTypeTextView(Context context) {
        this(context, null);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public void setRoundedCorner(float radius) {
        setRoundedBackground(radius, -1 /* no color tint */);
    }

    /**
     * 0 is regular, 1 medium and 2 plain; other values change nothing.
     */
    public void setTtfType(int type){
        if(type== 0){
            applyRegularStyle();
        }
        else if(type == 1){
            applyMediumStyle();
        }
        else if(type == 2){
            applyPlainStyle();
        }
    }

    public final void setRoundedBackground(float radius, @ColorInt int color) {
        GradientDrawable roundedDrawable = new GradientDrawable();
        roundedDrawable.setCornerRadius(radius);
        // A color of -1 means no fill, so the drawable keeps its default color.
        if (color != -1 /* no color tint */) {
            roundedDrawable.setColor(color);
        }
        setBackground(roundedDrawable);
    }


    public final void setFixedPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Skipped in the layout editor, leaving context and fontHelper null there.
        if (!isInEditMode()) {
            this.context = context;
            textSize = getTextSize();
            fontHelper = new FontHelper(context, attrs);
            // A null typeface counts as normal; bold maps to medium, italic to plain, and
            // everything else, bold italic included, to regular.
            switch ((getTypeface() == null ? Typeface.NORMAL :getTypeface().getStyle())){
                case Typeface.BOLD:
                    applyMediumStyle();
                    break;
                case Typeface.ITALIC:
                    applyPlainStyle();
                    break;
                default:
                    applyRegularStyle();
                    break;
            }
        }
    }

    private void applyRegularStyle() {
        FontUtils.loadFonts(context);
        setTypeface( Typeface.DEFAULT);
        // Adds 2 pixels of extra spacing and a 1.1 line height multiplier; the following size call
        // re-applies the current FontHelper offset to the base size.
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void applyPlainStyle() {
        FontUtils.loadFonts(context);
        setTypeface(Typeface.DEFAULT);
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void applyMediumStyle() {
        FontUtils.loadFonts(context);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Each call adds 3 more pixels to the bottom padding, so repeated switches to medium add
        // up.
        setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(), getPaddingBottom() + 3);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super so the touch is handled with the selection already gone.
        if (getSelectionStart() != getSelectionEnd() && event.getActionMasked() ==
                MotionEvent.ACTION_DOWN) {
            // Resetting the text clears the current selection on touch down.
            CharSequence currentText = getText();
            setText(null);
            setText(currentText);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A -1 bound means no selection; instead of passing it on, the selection is collapsed to
        // offset 0 of spannable text.
        if (selStart == -1 || selEnd == -1) {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, 0, 0);
            }
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    public void setFlexible(FontHelper.ViewType viewType){
        fontHelper.setViewType(viewType);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // For example, 14 sp at a scaled density of 2 stores 28 pixels, and the text is drawn at
        // 28 plus the offset.
        textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize + fontHelper.getTextSizeOffset());
    }

    /** Set the default text size to the given value, interpreted as "scaled
     * density-independent" ("sp") */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
