/*
 * Holds the views that the sent-message image and text holders share, looked up once when the
 * holder is created. MyImageViewHolder and MyTextViewHolder extend this class and read these
 * fields directly in their own constructors and bind methods, so every id used here must be
 * present in both of their layouts.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

import java.util.ArrayList;

abstract class MyChatViewHolder extends ChatViewHolder {
    TextView time;
    ImageView avatar;

    ImageView sendFailed;
    ProgressBar progress;

    View likeListLayout;
    /**
     * Holds the first six like-list icons in layout order. The seventh icon and the count text are
     * kept in separate fields.
     */
    ArrayList<ImageView> myUserIcons = new ArrayList<>();

    ImageView myUserIcon7;
    TextView myUserNumber;

    /**
     * All lookups happen here once, so binding a recycled row never searches the view tree again.
     * The casts assume each id points at the widget type it is cast to.
     */
    public MyChatViewHolder(View v) {
        super(v);

        time = (TextView) v.findViewById(R.id.time);
        avatar = (ImageView) v.findViewById(R.id.avatar);

        sendFailed = (ImageView) v.findViewById(R.id.send_failed);
        progress = (ProgressBar) v.findViewById(R.id.progressbar);

        likeListLayout = v.findViewById(R.id.chat_my_likelist_layout);
        myUserIcons.add((ImageView) v.findViewById(R.id.my_user_icon1));
        myUserIcons.add((ImageView) v.findViewById(R.id.my_user_icon2));
        myUserIcons.add((ImageView) v.findViewById(R.id.my_user_icon3));
        myUserIcons.add((ImageView) v.findViewById(R.id.my_user_icon4));
        myUserIcons.add((ImageView) v.findViewById(R.id.my_user_icon5));
        myUserIcons.add((ImageView) v.findViewById(R.id.my_user_icon6));

        myUserIcon7 = (ImageView) v.findViewById(R.id.my_user_icon7);
        myUserNumber = (TextView) v.findViewById(R.id.my_user_number);
    }
}
