/*
 * Shows one subforum row inside a SubforumRecommendHolder. The constructor finds the views,
 * applies colours based on darkMode, and wires two taps: the row opens the subforum, and the
 * follow icon subscribes or unsubscribes. Both taps look up the row's subforum through
 * recommendHolder.adapter.getSubforum. bind prefers the copy held in SubforumStore, keyed by forum
 * id and subforum id, so subscription changes made there appear on rebind. It then picks the row
 * icon from web and unread state and shows up to four preview images.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumActions;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.SubforumStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoaderUtil;

import java.util.List;

final class SubforumViewHolder extends RecyclerView.ViewHolder {
    final SubforumRecommendHolder recommendHolder;
    private ImageView followIcon;
    private TtfTypeTextView nameText;
    private TtfTypeTextView descText;
    private ImageView icon;
    private View divider;
    private LinearLayout imageArea;
    /**
     * Slot i is filled from imageIds[i], so both arrays must stay the same length.
     */
    private ImageView[] subforumImages = new ImageView[4];
    private int[] imageIds = new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4};

    public SubforumViewHolder(SubforumRecommendHolder s, View itemView)
    {
        super(itemView);
        recommendHolder = s;
        followIcon = (ImageView) itemView.findViewById(R.id.subforum_item_followicon);
        nameText = (TtfTypeTextView) itemView.findViewById(R.id.subforum_name);
        descText = (TtfTypeTextView) itemView.findViewById(R.id.subforum_des);
        icon = (ImageView)itemView.findViewById(R.id.subforum_icon);
        divider = itemView.findViewById(R.id.divider);
        imageArea = (LinearLayout) itemView.findViewById(R.id.imagearea);
        for(int i = 0; i < imageIds.length; i++) {
            subforumImages[i] = (ImageView) itemView.findViewById(imageIds[i]);
        }

        if(recommendHolder.darkMode) {
            itemView.setBackgroundColor(recommendHolder.activity.getResources().getColor(R.color.text_white));
            nameText.setTextColor(recommendHolder.activity.getResources().getColor(R.color.black_2c2e));
            descText.setTextColor(recommendHolder.activity.getResources().getColor(R.color.text_gray_99));
            divider.setBackgroundResource(R.color.grey_dcdc);
        }else {
            itemView.setBackgroundColor(recommendHolder.activity.getResources().getColor(R.color.black_2c2e));
            nameText.setTextColor(recommendHolder.activity.getResources().getColor(R.color.text_white));
            descText.setTextColor(recommendHolder.activity.getResources().getColor(R.color.text_gray_99));
            divider.setBackgroundResource(R.color.background_black_3e);
        }

        // Opens the subforum using the card holder's forumStatus. Positions past the end of the
        // list give null and are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if(position!=RecyclerView.NO_POSITION){
                    Subforum subforum = recommendHolder.adapter.getSubforum(position);
                    if(subforum!=null){
                        SubforumActions actions = new SubforumActions(recommendHolder.activity, recommendHolder.forumStatus);
                        actions.openSubforum(subforum);
                    }
                }
            }
        });

        // Toggles the subscription on the stored SubforumStore instance, chosen by its isSubscribe
        // state. The adapter is passed as the DataChangeListener, so onDataChanged rebinds the
        // rows afterwards.
        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if(position != RecyclerView.NO_POSITION){
                    Subforum subforum = recommendHolder.adapter.getSubforum(position);
                    subforum = SubforumStore.getSubforum(recommendHolder.forumStatus.tapatalkForum.getId().intValue(), subforum.getSubforumId());
                    if(subforum!=null && recommendHolder.forumStatus!=null){
                        if(!subforum.isSubscribe()) {
                            subforum.subscribedForum(recommendHolder.activity, recommendHolder.forumStatus, subforum, recommendHolder.adapter);
                        }else {
                            subforum.unsubsribedForum(recommendHolder.activity, recommendHolder.forumStatus, subforum, true, recommendHolder.adapter);
                        }
                    }
                }
            }
        });
    }

    /**
     * The forumstatus parameter drives the unread check. The store lookup uses
     * recommendHolder.forumStatus instead.
     */
    public void bind(ForumStatus forumstatus, Subforum subforum) {
        Subforum cachedSubforum = SubforumStore.getSubforum(recommendHolder.forumStatus.tapatalkForum.getId().intValue(), subforum.getSubforumId());
        if(cachedSubforum != null) {
            subforum = cachedSubforum;
        }
        nameText.setText(subforum.getName());
        descText.setText(subforum.getDescription());
        if(subforum.isSubscribe()) {
            followIcon.setImageResource(R.drawable.search_following);
        }else {
            followIcon.setImageResource(R.drawable.search_follow);
        }

        // A row counts as a web subforum when it has a URL and SubforumStore holds no entries for
        // it.
        boolean isWebPost = false;
        if(!StringUtil.isEmpty(subforum.getUrl())){
            List<?> subforumTopics = SubforumStore.getSubforums(subforum.getTapatalkForumId(), subforum.getSubforumId());
            if(StringUtil.isEmpty(subforumTopics)){
                isWebPost = true;
            }
        }

        // The new-post check runs only when forumstatus.isBB() is false; otherwise the row is
        // never marked as unread.
        boolean isHot = false;
        if(!forumstatus.isBB()){
            isHot = forumstatus.checkNewPost(subforum.getSubforumId());
        }

        // The web icon takes priority; the unread icon is used only for non-web subforums with new
        // posts.
        if(isWebPost){
            icon.setImageResource(R.drawable.web_subforum);
        }else {
            if(isHot){
                icon.setImageResource(R.drawable.subforums_unread);
            }else {
                icon.setImageResource(R.drawable.subforums);
            }
        }

        // The area is made visible first, because a recycled row may have hidden it. With 2
        // images, slots 0 and 1 are loaded and slots 2 and 3 become INVISIBLE, so spacing is kept.
        // With 0 images, the area and all slots are GONE. With more than 4 images, only the first
        // four are shown.
        imageArea.setVisibility(View.VISIBLE);
        for (int i=0; i< subforumImages.length; i++) {
            if (i > subforum.getImageList().size() - 1) {
                if(subforum.getImageList().size() == 0) {
                    imageArea.setVisibility(View.GONE);
                    subforumImages[i].setVisibility(View.GONE);
                }else {
                    subforumImages[i].setVisibility(View.INVISIBLE);
                }
            } else {
                subforumImages[i].setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(subforum.getImageList().get(i), subforumImages[i]);
            }
        }
    }
}
