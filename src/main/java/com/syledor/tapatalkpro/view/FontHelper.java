package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The text size a {@link TtfTypeTextView} adds to its own: flexible views grow or shrink by the
 * font size the user chose (pref "font_size_offset", in sp); fixed views keep their size.
 */
public class FontHelper {
    public enum ViewType {
        FIXED, FLEXIBLE
    }

    private final Context context;
    private ViewType viewType = ViewType.FIXED;

    public FontHelper(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /** The size to add, in pixels. */
    public float getTextSizeOffset() {
        if (viewType != ViewType.FLEXIBLE) {
            return 0f;
        }
        int sp = PrefsUtil.getPrefs(context).getInt("font_size_offset", 0);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
