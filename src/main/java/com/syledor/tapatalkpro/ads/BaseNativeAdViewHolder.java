package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

/**
 * A native ad row: title, summary, image and call-to-action in an ad container that stays hidden
 * until an ad is bound.
 */
public abstract class BaseNativeAdViewHolder extends AdViewHolder {
    protected View adContainer;
    protected TextView titleView;
    protected TextView summaryView;
    protected ImageView imageView;
    protected TextView ctaView;

    public BaseNativeAdViewHolder(View root) {
        super(root);
        adContainer = root.findViewById(R.id.ad_container);
        titleView = (TextView) root.findViewById(R.id.ad_title);
        summaryView = (TextView) root.findViewById(R.id.ad_summary);
        imageView = (ImageView) root.findViewById(R.id.ad_image);
        ctaView = (TextView) root.findViewById(R.id.ad_cta);
    }

    /** The holder now shows its current ad: the container is shown and the row knows its holder. */
    protected void registerHolder(BaseNativeAdViewHolder holder) {
        holder.adContainer.setVisibility(View.VISIBLE);
        holder.itemView.setTag(holder);
    }
}
