/*
 * Holds one recommended-forum card. The constructor lays out the image slots and theme colours,
 * and wires three click actions: open the forum, follow it, or dismiss it. bind fills in text, the
 * follow button and images on each rebind. Every click handler maps the adapter position through
 * cardHolder.getRealPosition and reads cardHolder.forums, which is the same list
 * RecommendForumAdapter shows. Dismissing a card removes the forum locally through the card
 * holder's adapter, then sends the forum id in a signed request.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ForumFeedLauncher;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

public final class RecommendForumViewHolder extends RecyclerView.ViewHolder {
    final RecommendCardHolder cardHolder;
    private CardView cardView;
    private RoundedImageView forumIcon;
    private TextView forumName;
    private TextView followNumber;
    private TextView forumDes;
    private RelativeLayout followArea;
    private ImageView addIcon;
    private TextView followText;
    /**
     * The placeholder colour used while card images load. When darkTheme is true it is
     * background_topic_img_l, otherwise background_topic_img_d.
     */
    private int colorRes;

    private RelativeLayout removeArea;
    private RelativeLayout imageArea;

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;


    /**
     * type is the view type from RecommendForumAdapter.getItemViewType (0 to 3). Image-slot
     * visibility is set only here, because a holder is reused only for forums with the same view
     * type.
     */
    public RecommendForumViewHolder(RecommendCardHolder cardHolder, View itemView, int type) {
        super(itemView);
        this.cardHolder = cardHolder;
        cardView = (CardView) itemView.findViewById(R.id.feed_recommendforum_item_cardview_layout);
        forumIcon = (RoundedImageView) itemView.findViewById(R.id.feed_recommendforum_item_forumicon);
        forumName = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumname);
        followNumber = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forum_follownumber);
        forumDes = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumdes);
        followArea = (RelativeLayout) itemView.findViewById(R.id.feed_recommendforum_item_followarea);
        addIcon = (ImageView) itemView.findViewById(R.id.feed_recommendforum_item_addicon);
        followText = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_followtext);
        colorRes = cardHolder.darkTheme ? R.color.background_topic_img_l : R.color.background_topic_img_d;

        removeArea = (RelativeLayout) itemView.findViewById(R.id.feed_recommendforum_remove_area);
        imageArea = (RelativeLayout) itemView.findViewById(R.id.feed_recommendforum_imagearea);
        image1 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image1);
        image2 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image2);
        image3 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image3);

        // Type 0 hides the whole image area. Any other type shows the area plus that many leading
        // slots; for example, type 2 shows image1 and image2, and type 3 shows all three.
        if(type == 0) {
            imageArea.setVisibility(View.GONE);
        }else {
            imageArea.setVisibility(View.VISIBLE);
            if(type == 1) {
                image1.setVisibility(View.VISIBLE);
            }else if(type == 2) {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
            }else {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
            }
        }

        if(cardHolder.darkTheme) {
            cardView.setCardBackgroundColor(cardHolder.activity.getResources().getColor(R.color.background_white_l));
            forumName.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_black));
            followNumber.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_gray_a8));
            forumDes.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_gray_6e));
        } else {
            cardView.setCardBackgroundColor(cardHolder.activity.getResources().getColor(R.color.background_gray_2c));
            forumName.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
            followNumber.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
            forumDes.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
        }

        // Opens the forum tagged with channel "recommend".
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION means the holder is no longer attached to an adapter position, and the click
                // is dropped.
                int position = getAdapterPosition();
                if(position!=RecyclerView.NO_POSITION){
                    TapatalkForum forum = cardHolder.forums.get(cardHolder.getRealPosition(position));
                    if(forum!=null){
                        forum.setChannel("recommend");
                        forum.openTapatalkForum(cardHolder.activity);
                    }
                    // The event is tracked whenever the position is valid, even when the forum
                    // lookup gives null.
                    TapatalkTracker.getInstance().trackEvent("empty_recommend_card");
                }
            }
        });

        // Records a follow action, tagged FollowRecommendBlog for blog sites and
        // FollowRecommendForum otherwise, along with the site id. It then follows the forum
        // through ForumFeedLauncher with source "Feed".
        followArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if(position!=RecyclerView.NO_POSITION){
                    TapatalkForum forum = cardHolder.forums.get(cardHolder.getRealPosition(position));
                    if(forum!=null){
                        HashMap<String, String> map = new HashMap<String, String>();
                        String eventValueStr;
                        if(forum.getSiteType() == TapatalkForum.SITE_TYPE_BLOG)
                            eventValueStr = "FollowRecommendBlog";
                        else
                            eventValueStr = "FollowRecommendForum";
                        map.put("ActionType", eventValueStr);
                        map.put("SiteID", String.valueOf(forum.getId()));

                        TapatalkTracker.getInstance().trackAction(map, TapatalkTracker.TrackerType.ALL);
                        forum.setChannel("recommend");
                        ForumFeedLauncher subforumLauncher = new ForumFeedLauncher(cardHolder.activity, false);
                        subforumLauncher.setSource("Feed");
                        subforumLauncher.followForum(forum, String.valueOf(forum.getId()));

                        // Rebinds every card so bind asks FollowChecker again and the follow
                        // button shows the new state.
                        cardHolder.adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Removes the forum from the local list first (the adapter also persists the shortened
        // list), then notifies the server about the dismissed forum id. The request's response is
        // not handled here.
        removeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if(position!=RecyclerView.NO_POSITION){
                    final TapatalkForum forum = cardHolder.forums.get(cardHolder.getRealPosition(position));
                    if(forum!=null){
                        // If the card holder has no adapter, the local list stays unchanged, but
                        // the server request below is still sent.
                        if(cardHolder.adapter != null){
                            cardHolder.adapter.removeForum(forum);
                        }

                        Activity activity = cardHolder.activity;
                        String url = "https://api.forumhub.example/api/recommend/forums";
                        String fids = String.valueOf(forum.getId());
                        // The URL is signed first, and the fids pair is added after signing.
                        url = UrlBuilder.buildSignedUrl(activity, url);
                        url = UrlBuilder.appendPairs(url, new Object[]{"fids", fids});

                        new HttpTask(cardHolder.activity).request(url, null);
                    }
                }
            }
        });
    }

    /**
     * Runs on every rebind, so the icon, texts, follow state and images always come from the forum
     * now at this position. The follow state is looked up fresh through FollowChecker by forum id.
     */
    public void bind(TapatalkForum forum){
        ImageLoaderUtil.loadImage(cardHolder.activity, forum.getIconUrl(), forumIcon, cardHolder.defaultIcon);
        forumName.setText(forum.getName());
        forumDes.setText(forum.getDescription());

        boolean isFollowing = new FollowChecker().isFollowing(cardHolder.activity, forum.getId().intValue());

        if(isFollowing){
            followArea.setBackground(cardHolder.activity.getResources().getDrawable(R.drawable.feed_following_shap));
            addIcon.setImageResource(R.drawable.follow_added_icon);
            followText.setText(cardHolder.activity.getString(R.string.following).toUpperCase());
        }else {
            followArea.setBackground(cardHolder.activity.getResources().getDrawable(R.drawable.feed_newuser_guidance_quick_shap));
            addIcon.setImageResource(R.drawable.follow_add_icon);
            followText.setText(cardHolder.activity.getString(R.string.follow).toUpperCase());
        }

        // The followNumber view shows the forum's short URL.
        followNumber.setText(forum.getShortUrl());
        // Loads at most the first three image URLs into image1 to image3, using colorRes as the
        // placeholder. These slots match the ones the constructor made visible from the same list
        // size.
        if(forum.getForumImageUrlList().size() > 0)
            ImageLoaderUtil.loadImage(cardHolder.activity, forum.getForumImageUrlList().get(0), image1, colorRes);
        if(forum.getForumImageUrlList().size() > 1)
            ImageLoaderUtil.loadImage(cardHolder.activity, forum.getForumImageUrlList().get(1), image2, colorRes);
        if(forum.getForumImageUrlList().size() > 2)
            ImageLoaderUtil.loadImage(cardHolder.activity, forum.getForumImageUrlList().get(2), image3, colorRes);
    }
}
