/*
 * Backs a feed RecyclerView with one list of plain objects. Three marker strings stand for a small
 * loading row, a full-screen loading row and an empty-state row, and ForumAdController entries
 * stand for ads. getItemViewType turns the markers into 1000, 1001 and 1002, lets each ad
 * controller supply its own layout type, and returns the default type for anything else.
 * onCreateViewHolder builds a holder per type, wrapping ad layouts in a new FrameLayout, and
 * onBindViewHolder fills only the empty-state and ad rows. The loading and empty helpers add or
 * remove markers and notify the view, while addItems and hideFullScreenLoading change the list
 * without any notify call.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ads.AdViewHolder;
import com.syledor.tapatalkpro.ads.BannerViewHolder;
import com.syledor.tapatalkpro.ads.CtaNativeAdViewHolder;
import com.syledor.tapatalkpro.ads.DefaultViewHolder;
import com.syledor.tapatalkpro.ads.DfpBigImageViewHolder;
import com.syledor.tapatalkpro.ads.DfpDetailViewHolder;
import com.syledor.tapatalkpro.ads.FacebookBigImageViewHolder;
import com.syledor.tapatalkpro.ads.FacebookDetailViewHolder;
import com.syledor.tapatalkpro.ads.ForumAdController;
import com.syledor.tapatalkpro.ads.FlurryDetailViewHolder;
import com.syledor.tapatalkpro.util.ThemeUtil;

import java.util.ArrayList;

public class FeedListAdapter extends RecyclerView.Adapter {
    /**
     * The methods below compare against the same literal strings and numbers rather than these
     * fields, so changing a value here needs the matching literal changed too.
     */
    public final String loadingTag = "tapatalk_loading";
    public final String fullScreenLoadingTag = "full_screen_loading";
    public final String noDataTag = "nodata_view";
    public final int loadingViewType = 1000;
    public final int fullScreenLoadingViewType = 1001;
    public final int noDataViewType = 1002;
    /**
     * Shared by every method through getItems; volatile covers only the reference, not the list's
     * contents.
     */
    private volatile ArrayList<Object> items = new ArrayList<>();
    /**
     * Chooses the empty-state text and icon in onBindViewHolder; only setEmptyTab sets it.
     */
    private String tabType = "";
    private Activity activity;
    private LayoutInflater inflater;

    public FeedListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Covers the eight codes 2000 to 2007, and each of them has its own branch in
     * onCreateViewHolder.
     */
    public static boolean isAdViewType(int viewType) {
        return viewType == 2000 || viewType == 2001 || viewType == 2002 || viewType == 2003 || viewType == 2004 || viewType == 2005 || viewType == 2006 || viewType == 2007;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
     */
    public Object getItem(int position) {
        return this.getItems().get(position);
    }

    public final void setEmptyTab(String tabType) {
        this.tabType = tabType;
        // After clear the list cannot hold the marker, so the check always passes and the tab ends
        // with the single nodata_view row and a full refresh.
        this.getItems().clear();
        if(!this.getItems().contains("nodata_view")) {
            this.getItems().add("nodata_view");
            this.notifyDataSetChanged();
        }

    }

    public void addItems(ArrayList<Object> list) {
        // No notify call is made here, so the RecyclerView shows the new items only after the
        // caller notifies it.
        this.getItems().addAll(list);
    }

    @Override
    public int getItemCount() {
        return this.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = this.getItems().get(position);
        // Strings other than the three markers, and objects of any other class, fall through to
        // the default type, which RecyclerView.Adapter gives as 0 and onCreateViewHolder maps to a
        // big loading row.
        if(item instanceof String) {
            if("tapatalk_loading".equals(item)) {
                return 1000;
            }

            if("full_screen_loading".equals(item)) {
                return 1001;
            }

            if("nodata_view".equals(item)) {
                return 1002;
            }
        } else if(item instanceof ForumAdController) {
            // The controller's layout type must be one of isAdViewType's codes for
            // onCreateViewHolder to build an ad holder; a value outside that set that is not 1000
            // or 1002 gets a big loading row.
            return ((ForumAdController)item).getLayoutType();
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int lightIcon = 0;
        // Both loading types need no data, so they skip binding.
        int viewType = this.getItemViewType(position);
        if(1001 != viewType && 1000 != viewType) {
            if(1002 == viewType) {
                ImageView iconView = ((NoDataViewHolder)viewHolder).icon;
                TextView textView = ((NoDataViewHolder)viewHolder).text;
                String message;
                int darkIcon;
                // Example: for tabType page_blog_tag the row shows msg_no_blogs with the noblog or
                // noblog_dark icon; an unknown tab gives an empty message and 0 for both icon ids.
                switch(this.tabType) {
                    case "forum_browse_tab":
                        message = this.activity.getString(R.string.no_forums);
                        lightIcon = R.drawable.notificationtab_nosubscription;
                        darkIcon = R.drawable.notificationtab_nosubscription_dark;
                        break;
                    case "forum_subscribe_tab":
                        message = this.activity.getString(R.string.no_subscribed);
                        lightIcon = R.drawable.notificationtab_nosubscription;
                        darkIcon = R.drawable.notificationtab_nosubscription_dark;
                        break;
                    case "home_notification_you_tab":
                        message = this.activity.getString(R.string.notificationtab_noyou);
                        lightIcon = R.drawable.notificationtab_noyou;
                        darkIcon = R.drawable.notificationtab_noyou_dark;
                        break;
                    case "home_notification_sub_tab":
                        message = this.activity.getString(R.string.notificationtab_nosubscription);
                        lightIcon = R.drawable.notificationtab_nosubscription;
                        darkIcon = R.drawable.notificationtab_nosubscription_dark;
                        break;
                    case "page_topic_tab":
                        message = this.activity.getString(R.string.no_topic);
                        lightIcon = R.drawable.notificationtab_nosubscription;
                        darkIcon = R.drawable.notificationtab_nosubscription_dark;
                        break;
                    case "page_blog_tag":
                        message = this.activity.getString(R.string.msg_no_blogs);
                        lightIcon = R.drawable.noblog;
                        darkIcon = R.drawable.noblog_dark;
                        break;
                    default:
                        message = "";
                        darkIcon = 0;
                        break;
                }

                textView.setText(message);
                // picks the light or dark icon for the current theme
                iconView.setImageResource(ThemeUtil.getDrawableId(this.activity, lightIcon, darkIcon));
            } else if(viewHolder instanceof AdViewHolder && this.getItems().get(position) instanceof ForumAdController) {
                // Reached only when the holder is an AdViewHolder and the row holds a
                // ForumAdController; other view types get no binding here.
                AdViewHolder adHolder = (AdViewHolder)viewHolder;
                ForumAdController ad = (ForumAdController)this.getItems().get(position);
                // Binding runs only when the holder shows a different ad. A rebind of the same ad,
                // such as the one FeedAdLoadListener triggers after the ad is shown, refreshes
                // instead of loading again. Each bind gets a new FeedAdLoadListener tied to this
                // adapter and holder.
                if(adHolder.getCurrentAd() == null || adHolder.getCurrentAd() != ad) {
                    adHolder.bind(ad, new FeedAdLoadListener(this, adHolder));
                } else {
                    AdViewHolder.refresh(adHolder);
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Ad layouts are inflated from LayoutInflater.from(activity), and the other rows use the
        // system-service inflater stored in the constructor. Inflating with attachToRoot false
        // leaves the attaching to the RecyclerView or the FrameLayout wrapper.
        LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
        RecyclerView.ViewHolder holder;
        if(1002 == viewType) {
            View view = this.inflater.inflate(R.layout.no_data_view, group, false);
            holder = new NoDataViewHolder(view);
        } else if(1000 == viewType) {
            holder = new SmallLoadingViewHolder(this.inflater.inflate(R.layout.small_loading, group, false), this.activity);
        } else if(isAdViewType(viewType)) {
            holder = null;
            // Each ad holder gets a fresh FrameLayout as its item view, with the ad layout added
            // as its only child; type 2000 keeps the frame empty.
            FrameLayout adLayout = new FrameLayout(this.activity);
            if(2000 == viewType) {
                holder = new DefaultViewHolder(adLayout);
            } else if(2001 == viewType) {
                adLayout.addView(layoutInflater.inflate(R.layout.ad_banner, adLayout, false));
                holder = new BannerViewHolder(adLayout);
            } else if(2002 == viewType) {
                adLayout.addView(layoutInflater.inflate(R.layout.ad_native_inner_layout_big_image, adLayout, false));
                holder = new CtaNativeAdViewHolder(adLayout);
            } else if(2003 == viewType) {
                adLayout.addView(layoutInflater.inflate(R.layout.ad_native_inner_layout_detail, adLayout, false));
                holder = new FlurryDetailViewHolder(adLayout);
            } else if(2006 == viewType) {
                adLayout.addView(layoutInflater.inflate(R.layout.ad_facebook_native_layout_big_image, adLayout, false));
                holder = new FacebookBigImageViewHolder(adLayout);
            } else if(2007 == viewType) {
                adLayout.addView(layoutInflater.inflate(R.layout.ad_native_inner_layout_detail, adLayout, false));
                holder = new FacebookDetailViewHolder(adLayout);
            } else if(2004 == viewType) {
                adLayout.addView(layoutInflater.inflate(R.layout.ad_native_dfp_bigimage, adLayout, false));
                holder = new DfpBigImageViewHolder(adLayout);
            } else if(2005 == viewType) {
                adLayout.addView(layoutInflater.inflate(R.layout.ad_native_dfp_detail, adLayout, false));
                holder = new DfpDetailViewHolder(adLayout);
            }
        } else {
            // Reached for 1001 and for every type not matched above.
            holder = new BigLoadingViewHolder(this.inflater.inflate(R.layout.big_loading, group, false));
        }

        return holder;
    }

    public final ArrayList<Object> getItems() {
        // Recreates the list if the reference was ever set to null, so callers never get null.
        if(this.items == null) {
            this.items = new ArrayList<>();
        }

        return this.items;
    }

    public final void addLoading() {
        if(!this.getItems().contains("tapatalk_loading")) {
            // Example: with 5 items the marker lands at index 5, the size becomes 6 and the insert
            // is reported at 5. A failed partial notify falls back to a full refresh.
            this.getItems().add("tapatalk_loading");

            try {
                this.notifyItemInserted(this.items.size() - 1);
            } catch (Exception e) {
                this.notifyDataSetChanged();
            }
        }

    }

    public final void removeLoading() {
        if(this.getItems().contains("tapatalk_loading")) {
            // remove(Object) drops the first equal entry. The removal is reported at the new size,
            // which is the marker's old index when it was the last row: for example, 6 items
            // shrink to 5 and position 5 is notified.
            this.getItems().remove("tapatalk_loading");

            try {
                this.notifyItemRemoved(this.items.size());
            } catch (Exception e) {
                this.notifyDataSetChanged();
            }
        }

    }

    public final void showFullScreenLoading() {
        if(!this.getItems().contains("full_screen_loading")) {
            // The marker is added once at the end of the list, followed by a full refresh.
            this.getItems().add("full_screen_loading");
            this.notifyDataSetChanged();
        }

    }

    public final void hideFullScreenLoading() {
        if(this.getItems().contains("full_screen_loading")) {
            // Removes the marker without a notify call, so the caller must refresh the view
            // afterwards.
            this.getItems().remove("full_screen_loading");
        }

    }
}
