/*
 * Caches the views of a profile-confirmation card, so binding code can fill them without repeated
 * lookups. The constructor only performs the lookups and sets no text, images or listeners.
 * cardLayout is private, while the close icon, title, content, button text and background are left
 * package-visible for the code that binds the card.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

public final class ConfirmProfileInfoViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout cardLayout;
    ImageView close;
    TextView title;
    TextView content;
    TextView buttonText;
    ImageView bg;
    public ConfirmProfileInfoViewHolder(View itemView) {
        super(itemView);
        cardLayout = (RelativeLayout) itemView.findViewById(R.id.feed_confirm_profileinfo_cardview_layout);
        close = (ImageView) itemView.findViewById(R.id.feed_confirm_profileinfo_cardview_close);
        title = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_title);
        content = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_content);
        buttonText = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_button_text);
        bg = (ImageView) itemView.findViewById(R.id.feed_confirm_profileinfo_bg);
    }
}
