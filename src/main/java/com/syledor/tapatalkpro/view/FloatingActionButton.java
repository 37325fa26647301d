/*
 * An image button that, on each change of visibility, starts the show animation when it becomes
 * visible and the hide animation otherwise, and then applies the change. Both animations are
 * optional and are set from outside.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/**
 * A round action button that plays its show and hide animations when its visibility changes.
 */
public class FloatingActionButton extends AppCompatImageButton {
    private Animation showAnimation;
    private Animation hideAnimation;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setHideAnimation(Animation animation) {
        hideAnimation = animation;
    }

    @Override
    public void setVisibility(int visibility) {
        // Setting the same visibility again plays nothing, so repeated calls don't restart an
        // animation. A change from GONE to INVISIBLE still counts as a change and plays the hide
        // animation.
        if (visibility != getVisibility()) {
            Animation animation = visibility == View.VISIBLE ? showAnimation : hideAnimation;
            if (animation != null) {
                startAnimation(animation);
            }
        }
        super.setVisibility(visibility);
    }
}
