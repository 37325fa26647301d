/*
 * Holds the OK-button row for the tab customization adapter; the button view is looked up once at
 * construction and kept alongside the adapter reference.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

public final class HomeMoreTabViewHolder extends RecyclerView.ViewHolder {
    final CustomizationTabAdapter adapter;
    TextView okButton;

    public HomeMoreTabViewHolder(CustomizationTabAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        okButton = (TextView) view.findViewById(R.id.home_moretab_ok_button);
    }
}
