package com.syledor.tapatalkpro.directory.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Binds one sent-message row and sends taps to onShow and long presses to onHide.
 */
final class PmViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView avatar;
    TextView usernameView;
    TextView timeView;
    TextView titleView;
    TextView contentView;
    TextView forumNameView;
    ImageView pointView;
    final PmAdapter adapter;

    /**
     * Constructor of PmViewHolder which will find and bind
     * all views displayed in view layout `notification_messagetab_layout`
     * with the corresponding fields. It sets the onClickListener for
     * the inflated view which call the adapter's listener onShow method
     * when got invoked. Also, it sets the onLongClickListener for the
     * inflated view which call the adapter's listener onHide method
     * when got invoked.
     *
     * @param adapter the adapter who create this holder
     * @param v the item view of this view holder
     */
    PmViewHolder(PmAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        avatar = (RoundedImageView) v.findViewById(R.id.notificationmessage_usericon);
        usernameView = (TextView) v.findViewById(R.id.notificationmessage_username);
        ThemeUtil.applyTextStyle((Context) adapter.context, usernameView);
        timeView = (TextView) v.findViewById(R.id.notificationmessage_time);
        titleView = (TextView) v.findViewById(R.id.notificationmessage_title);
        contentView = (TextView) v.findViewById(R.id.notificationmessage_content);
        forumNameView = (TextView) v.findViewById(R.id.notificationmessage_forumname);
        pointView = (ImageView) v.findViewById(R.id.notificationmessage_point);
        pointView.setImageResource(ThemeUtil.getDrawableId(adapter.context, R.drawable.topic_point, R.drawable.topic_point_dark));
        usernameView.setTextColor(adapter.context.getResources().getColor(ThemeUtil.getDrawableId(adapter.context,
                R.color.text_black_22, R.color.text_white)));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (PmViewHolder.this.adapter.listener != null) {
                    // The position is read at click time; NO_POSITION means the row is being
                    // removed or laid out, so the click is ignored.
                    int position = PmViewHolder.this.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        PmViewHolder.this.adapter.listener.onShow(position);
                    }
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {

                if (PmViewHolder.this.adapter.listener != null) {
                    int position = PmViewHolder.this.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        PmViewHolder.this.adapter.listener.onHide(position);
                    }
                }
                // Returns true, so the event is consumed and a normal click does not also fire.
                return true;
            }
        });

        contentView.setTextColor(
                ThemeUtil.getDrawableId(
                        adapter.context,
                        adapter.context.getResources().getColor(R.color.all_gray),
                        adapter.context.getResources().getColor(R.color.text_gray_cc)));
    }

    /**
     * Build a string of the usernames.
     *
     * @param context The Context to build string.
     * @param names a list contains all usernames.
     * @return up to the first three names, joined with ", " and the localized "and".
     */
    static String joinNames(Context context, ArrayList<String> names) {
        // Returns "" for null or empty; three or more names show only the first three, e.g. A, B
        // and C, and drop the rest.
        if (names == null || names.size() == 0) {
            return "";
        } else if (names.size() == 1) {
            return names.get(0);
        } else if (names.size() == 2){
            return names.get(0) + context.getString(R.string.notificationmsg_and) + names.get(1);
        } else {
            return names.get(0) + ", " + names.get(1) + context.getString(R.string.notificationmsg_and) + names.get(2);
        }
    }
}
