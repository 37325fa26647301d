/*
 * Runs an ordered waterfall of ad entries for one forum or topic page and puts whichever ad loads
 * first into one FrameLayout. showWhenReady or getView starts loadAd, which tries the head entry
 * with the network matching its type. Each network callback either stores the loaded ad and calls
 * showAd, or calls advanceToNextAd to drop the head and try the next entry. showAd acts only once
 * an ad is loaded and a caller has asked to show it. It picks a layout from getLayoutType, binds a
 * view holder, counts the impression and notifies the listener.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryGender;
import com.gcspublishing.beerforum.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserAvatarHelper;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.link.TopicLinkBuilder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.SubforumStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ForumAdController {

    Context context;
    @Nullable
    ForumStatus forumStatus;
    @Nullable
    private String forumId;
    @Nullable
    private Topic topic;

    /**
     * Ordered entries to try; the head is the entry being tried and is removed when it fails.
     */
    private List<TkForumAd> ads = new ArrayList<>();

    /**
     * True while a network request is in flight; loadAd will not start another until a callback
     * clears it.
     */
    boolean loading = false;
    /**
     * Set by showWhenReady and cleared by showAd, so a finished load alone does not show anything
     * until a caller has asked for it.
     */
    private boolean ready = false;

    /**
     * Set by the success callback of whichever network loaded; once true, loadAd does nothing and
     * the remaining entries are never tried.
     */
    public boolean adLoaded = false;
    /**
     * Records that an impression was sent, so ads other than facebook are counted once per
     * controller.
     */
    private boolean reported = false;

    /**
     * Compact layouts are chosen only when this is set and the current entry's size is small.
     */
    private boolean compact = false;
    public boolean visible = false;
    public boolean shown = false;
    /**
     * When false, showAd builds no views and only counts the impression and notifies the listener.
     */
    private boolean canInflate = false;

    private AdLoadListener listener;

    private String key;

    /**
     * Head entry last taken by loadAd; every click and impression callback reports against it.
     */
    TkForumAd currentAd;

    /**
     * The success callback for the current entry's type fills the matching one of these four
     * fields, and getLayoutType reads only that one.
     */
    public FlurryAdNative flurryAd;
    public NativeContentAd contentAd;
    public NativeAd facebookAd;
    public View adView;

    /**
     * Created lazily by the first impression or click that needs it.
     */
    AdStatsTracker statsTracker;

    /**
     * Created once in the constructor and returned by every getView call, so callers can hold this
     * view while the ad is filled in later.
     */
    private ViewGroup container;

    /**
     * The forum id falls back to the topic's forum when none is given. The entry list is looked up
     * by key and zone, and the key is kept for getKey.
     */
    public ForumAdController(Context c, @NonNull ForumStatus forumStatus, String forumId, Topic topic, String zone, String key) {
        this.context = c;
        this.forumStatus = forumStatus;
        this.forumId = forumId;
        this.topic = topic;
        this.key = key;

        if (StringUtil.isEmpty(this.forumId) && this.topic != null) {
            this.forumId = this.topic.getForumId();
        }

        this.ads = ForumAdManager.getForumAds(this.forumStatus, key, zone);
        container = new FrameLayout(c);
    }

    /**
     * Ads other than facebook are counted only on the first call. Facebook ads are counted on
     * every call, and those calls come from the network's impression callback. The forum id sent
     * is 0 when there is no forum status.
     */
    private void trackImpression(TkForumAd ad) {
        if (reported && !currentAd.getType().equals("facebook")) {
        } else {
            if (statsTracker == null) {
                statsTracker = new AdStatsTracker(context);
            }
            statsTracker.trackImpression(forumStatus == null ? 0 : forumStatus.getId(), ad, null);
            reported = true;
        }
    }

    /**
     * Builds the request used by both the "dfp" banner and the "dfp_native" paths. Theme color and
     * site name go into the adapter extras bundle, while forum, thread, breadcrumb and user group
     * values become custom targeting keys; gender, birthday and location are set on the builder.
     */
    private PublisherAdRequest buildDfpRequest() {
        Bundle extras = new Bundle();

        if (ThemeSettings.isDarkTheme(context)) {
            extras.putString("Color", "e8e8e8");
        } else {
            extras.putString("Color", "1c1d1e");
        }

        if (forumStatus != null && forumStatus.getUrl() != null) {
            String[] list = StringUtil.normalizeUrl(forumStatus.getUrl()).split("\\.");
            String sitename;
            String normalize = StringUtil.normalizeUrl(forumStatus.getUrl());
            // The site name drops the first dot-separated part of the normalized URL and keeps the
            // next two. A normalized value a.b.c gives b.c, and a.b.c.d also gives b.c. A value
            // with fewer than three parts, such as a.b, is used whole.
            if (list.length > 2) {
                sitename = list[1] + "." + list[2];
            } else {
                sitename = normalize;
            }
            extras.putString("sitename", sitename);
        }

        PublisherAdRequest.Builder adRequesterBuilder = new PublisherAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);

        if (!StringUtil.isEmpty(forumId)) {
            adRequesterBuilder.addCustomTargeting("forum_id", forumId);
            adRequesterBuilder.addCustomTargeting("NodeID", forumId);
        }

        if (forumStatus != null && !StringUtil.isEmpty(forumStatus.tapatalkForum.getUrl())) {
            URI uri = URI.create(forumStatus.tapatalkForum.getUrl());
            adRequesterBuilder.addCustomTargeting("sitename", uri.getHost() + uri.getPath());
        }

        if (topic != null && forumStatus != null) {
            // The breadcrumb is the stored chain of subforums for the topic's forum. Names are
            // comma-joined into ForumName, e.g. A and B give A,B. Ids become n-prefixed entries
            // with the same commas, and n-1 is appended after the last one. Both values stay empty
            // when no chain is stored, yet they are still sent.
            ArrayList<Subforum> subforums = SubforumStore.getBreadcrumb(forumStatus.getId(), topic.getForumId());
            String forumName = "";
            String breadCrumb = "";
            if (!StringUtil.isEmpty(subforums)) {
                boolean first = true;
                for (Subforum o : subforums) {
                    if (first) {
                        first = false;
                    } else {
                        forumName += ",";
                        breadCrumb += ",";
                    }
                    forumName += o.getName();
                    breadCrumb += "n" + o.getSubforumId();
                }
                breadCrumb += "n-1";
            }

            // thread_id and ref are added to the extras bundle, not to custom targeting.
            extras.putString("thread_id", topic.getId());
            extras.putString("ref", TopicLinkBuilder.build(forumStatus, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn()));
            adRequesterBuilder.addCustomTargeting("ForumName", forumName)
                    .addCustomTargeting("BreadCrumb", breadCrumb)
                    .addCustomTargeting("PageType", "thread");
        }
        // Page and thread ids are sent even without forum status. Runs of whitespace in the title
        // become single commas after trimming, so "  Best  IPA " becomes Best,IPA.
        if (topic != null) {
            adRequesterBuilder.addCustomTargeting("PageID", topic.getId());
            adRequesterBuilder.addCustomTargeting("ThreadID", topic.getId());
            if (!StringUtil.isEmpty(topic.getTitle()))
                adRequesterBuilder.addCustomTargeting("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
        }

        String userGroup = StringUtil.safeString(forumStatus == null ? null : forumStatus.getUserGroupId());
        if (!StringUtil.isEmpty(userGroup)) {
            // Group 7 is sent as u7; the AdMob request sends the bare id.
            adRequesterBuilder.addCustomTargeting("UsergrpID", "u" + userGroup);
        }

        UserAvatarHelper avatarHelper = UserAvatarHelper.getInstance(context);
        // The profile gender is matched case-insensitively; any other value, including none, is
        // sent as unknown.
        if ("male".equalsIgnoreCase(avatarHelper.getGender())) {
            adRequesterBuilder.setGender(AdRequest.GENDER_MALE);
        } else if ("female".equalsIgnoreCase(avatarHelper.getGender())) {
            adRequesterBuilder.setGender(AdRequest.GENDER_FEMALE);
        } else {
            adRequesterBuilder.setGender(AdRequest.GENDER_UNKNOWN);
        }

        Date birthday = AdTargetingInfo.getBirthday(context);

        // Birthday and location are set only when AdTargetingInfo has them.
        if (birthday != null) adRequesterBuilder.setBirthday(AdTargetingInfo.getBirthday(context));
        if (AdTargetingInfo.getLocation(context) != null) adRequesterBuilder.setLocation(AdTargetingInfo.getLocation(context));

        return adRequesterBuilder.build();
    }

    /**
     * Builds the request for "admob" banners. Unlike the dfp request, every value travels in one
     * extras bundle wrapped as AdMobExtras, with no custom targeting. That includes forum, thread,
     * page, breadcrumb and group values.
     */
    private AdRequest buildAdMobRequest() {
        Bundle extras = new Bundle();

        if (ThemeSettings.isDarkTheme(context)) {
            extras.putString("Color", "e8e8e8");
        } else {
            extras.putString("Color", "1c1d1e");
        }

        if (forumStatus != null && forumStatus.getUrl() != null) {
            String[] list = StringUtil.normalizeUrl(forumStatus.getUrl()).split("\\.");
            String sitename;
            String normalize = StringUtil.normalizeUrl(forumStatus.getUrl());
            if (list.length > 2) {
                sitename = list[1] + "." + list[2];
            } else {
                sitename = normalize;
            }

            extras.putString("sitename", sitename);
        }


        if (!StringUtil.isEmpty(forumId)) {
            extras.putString("forum_id", forumId);
            extras.putString("NodeID", forumId);
        }

        if (topic != null) {
            extras.putString("thread_id", topic.getId());
            extras.putString("ref", TopicLinkBuilder.build(forumStatus, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn()));
            extras.putString("PageID", topic.getId());
            extras.putString("ThreadID", topic.getId());
            extras.putString("PageType", "thread");
            if (!StringUtil.isEmpty(topic.getTitle()))
                extras.putString("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
            // Same breadcrumb and ForumName encoding as in buildDfpRequest.
            ArrayList<Subforum> subforums = SubforumStore.getBreadcrumb(forumStatus.getId(), topic.getForumId());
            String forumName = "";
            String breadCrumb = "";
            if (!StringUtil.isEmpty(subforums)) {
                boolean first = true;
                for (Subforum o : subforums) {
                    if (first) {
                        first = false;
                    } else {
                        forumName += ",";
                        breadCrumb += ",";
                    }
                    forumName += o.getName();
                    breadCrumb += "n" + o.getSubforumId();
                }
                breadCrumb += "n-1";
            }

            extras.putString("ForumName", forumName);
            extras.putString("BreadCrumb", breadCrumb);
        }

        String userGroup = StringUtil.safeString(forumStatus == null ? null : forumStatus.getUserGroupId());
        if (!StringUtil.isEmpty(userGroup)) {
            extras.putString("UsergrpID", userGroup);
        }

        AdMobExtras admobExtras = new AdMobExtras(extras);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
                .addNetworkExtras(admobExtras);

        UserAvatarHelper avatarHelper = UserAvatarHelper.getInstance(context);
        if ("male".equalsIgnoreCase(avatarHelper.getGender())) {
            adRequestBuilder.setGender(AdRequest.GENDER_MALE);
        } else if ("female".equalsIgnoreCase(avatarHelper.getGender())) {
            adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
        } else {
            adRequestBuilder.setGender(AdRequest.GENDER_UNKNOWN);
        }

        Date birthday = AdTargetingInfo.getBirthday(context);

        if (birthday != null) adRequestBuilder.setBirthday(AdTargetingInfo.getBirthday(context));
        if (AdTargetingInfo.getLocation(context) != null) adRequestBuilder.setLocation(AdTargetingInfo.getLocation(context));

        return adRequestBuilder.build();
    }

    /**
     * Acts only when an ad has loaded and a caller has asked for it, so whichever of the two
     * happens last triggers the show. ready is cleared at once, so a later load callback cannot
     * show the ad a second time.
     */
    final void showAd() {
        if (adLoaded && ready) {
            ready = false;

            if (canInflate) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                AdViewHolder holder;

                // Each code inflates its own layout into the shared container and pairs it with
                // the matching holder. Code 2000 or any unknown code adds no layout and uses the
                // default holder.
                switch (getLayoutType()) {
                    case 2001:
                        container.addView(inflater.inflate(R.layout.ad_banner, container, false));
                        holder = new BannerViewHolder(container);
                        break;
                    case 2002:
                        container.addView(inflater.inflate(R.layout.ad_native_inner_layout_big_image, container, false));
                        holder = new CtaNativeAdViewHolder(container);
                        break;
                    case 2003:
                        container.addView(inflater.inflate(R.layout.ad_native_inner_layout_detail, container, false));
                        holder = new FlurryDetailViewHolder(container);
                        break;
                    case 2004:
                        container.addView(inflater.inflate(R.layout.ad_native_dfp_bigimage, container, false));
                        holder = new DfpBigImageViewHolder(container);
                        break;
                    case 2005:
                        container.addView(inflater.inflate(R.layout.ad_native_dfp_detail, container, false));
                        holder = new DfpDetailViewHolder(container);
                        break;
                    case 2006:
                        container.addView(inflater.inflate(R.layout.ad_facebook_native_layout_big_image, container, false));
                        holder = new FacebookBigImageViewHolder(container);
                        break;
                    case 2007:
                        container.addView(inflater.inflate(R.layout.ad_native_inner_layout_detail, container, false));
                        holder = new FacebookDetailViewHolder(container);
                        break;
                    default:
                        holder = new DefaultViewHolder(container);
                        break;
                }

                holder.bind(this, listener);
                // The holder is kept as the container's tag so getView can find and recycle it
                // later.
                container.setTag(holder);
            }

            // Facebook impressions are counted by the network's impression callback instead of
            // here.
            if (!currentAd.getType().equals("facebook")) {
                trackImpression(currentAd);
            }
            if (listener != null) {
                listener.onAdShown();
            }
        }
    }

    /**
     * This is the waterfall step: the failed head of the list is dropped and the next entry tried.
     * loading must be cleared first, or loadAd would refuse to start. Once the list is empty,
     * loading stops with nothing shown.
     */
    final void advanceToNextAd() {
        loading = false;
        if (!StringUtil.isEmpty(ads)) {
            ads.remove(0);
        }
        loadAd();
    }

    /**
     * With no current entry this reports compact. Otherwise setCompact(true) and a "small" size
     * are both needed, so compact mode with size "medium" still gives the big layout.
     */
    private boolean isCompactLayout() {
        if (currentAd != null) {
            boolean isSmall = (!StringUtil.isEmpty(currentAd.getSize()) && currentAd.getSize().equals("small"));
            return compact && isSmall;
        } else
            return true;
    }

    // 2000: nothing loaded, 2001: banner; for each native network the lower code is the
    // big-image layout and the higher one the compact layout
    public final int getLayoutType() {
        int layoutReturned = 2000;
        // Example: a loaded flurry ad with compact off and a secHqImage asset gives 2002, and
        // without that asset it gives 2003 whatever compact is. A dfp_native ad with no images
        // gives 2005. A banner type whose adView is still null stays 2000.
        if (currentAd != null && adLoaded)
            if (currentAd.getType().equals("dfp") || currentAd.getType().equals("admob")) {
                if (adView != null) layoutReturned = 2001;
            } else if (currentAd.getType().equals("flurry")) {
                if (flurryAd != null)
                    layoutReturned = (isCompactLayout() || flurryAd.getAsset("secHqImage") == null) ? 2003 : 2002;
            } else if (currentAd.getType().equals("dfp_native")) {
                if (contentAd != null)
                    layoutReturned = (isCompactLayout() || StringUtil.isEmpty(contentAd.getImages())) ? 2005 : 2004;
            } else if (currentAd.getType().equals("facebook")) {
                if (facebookAd != null)
                    layoutReturned = (isCompactLayout()) ? 2007 : 2006;
            }

        return layoutReturned;
    }

    /**
     * Records the listener and marks the ad as wanted. With nothing loaded it starts loadAd, and
     * the success callback then shows the ad; with an ad already loaded it shows at once.
     */
    public final void showWhenReady(AdLoadListener listener) {
        this.listener = listener;
        this.ready = true;
        if (!adLoaded) {
            loadAd();
        } else {
            showAd();
        }
    }

    public final void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * On the first call the container is empty, so loading starts and the still-empty container is
     * returned to be filled later. Once views exist, later calls recycle the stored holder and
     * return the same container without reloading.
     */
    public final View getView(AdLoadListener listener) {
        if (container.getChildCount() > 0) {
            if (container.getTag() != null && container.getTag() instanceof AdViewHolder) {
                final AdViewHolder holder = (AdViewHolder) container.getTag();
                AdViewHolder.recycle(holder);
            }
        } else {
            showWhenReady(listener);
        }
        return container;
    }

    /**
     * Tries the head entry by creating the request for its type. A load in progress or an ad
     * already loaded makes this a no-op, and a null head stops here without advancing. Failure
     * callbacks and unknown types call advanceToNextAd, so entries are tried in order until one
     * loads or none are left.
     */
    public final void loadAd() {
        if (!StringUtil.isEmpty(ads)) {
            currentAd = ads.get(0);
            if (currentAd != null && !loading && !adLoaded) {
                adLoaded = false;
                loading = true;
                switch (currentAd.getType()) {
                    case "dfp":

                        final PublisherAdView view = new PublisherAdView(context);
                        // Size and unit id both come from the entry, and the entry body is used as
                        // the unit id.
                        view.setAdSizes(currentAd.newAdSize());
                        view.setAdUnitId(currentAd.getBody());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        view.setLayoutParams(params);
                        view.setFocusable(true);
                        view.setFocusableInTouchMode(true);
                        view.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // The failed view is destroyed before the next entry is tried.
                                view.destroy();
                                advanceToNextAd();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // adView must be set before showAd, because getLayoutType returns
                                // the banner code only when it is non-null.
                                adView = view;
                                loading = false;
                                adLoaded = true;
                                showAd();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                if (statsTracker == null) {
                                    statsTracker = new AdStatsTracker(context);
                                }
                                // Opening the ad is counted as a click on the current entry.
                                statsTracker.trackClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                            }
                        });
                        view.loadAd(buildDfpRequest());
                        break;
                    case "admob":
                        final AdView admobAdView = new AdView(context);
                        admobAdView.setAdSize(currentAd.newAdSize());
                        admobAdView.setAdUnitId(currentAd.getBody());

                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        params1.gravity = Gravity.CENTER;
                        admobAdView.setLayoutParams(params1);

                        admobAdView.setFocusable(true);
                        admobAdView.setFocusableInTouchMode(true);

                        // Same flow as the dfp banner, but with the AdMob request.
                        admobAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                admobAdView.destroy();
                                advanceToNextAd();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adView = admobAdView;
                                loading = false;
                                adLoaded = true;
                                showAd();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                if (statsTracker == null)
                                    statsTracker = new AdStatsTracker(context);
                                statsTracker.trackClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                            }
                        });
                        admobAdView.loadAd(buildAdMobRequest());
                        break;
                    case "flurry":

                        FlurryAgent.setLogEnabled(true);

                        UserAvatarHelper avatarHelper = UserAvatarHelper.getInstance(context);
                        // Targeting for this network is set globally on FlurryAgent before the
                        // fetch. The gender code comes from the profile and is unknown when the
                        // profile has none.
                        byte[] gender = new byte[1];
                        if ("male".equalsIgnoreCase(avatarHelper.getGender())) {
                            gender[0] = (byte) FlurryGender.MALE.getCode();
                        } else if ("female".equalsIgnoreCase(avatarHelper.getGender())) {
                            gender[0] = (byte) FlurryGender.FEMALE.getCode();
                        } else {
                            gender[0] = (byte) FlurryGender.UNKNOWN.getCode();
                        }

                        FlurryAgent.setGender(gender[0]);

                        Date birthday = AdTargetingInfo.getBirthday(context);
                        if (birthday != null) {
                            Date currentDate = new Date(System.currentTimeMillis());
                            // Age is worked out from the year fields of today and of the birthday
                            // only.
                            FlurryAgent.setAge(currentDate.getYear() - AdTargetingInfo.getBirthday(context).getYear());
                        }


                        if (AdTargetingInfo.getLocation(context) != null)
                            FlurryAgent.setLocation(avatarHelper.getLatitude(), avatarHelper.getLongitude());

                        FlurryAdNative fan = new FlurryAdNative(context, currentAd.getBody());

                        fan.setListener(new FlurryAdNativeListener() {
                            @Override
                            public void onFetched(FlurryAdNative fan) {
                                flurryAd = fan;
                                loading = false;
                                adLoaded = true;
                                showAd();
                            }

                            @Override
                            public void onCollapsed(FlurryAdNative fan) {
                            }

                            @Override
                            public void onError(FlurryAdNative fan, FlurryAdErrorType flurryAdErrorType, int
                                    errorCode) {
                                // Any fetch error moves on to the next entry; collapse, expand,
                                // fullscreen, exit and impression events do nothing here.
                                advanceToNextAd();
                            }

                            @Override
                            public void onExpanded(FlurryAdNative flurryAdNative) {
                            }

                            @Override
                            public void onShowFullscreen(FlurryAdNative flurryAdNative) {
                            }

                            @Override
                            public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
                            }

                            @Override
                            public void onAppExit(FlurryAdNative flurryAdNative) {
                            }

                            @Override
                            public void onClicked(FlurryAdNative flurryAdNative) {
                                if (statsTracker == null)
                                    statsTracker = new AdStatsTracker(context);
                                statsTracker.trackClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                            }

                            @Override
                            public void onImpressionLogged(FlurryAdNative flurryAdNative) {
                            }
                        });
                        fan.fetchAd();
                        break;
                    case "dfp_native":
                        // The loaded ad arrives through the content-ad listener, which stores it
                        // and shows it. The general listener only handles failure and clicks, so
                        // its onAdLoaded is left empty.
                        AdLoader adLoader = new AdLoader.Builder(context, currentAd.getBody())
                                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                                    @Override
                                    public void onContentAdLoaded(NativeContentAd contentAd) {
                                        ForumAdController.this.contentAd = contentAd;
                                        loading = false;
                                        adLoaded = true;
                                        showAd();
                                    }
                                })
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        advanceToNextAd();
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        if (statsTracker == null)
                                            statsTracker = new AdStatsTracker(context);
                                        statsTracker.trackClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build())
                                .build();

                        adLoader.loadAd(buildDfpRequest());
                        break;

                    case "facebook":
                        // The entry body is passed as the placement id.
                        final NativeAd nativeAd = new NativeAd(context, currentAd.getBody());
                        nativeAd.setAdListener(new com.facebook.ads.AdListener() {

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                advanceToNextAd();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // ignore callbacks that belong to another ad instance
                                if (ad != nativeAd) {
                                    return;
                                }
                                ForumAdController.this.facebookAd = nativeAd;
                                loading = false;
                                adLoaded = true;
                                showAd();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                if (statsTracker == null)
                                    statsTracker = new AdStatsTracker(context);
                                statsTracker.trackClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);

                            }
                        });

                        nativeAd.setImpressionListener(new ImpressionListener() {
                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // This is the only place facebook impressions are counted, and
                                // each callback counts again.
                                trackImpression(currentAd);

                            }
                        });
                        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                        break;
                    default:
                        // Entry types other than the five handled are skipped in favour of the
                        // next entry.
                        advanceToNextAd();
                        break;

                }
            }
        }
    }

    /**
     * This must be enabled before showAd runs for views to be built. If it is enabled later, views
     * appear only on the next showWhenReady, which shows the loaded ad again.
     */
    public final void enableInflate(boolean enable) {
        canInflate = enable;
    }

    public final String getKey() {
        return key;
    }
}
