/*
 * Caches the title and icon views of one inflated action row, plus its owning adapter, so
 * MoreActionAdapter.getView can refill a recycled row without looking the views up again.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

final class ActionViewHolder {
	
	final MoreActionAdapter adapter;
    
    TextView titleText;
    ImageView iconView;

	ActionViewHolder(MoreActionAdapter adapter, View view) {
		this.adapter = adapter;
		titleText = (TextView) view.findViewById(R.id.item_name);
		iconView = (ImageView) view.findViewById(R.id.item_icon);
	}
}
