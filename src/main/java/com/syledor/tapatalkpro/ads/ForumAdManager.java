/*
 * Decides whether feed ads may appear and which forum ads match a place and location. It also
 * creates and tracks one controller per ad slot. getForumAds checks the user session, then either
 * the global function config or the forum's status, and caches the fetched ad list on the forum.
 * createAd turns the current subforum's parent chain into an id list, starts loading a controller
 * and keeps it in adHolders. populateView places a controller's view inside a FrameLayout that a
 * list adapter can pass back in later.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumAdQuery;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.SubforumStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.TaggedLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ForumAdManager {
    /**
     * Every controller from createAd, in creation order; getAdCount reports its size and clearAds
     * empties it.
     */
    ArrayList<ForumAdController> adHolders = new ArrayList<ForumAdController>();
    private Context context;
    private ForumStatus forumStatus;
    private Subforum subforum;
    private String location;
    private Topic topic;
    /**
     * Read only when a controller is created, as setCompact(!adsDisabled), so changing it later
     * does not affect existing controllers.
     */
    private boolean adsDisabled = false;

    public ForumAdManager(Context context, ForumStatus forumStatus, String location) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.location = location;
    }

    public ForumAdManager(Context context, ForumStatus forumStatus, Subforum subforum, Topic topic, String location) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.subforum = subforum;
        this.topic = topic;
        this.location = location;
    }

    /**
     * Returns an empty list whenever ads are off. With a null forumStatus, the list from
     * fetchForumAds(0) is returned whole, without filtering by place or location.
     */
    public static List<TkForumAd> getForumAds(ForumStatus forumStatus, String place, String location) {
        List<TkForumAd> list = new ArrayList<>();
        boolean isEnableFeedAd = false;

        UserSession vip = UserSession.getInstance();
        TaggedLog.e("vip", "vip status is " + vip.isVip());
        TaggedLog.e("vip", "vip status2 remove status is " + ThemeSettings.getRemoveAdsStatus(TapatalkApp.getInstance()));
        // this user id skips every ad check below
        if (vip.getAuid() == 1049831) {
            isEnableFeedAd = true;
        }
        // no ads for VIP users
        else if (vip.isVip()) {
            isEnableFeedAd = false;
        } else {
            // Without a forum, ads stay on unless a function config exists and disables feed ads;
            // a missing config counts as enabled.
            if (forumStatus == null) {
                FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(TapatalkApp.getContext());
                if (functionConfig != null && !functionConfig.isEnableFeedAd()) {
                    isEnableFeedAd = false;
                } else {
                    isEnableFeedAd = true;
                }
            } else {
                if (!forumStatus.isAdShow()) {
                    isEnableFeedAd = false;
                } else {
                    isEnableFeedAd = true;
                }
            }
        }

        if (isEnableFeedAd) {


            if (forumStatus == null) {
                list = ForumAdQuery.fetchForumAds(0);
            } else {
                // The forum's cached list is fetched only when empty. An empty fetch is not
                // stored, so the next call fetches again.
                List<TkForumAd> limitedAds = forumStatus.tapatalkForum.getForumAdList();
                if (StringUtil.isEmpty(limitedAds)) {
                    limitedAds = ForumAdQuery.fetchForumAds(forumStatus.getId());
                    if (!StringUtil.isEmpty(limitedAds)) {
                        forumStatus.tapatalkForum.setForumAdList(limitedAds);
                    } else {
                        return list;
                    }
                }
                for (TkForumAd ad : limitedAds) {
                    // Both place and location must match, ignoring case; for example, "TOP"
                    // matches an ad whose place is "top".
                    if (ad.getPlace().equalsIgnoreCase(place) && ad.getLocation().equalsIgnoreCase(location)) {
                        list.add(ad);
                    }
                }
                TaggedLog.e("vip", "ads size is " + list.size());

            }
        }

        return list;
    }

    /**
     * Returns null for a null controller; otherwise returns the FrameLayout holding the ad's view,
     * reusing the given view when it is already a FrameLayout.
     */
    public final View populateView(ForumAdController ad, View view, boolean shown, boolean visible, AdLoadListener listener) {
        if (ad == null)
            return null;

        // Visible or Shown
        ad.visible = visible;
        ad.shown = shown;

        ad.enableInflate(true);
        View adContentView = ad.getView(listener);
        View frameLayout = view;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for a list row.
        if (view == null || !(view instanceof FrameLayout)) {
            frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        }

        FrameLayout frameLayoutWrapper = ((FrameLayout) frameLayout);

        //if previous contentView is not inflate on same frameLayout, replace it
        if (!frameLayoutWrapper.equals(adContentView.getParent())) {
            try {
                // clear all the previous views
                frameLayoutWrapper.removeAllViews();

                // ad contentView add to frameLayoutWrapper
                if (adContentView.getParent() != null)
                    ((ViewGroup) adContentView.getParent()).removeAllViews();

                frameLayoutWrapper.addView(adContentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return frameLayout;
    }

    /**
     * Each call builds and starts loading a new controller. Calling it twice for the same place
     * gives two controllers and raises getAdCount by two.
     */
    public final ForumAdController createAd(String place) {
        if (adHolders == null) {
            adHolders = new ArrayList<ForumAdController>();
        }
        String subforumIds = null;

        // resolve the subforum from the topic's forum id
        if (subforum == null && topic != null) {
            final String topicId = topic.getForumId();
            subforum = SubforumStore.getSubforum(forumStatus.getId(), topicId);
        }

        if (subforum != null) {
            subforumIds = buildSubforumIdList(subforum);
        }

        ForumAdController adController = new ForumAdController(context, forumStatus, subforumIds, topic, location, place);

        adController.setCompact(!adsDisabled);

        adController.loadAd();

        adHolders.add(adController);

        return adController;
    }

    public final void clearAds() {
        if (adHolders != null) {
            adHolders.clear();
        }
    }

    /**
     * Joins the subforum ids of the parent chain with commas, after reversing the chain. For
     * example, a chain with ids 12, 5, 1 gives "1,5,12". Returns null when no chain is found.
     */
    private static String buildSubforumIdList(Subforum subforum) {
        String subforumIds = null;
        // Build forum tree here
        ArrayList<Subforum> subForums = SubforumStore.getParentChain(subforum);
        if (subForums != null) {
            Collections.reverse(subForums);
            StringBuilder subforumIdBuilder = new StringBuilder();
            boolean first = true;
            for (Subforum sub : subForums) {
                if (first) {
                    first = false;
                } else {
                    subforumIdBuilder.append(",");
                }
                subforumIdBuilder.append(sub.getSubforumId());
            }
            subforumIds = subforumIdBuilder.toString();
        }
        return subforumIds;
    }

    // marks ads as disabled or enabled for controllers created afterwards
    public final void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    /**
     * Counts controllers created since the last clearAds, whether or not their ads have loaded.
     */
    public final int getAdCount() {
        return adHolders.size();
    }
}
