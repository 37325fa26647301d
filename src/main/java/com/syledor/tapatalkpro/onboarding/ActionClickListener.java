package com.syledor.tapatalkpro.onboarding;

import android.view.View;
import android.view.ViewParent;

import com.syledor.tapatalkpro.view.TapatalkSnackView;

/**
 * A tap on a snack bar's action, handed on with the bar it belongs to.
 */
public abstract class ActionClickListener implements View.OnClickListener {

    public abstract void onActionClick(TapatalkSnackView snackView);

    @Override
    public void onClick(View v) {
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof TapatalkSnackView)) {
            parent = parent.getParent();
        }
        onActionClick((TapatalkSnackView) parent);
    }
}
