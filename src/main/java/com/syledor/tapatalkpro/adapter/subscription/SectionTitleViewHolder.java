package com.syledor.tapatalkpro.adapter.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

/**
 * The title row of a SubscriptionAdapter section (Forums or Topics).
 */
final class SectionTitleViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;

    SectionTitleViewHolder(SubscriptionAdapter adapter, View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.sectiontitle_text);
    }
}
