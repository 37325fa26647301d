/*
 * Row holder that clears all padding from its inflated view and binds nothing itself.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PaddedViewHolder extends RecyclerView.ViewHolder {
    public PaddedViewHolder(View view) {
        super(view);
        view.setPadding(0, 0, 0, 0);
    }
}
