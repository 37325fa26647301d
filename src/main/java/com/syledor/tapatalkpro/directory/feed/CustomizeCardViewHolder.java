/*
 * Holds the views of a customize card. The close icon, customize button and home background image
 * are package-visible for binding code. The content container is looked up but kept private, and
 * no listeners are attached here.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gcspublishing.beerforum.R;

public final class CustomizeCardViewHolder extends RecyclerView.ViewHolder {
    private View content;
    ImageView close;
    RelativeLayout customizeButton;
    ImageView homeBg;
    public CustomizeCardViewHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.ll_content);
        close = (ImageView) itemView.findViewById(R.id.card_close);
        customizeButton = (RelativeLayout) itemView.findViewById(R.id.btn_customize);
        homeBg = (ImageView) itemView.findViewById(R.id.iv_homebg);
    }
}
