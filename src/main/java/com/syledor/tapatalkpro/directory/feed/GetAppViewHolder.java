/*
 * Shows a card that promotes an app and opens an app store page when its button is pressed. The
 * constructor keeps the host activity, looks up the views and attaches the button listener. A
 * click records an analytics event and then calls openUrl, which starts a VIEW intent from the
 * kept activity.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class GetAppViewHolder extends RecyclerView.ViewHolder {
    ImageView close;
    View getAppBg;
    TtfTypeTextView description;
    Activity activity;
    private RelativeLayout getAppButton;
    public GetAppViewHolder(final Activity activity, final ForumStatus status, View itemView) {
        super(itemView);
        this.activity = activity;
        getAppBg = itemView.findViewById(R.id.rl_getapp_bg);
        description = (TtfTypeTextView) itemView.findViewById(R.id.tv_getapp_description);
        getAppButton = (RelativeLayout) itemView.findViewById(R.id.btn_getapp);
        close = (ImageView) itemView.findViewById(R.id.card_close);
        getAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before the store page opens, so it is recorded even when no
                // app can handle the link.
                TapatalkTracker.getInstance().trackEvent("Feed_Activity View: Card", "CardType", "GetByoAppCard");
                Activity hostActivity = GetAppViewHolder.this.activity;
                StringUtil.checkMarket();
                openUrl("market://details?id=com.example.forumapp");
            }
        });
    }

    /**
     * Parses the string into a URI and starts a VIEW activity for it. Any exception, such as
     * ActivityNotFoundException when no app handles the scheme, is caught and printed, so a failed
     * launch does not crash the feed.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
