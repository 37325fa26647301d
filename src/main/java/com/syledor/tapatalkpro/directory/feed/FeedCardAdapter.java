/*
 * Binds each kind of feed card holder to its data and wires its clicks: blog posts, followed
 * forums and subforums, liked chat photos, account prompts, the welcome pager, chat room, forum
 * info and get-app cards. The adapter holds the activity, the current ForumStatus and a
 * FeedAdapter listener. The package's small listener classes read these same fields. A dismissal
 * goes through a yes/no dialog that records a close time in shared preferences, sometimes clears
 * cached card data, and then removes the card through the listener by key or by position. Call
 * setForumStatus before binding cards that read forumStatus.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.action.directory.ActivationCodeResender;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeAction;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.SubforumStore;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.directory.search.TrendingCardHolder;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.settings.AvatarSettings;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.CacheUtil;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.ForumFeedLauncher;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class FeedCardAdapter {
    private ArrayList<Object> cards = new ArrayList<>();
    /**
     * Null until setForumStatus runs. The subforum dismiss dialog reads its id with no null check.
     * bindChatRoomCard and the user-recommend listeners instead fall back to an unsuffixed key
     * when it is null.
     */
    ForumStatus forumStatus;
    /**
     * Hosting activity, used for every image load, preference access, dialog and intent in the
     * bind methods and in the listeners that hold this adapter.
     */
    Activity activity;
    /**
     * List adapter that removes and refreshes cards. The first constructor leaves it null, which
     * is why the dismiss branches check it before removing anything.
     */
    FeedAdapter listener;
    /**
     * Read once in each constructor, so a later theme switch is only seen by a new adapter.
     * bindChatRoomCard uses this cached value, while the other bind methods ask ThemeSettings on
     * each call.
     */
    private boolean            lightTheme;
    /**
     * Rows indexed by adapter position, read by onClick through getItems.
     */
    private List<Object> feedItems;

    /**
     * Leaves listener and feedItems null. getItems then supplies an empty list, and the dismiss
     * branches that check listener skip their removal.
     */
    public FeedCardAdapter(final Activity act) {
        activity = act;
        // lightTheme holds the result of isLightTheme, so a true value means the light theme is
        // active. bindChatRoomCard relies on this when it picks the light default avatar for a
        // true value.
        lightTheme = ThemeSettings.isLightTheme(activity);
    }

    public FeedCardAdapter(Activity activity, List items, FeedAdapter listener) {
        this.activity = activity;
        // Keeps the given list itself rather than a copy, so onClick's positions refer to whatever
        // that list holds at click time.
        feedItems = items;
        this.listener = listener;
        lightTheme = ThemeSettings.isLightTheme(activity);
    }

    /**
     * Creates the list on first use so onClick never sees null. With an empty list, any position
     * makes get throw IndexOutOfBoundsException.
     */
    private List<Object> getItems() {
        if (feedItems == null)
            feedItems = new ArrayList<>();
        return feedItems;
    }

    // Looks up the blog card views into the holder.
    static void bindCardViews(View view, CardViewHolder holder) {
        holder.cardView = (CardView) view.findViewById(R.id.cardview_layout);
        holder.cardLayout = (RelativeLayout) view.findViewById(R.id.forum_or_user_info_layout);
        holder.avatarFrame = (ImageView) view.findViewById(R.id.photo);
        holder.title = (NewTitleTextView) view.findViewById(R.id.title);
        holder.shortContent = (ShortContentView) view.findViewById(R.id.content);
        holder.footer = (RelativeLayout) view.findViewById(R.id.cardstatus_layout);
        // Looked up inside the footer rather than the whole card. bindBlogCard writes the
        // formatted post time into this view.
        holder.countText = (TextView) holder.footer.findViewById(R.id.time);
        holder.moreIcon = (ImageView) view.findViewById(R.id.moreaction_icon);
        holder.userIcon = (RoundedImageView) view.findViewById(R.id.forum_or_user_icon);
        holder.username = (TextView) view.findViewById(R.id.forum_or_user_name);
        holder.shareIcon = (ImageView) view.findViewById(R.id.cardtag_icon);
        holder.pointIconAlt = (ImageView) view.findViewById(R.id.point);
        holder.time = (TextView) view.findViewById(R.id.cardtag_name);
        holder.pointIcon = (ImageView) view.findViewById(R.id.feedcard_typepoint);
        holder.likeIcon = (ImageView) view.findViewById(R.id.feedcard_typeicon);
        holder.pointIconLeft = (ImageView) view.findViewById(R.id.subforum_point);
        holder.replyCount = (TextView) view.findViewById(R.id.subforum_name);
        holder.moreArea = (RelativeLayout) view.findViewById(R.id.recommendtag_headlayout);
        holder.moreIconAlt = (ImageView) view.findViewById(R.id.recommendtag_moreaction_icon);
        // The divider is made visible only by bindDividedBlogCard.
        holder.divider = view.findViewById(R.id.bootom_divider);
    }

    /**
     * Loads the avatar and sets the name, but only wires profile clicks when auid is positive.
     * With zero or a negative auid, listeners left from a recycled row are taken off.
     */
    private void bindUserInfo(final ImageView icon, final TextView username, final int auid, String avatarUrl, String usernameString) {
        ImageLoaderUtil.loadImage(activity, avatarUrl, icon, ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        username.setText(usernameString);
        // Both the avatar and the name open the same profile, keyed by auid as text. For example,
        // auid 42 opens profile "42" with source data_from_feed_card.
        if (auid > 0) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ProfileNavigator.openProfile(activity, String.valueOf(auid), "data_from_feed_card");
                }
            });
            username.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ProfileNavigator.openProfile(activity, String.valueOf(auid), "data_from_feed_card");
                }
            });
        } else {
            // setOnClickListener marks a view clickable even when given null, so clickable is
            // reset after it to stop press feedback on a recycled row.
            icon.setOnClickListener(null);
            icon.setClickable(false);
            username.setOnClickListener(null);
            username.setClickable(false);
        }
    }

    /**
     * Shows the overflow icon and, on each click, creates a FeedActionDialog filled according to
     * the bound item's runtime type, passing the list listener so the dialog can act on the feed.
     */
    private void bindMoreAction(final ImageView moreIcon, final Object data) {
        moreIcon.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.cardview_moreicon, R.drawable.cardview_moreicon_dark));
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FeedActionDialog dialog = new FeedActionDialog(activity);
                // Only follow-forum, blog and like-photo items reach a setter. Any other type gets
                // no setter call.
                if (data instanceof FeedFollowForumBean) {
                    dialog.setFollowForum((FeedFollowForumBean) data, listener);
                } else if (data instanceof BlogListItem) {
                    BlogListItem bean = ((BlogListItem) data);
                    // A blog item reaches setBlog only when it carries a TapatalkForum.
                    if (bean != null && bean.getTapatalkForum() != null) {
                        dialog.setBlog(((BlogListItem) data), listener);
                    }
                } else if (data instanceof LikePhotoInfoBean) {
                    LikePhotoInfoBean bean = ((LikePhotoInfoBean) data);
                    if (bean != null) {
                        dialog.setPhotoInfo(bean, listener);
                    }
                }
            }
        });
    }

    /**
     * Fills the shared blog layout for one item: header, label row, preview image, title, time and
     * preview text. Header listeners are cleared first so a recycled row never keeps another row's
     * profile click. Only bindUserInfo sets them again, and only when the header shows a poster
     * with a positive auid.
     */
    private void bindBlogCard(CardViewHolder holder, BlogListItem bean) {
        boolean forumFeedTopic = bean.isForumFeedTopic();
        String userName = "";
        String avatar = "";
        holder.userIcon.setOnClickListener(null);
        holder.userIcon.setClickable(false);
        holder.username.setOnClickListener(null);
        holder.username.setClickable(false);
        // Ordinary blog posts show the forum's logo and name. like_blog items and forum feed
        // topics show the poster instead. For example, a tag_blog item that is not a forum topic
        // takes this first branch.
        if (!("like_blog".equals(bean.getFeedType()) || forumFeedTopic)) {
            // Forum logos get the forum corner radius. The poster branch sets the user radius, so
            // each bind resets it for recycled rows.
            holder.userIcon.setCornerRadius(R.dimen.cardview_forumicon_radius);
            ImageLoaderUtil.loadImage(
                activity,
                bean.getForumLogo(),
                holder.userIcon,
                ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
            if (ThemeSettings.isLightTheme(activity)) {
                holder.username.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
            } else {
                holder.username.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
            }
            holder.username.setText(bean.getForumName());
        } else {
            // For forum feed topics, network type 0 or 2 needs both the show-avatar setting and
            // avatar permission, while type 1 needs only the setting. Any other network type
            // leaves the icon's visibility as it was.
            if (bean.isForumFeedTopic()) {
                int status = NetworkUtil.getNetworkType(activity);
                if (status == 0 || status == 2) {
                    if (ThemeSettings.isShowAvatar(activity) && AvatarSettings.isAvatarAllowed(activity)) {
                        holder.userIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.userIcon.setVisibility(View.GONE);
                    }
                } else if (status == 1) {
                    if (ThemeSettings.isShowAvatar(activity)) {
                        holder.userIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.userIcon.setVisibility(View.GONE);
                    }
                }
            }
            holder.userIcon.setCornerRadius(R.dimen.cardview_usericon_radius);
            ThemeUtil.applyTextStyle(activity, holder.username);
            // A positive auid takes the tt avatar and name and wires the profile clicks. Otherwise
            // the forum-side avatar and name are shown with no click.
            if (bean.getAuid() > 0) {
                avatar = bean.getTtUserAvatar();
                userName = bean.getTtUserName();
                bindUserInfo(holder.userIcon, holder.username, bean.getAuid(), bean.getTtUserAvatar(), bean.getTtUserName());
            } else {
                avatar = bean.getAvatar();
                userName = bean.getUserName();
            }
            UserInfo userInfo = new UserInfo();
            userInfo.initUserInfo(bean.getUserName(), bean.getUserId(), bean.getAvatar(), bean.getAuid());
            ImageLoaderUtil.loadImage(activity, avatar, holder.userIcon, ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            holder.username.setText(userName);
        }
        // Resets the label row before the feed type picks its pieces, so a recycled row does not
        // keep another type's visibility.
        holder.shareIcon.setVisibility(View.VISIBLE);
        holder.pointIconAlt.setVisibility(View.VISIBLE);
        holder.pointIconLeft.setVisibility(View.GONE);
        holder.replyCount.setVisibility(View.GONE);
        // tag_blog shows the tag text with the interest icon. like_blog shows the forum name and
        // hides the share icon and its dot. Any other type shows the blog icon with no label.
        if ("tag_blog".equals(bean.getFeedType())) {
            holder.pointIconLeft.setVisibility(View.VISIBLE);
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.replyCount.setText(bean.getTagDisplay());
            holder.shareIcon.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.cardview_interesticon, R.drawable.cardview_interesticon_dark));
        } else if ("like_blog".equals(bean.getFeedType())) {
            holder.pointIconLeft.setVisibility(View.VISIBLE);
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.replyCount.setText(bean.getForumName());
            holder.pointIconAlt.setVisibility(View.GONE);
            holder.shareIcon.setVisibility(View.GONE);
        } else {
            holder.shareIcon.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.cardview_blogicon, R.drawable.cardview_blogicon_dark));
        }
        // Non-topic items show any non-empty preview image. Forum feed topics follow the same
        // network rules as the avatar, using the image setting and image permission, and other
        // network types leave visibility unchanged.
        if (bean.getPreviewImage() != null && !bean.getPreviewImage().equals("")) {
            if (!forumFeedTopic) {
                holder.avatarFrame.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(bean.getPreviewImage(), holder.avatarFrame);
            } else {
                int status = NetworkUtil.getNetworkType(activity);
                if (status == 0 || status == 2) {
                    if (ThemeSettings.isShowImage(activity) && AvatarSettings.isImageAllowed(activity)) {
                        holder.avatarFrame.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.displayImage(bean.getPreviewImage(), holder.avatarFrame);
                    } else {
                        holder.avatarFrame.setVisibility(View.GONE);
                    }
                } else if (status == 1) {
                    if (ThemeSettings.isShowImage(activity)) {
                        holder.avatarFrame.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.displayImage(bean.getPreviewImage(), holder.avatarFrame);
                    } else {
                        holder.avatarFrame.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            holder.avatarFrame.setVisibility(View.GONE);
        }
        holder.title.setText(bean.getBlogTitle());
        // The time stays blank when the timestamp is empty or the text "null". Otherwise it is
        // parsed as an int and formatted as an absolute or relative time per the date setting. A
        // non-numeric value makes parseInt throw NumberFormatException.
        String strTime = "";
        if (!StringUtil.isEmpty(bean.getTimeStamp()) && !bean.getTimeStamp().equals("null")) {
            if (DateFormatSettings.useAbsoluteDate(activity)) {
                strTime = StringUtil.formatDateTime(activity, Integer.parseInt(bean.getTimeStamp()));
            } else {
                strTime = StringUtil.formatTime(activity, Integer.parseInt(bean.getTimeStamp()));
            }
        }
        holder.countText.setText(strTime);
        // Forum feed topics hide the preview text when the preview setting is off. Every other
        // case shows it, colored by theme.
        if (bean.isForumFeedTopic() && !ThemeSettings.isShowPreview(activity)) {
            holder.shortContent.setVisibility(View.GONE);
        } else {
            holder.shortContent.setVisibility(View.VISIBLE);
            if (ThemeSettings.isLightTheme(activity)) {
                holder.shortContent.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
            } else {
                holder.shortContent.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
            }
            holder.shortContent.setText(bean.getPreview());
        }
    }

    /**
     * Needed before bindRecommendSubforums is clicked, and used by the chat room and
     * user-recommend paths to key their preferences per forum.
     */
    public final void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * Hands the subforums to the holder and wires its more icon to the subforum dismiss dialog,
     * passing the forum id so the close time and cache key are per forum.
     */
    public final void bindRecommendSubforums(final SubforumRecommendHolder holder, ArrayList<Subforum> subforums) {
        holder.setData(forumStatus, subforums);
        holder.getMoreIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@SuppressWarnings("unused") View v) {
                // The position is read at click time, not bind time, so a row that moved after
                // binding still removes itself.
                showDialog(RECOMMEND_SUB_FORUMS, holder.getAdapterPosition(), String.valueOf(forumStatus.getId()));
            }
        });
    }

    /**
     * Dialog types for showDialog. bindConfirmCard also uses the registration and two confirm
     * values as card types, and the welcome and tell-friends values double as the keys passed to
     * removeItem.
     */
    private static final String DIALOG_WELCOME = "feedcard_welcome";
    private static final String DIALOG_REGISTRATION = "registration";
    private static final String DIALOG_CONFIRM_EMAIL = "confirm_email";
    private static final String DIALOG_CONFIRM_PROFILE = "confirm_profile";
    private static final String DIALOG_TELL_FRIENDS = "tell_friends_card";
    private static final String DIALOG_TREND_TAGS = "trend_tags";
    private static final String RECOMMEND_SUB_FORUMS = "recommend_sub_forums";
    private static final String DIALOG_PEOPLE = "people";
    private static final String DIALOG_RECOMMEND_FORUMS = "recommend_forums";
    private static final String DIALOG_CHAT_ROOM = "chat_room";
    /**
     * Shows a yes/no dismiss dialog. On yes, dialogType picks a branch that records the dismissal
     * and removes the card. dialogPosition is the adapter position captured when the dialog
     * opened. dialogExtra is a forum id for per-forum cards and null otherwise. An unknown type
     * does nothing on yes. No only closes the dialog.
     */
    void showDialog(final String dialogType, final int dialogPosition, final String dialogExtra) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dismiss);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                switch (dialogType) {
                    case DIALOG_WELCOME:
                        // The welcome card is removed by key when a listener exists, but its close
                        // time is written either way.
                        if (listener != null)
                            listener.removeItem(DIALOG_WELCOME);
                        PrefsUtil.getPrefs(activity).edit().putLong("feed_welcomecard_close_time", System.currentTimeMillis()).apply();
                        break;
                    case DIALOG_REGISTRATION:
                    // The three account prompts share one list key, confirm_profile_info, and
                    // differ only in which show flag is turned off and which close time is stored.
                    case DIALOG_CONFIRM_EMAIL:
                    case DIALOG_CONFIRM_PROFILE:
                        if (listener != null)
                            listener.removeItem("confirm_profile_info");
                        // One editor carries both the flag and the timestamp, so they are written
                        // together by a single apply.
                        SharedPreferences.Editor editor = PrefsUtil.getPrefs(activity).edit();
                        if (DIALOG_REGISTRATION.equals(dialogType)) {
                            editor.putBoolean("show_feed_signup_card", false);
                            editor.putLong("signup_card_close_time", System.currentTimeMillis());
                        } else if (DIALOG_CONFIRM_EMAIL.equals(dialogType)) {
                            editor.putBoolean("show_feed_confirm_email_card", false);
                            editor.putLong("confirm_email_card_close_time", System.currentTimeMillis());
                        } else {
                            editor.putBoolean("show_feed_confirm_profile_card", false);
                            editor.putLong("confirm_profile_card_close_time", System.currentTimeMillis());
                        }
                        editor.apply();
                        break;
                    case DIALOG_TELL_FRIENDS:
                        if (listener != null) {
                            PrefsUtil.getPrefs(activity).edit().putLong("show_tell_friends_card", System.currentTimeMillis()).apply();
                            listener.removeItem(DIALOG_TELL_FRIENDS);
                        }
                        break;
                    case DIALOG_TREND_TAGS:
                        if (listener != null) {
                            // The cached trending data is cleared as well as the close time
                            // written, then the card is removed at the captured position.
                            PrefsUtil.getPrefs(activity).edit().putLong("show_feed_google_trending_card", System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(activity, CacheUtil.getCacheKey(activity, "feedlist_google_trending_data_cache_key641"));
                            listener.removeItemAt(dialogPosition);
                        }
                        break;
                    case RECOMMEND_SUB_FORUMS:
                        if (listener != null) {
                            // The preference key and the cache key are per forum.
                            PrefsUtil.getPrefs(activity).edit().putLong("show_forum_feed_recommend_subforum_card" + dialogExtra, System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(activity, CacheUtil.getForumCacheKey(activity, "feedlist_recommend_subforum_data_cache_key641", dialogExtra));
                            listener.removeItemAt(dialogPosition);
                        }
                        break;
                    case DIALOG_PEOPLE:
                        if (listener != null) {
                            // An empty extra selects the global key and global cache. A forum id
                            // such as "123" gives show_feed_recommend_user_card123 and the
                            // per-forum cache key.
                            PrefsUtil.getPrefs(activity).edit().putLong(StringUtil.isEmpty(dialogExtra) ? "show_feed_recommend_user_card" : "show_feed_recommend_user_card" + dialogExtra, System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(activity, StringUtil.isEmpty(dialogExtra) ? CacheUtil.getCacheKey(activity, "feedlist_recommend_user_data_cache_key641") : CacheUtil.getForumCacheKey(activity, "feedlist_recommend_user_data_cache_key641", dialogExtra));
                            listener.removeItemAt(dialogPosition);
                        }
                        break;
                    case DIALOG_RECOMMEND_FORUMS:
                        if (listener != null) {
                            PrefsUtil.getPrefs(activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(activity, CacheUtil.getCacheKey(activity, "feedlist_recommend_forum_data_cache_key641"));
                            listener.removeItemAt(dialogPosition);
                        }
                        break;
                    case DIALOG_CHAT_ROOM:
                        if (listener != null) {
                            // Chat room dismissal is per forum: the extra is appended to the
                            // preference key and used for the forum cache key.
                            PrefsUtil.getPrefs(activity).edit().putLong("show_forum_feed_chatroom_card" + dialogExtra, System.currentTimeMillis()).apply();
                            CacheUtil.clearCache(activity, CacheUtil.getForumCacheKey(activity, "feedlist_chatroom_data_cache_key641", dialogExtra));
                            listener.removeItemAt(dialogPosition);
                        }
                        break;
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Binds a plain feed blog card: the shared blog fields, then which more icon carries the
     * action, then the like marker.
     */
    public final void bindBlogFeedCard(CardViewHolder holder, BlogListItem bean) {
        bindBlogCard(holder, bean);
        // Recommended tag posts show the header more area with its own icon and hide the card's
        // icon. All other blogs use the card's icon. Either way exactly one icon is wired.
        if ("tag_blog".equals(bean.getFeedType()) && bean.isRecommendTag()) {
            holder.moreArea.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.GONE);
            bindMoreAction(holder.moreIconAlt, bean);
        } else {
            holder.moreArea.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.VISIBLE);
            bindMoreAction(holder.moreIcon, bean);
        }
        // Both markers are hidden before like_blog turns them on, so recycled rows start clean.
        holder.pointIcon.setVisibility(View.GONE);
        holder.likeIcon.setVisibility(View.GONE);
        if ("like_blog".equals(bean.getFeedType())) {
            holder.pointIcon.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.likeIcon.setImageResource(R.drawable.feedcard_like);
        }
        StringUtil.setCardMargin(activity, holder.cardView, CardPositionStatus.no_margin);
    }

    /**
     * Binds a followed forum or subforum card: forum identity, the follower in the header, a
     * follow button drawn from local follow records, and preview images. When the bean has no
     * forum nothing is bound, so a recycled row keeps its old content.
     */
    public final void bindFollowForumCard(FollowsForumViewHolder holder, final FeedFollowForumBean bean) {
        TapatalkForum forum = bean.getTapatalkForum();
        if (forum != null) {
            holder.pointIcon.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
            holder.tagIcon.setImageResource(R.drawable.feedcard_follow);
            ImageLoaderUtil.loadImage(activity, forum.getIconUrl(), holder.forumIcon, ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
            // Subforum cards title with the subforum and read "Forum > Subforum" on the second
            // line, for example "Beer > Lagers". Forum cards show the forum name and its short
            // URL.
            if ("follows_subforum_feed".equals(bean.getFeedType())) {
                holder.forumName.setText(bean.getSubforumName());
                holder.followNumber.setText(forum.getName() + " > " + bean.getSubforumName());
            } else {
                holder.forumName.setText(forum.getName());
                holder.followNumber.setText(forum.getShortUrl());
            }
            holder.description.setText(forum.getDescription());
            bindUserInfo(holder.userIcon, holder.username, bean.getAuid(), bean.getTtUserAvatar(), bean.getTtUserName());
            final TapatalkForum tapatalkForum = bean.getTapatalkForum();
            if (tapatalkForum != null) {
                holder.followArea.setVisibility(View.VISIBLE);
                boolean isFollow = false;
                // Forum cards ask FollowChecker by forum id. Subforum cards count as followed only
                // if a stored subforum exists and is subscribed. Other feed types stay unfollowed.
                if ("follows_forum_feed".equals(bean.getFeedType())) {
                    isFollow = new FollowChecker().isFollowing(activity, tapatalkForum.getId());
                } else if ("follows_subforum_feed".equals(bean.getFeedType())) {
                    Subforum subforum = SubforumStore.getSubforum(tapatalkForum.getId(), bean.getSubforumId());
                    isFollow = subforum != null && subforum.isSubscribe();
                }
                // Followed and unfollowed states swap the background, icon and upper-cased label
                // together.
                if (isFollow) {
                    holder.followArea.setBackground(activity.getResources().getDrawable(R.drawable.feed_following_shap));
                    holder.addIcon.setImageResource(R.drawable.follow_added_icon);
                    holder.followText.setText(activity.getString(R.string.following).toUpperCase());
                } else {
                    holder.followArea.setBackground(activity.getResources().getDrawable(R.drawable.feed_newuser_guidance_quick_shap));
                    holder.addIcon.setImageResource(R.drawable.follow_add_icon);
                    holder.followText.setText(activity.getString(R.string.follow).toUpperCase());
                }
                // The click works from state read at click time, not from the label drawn at bind.
                holder.followArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        FollowChecker followChecker = new FollowChecker();
                        // The forum is followed only when it is not followed yet.
                        if (("follows_forum_feed".equals(bean.getFeedType()) ||
                                "follows_subforum_feed".equals(bean.getFeedType())) && !followChecker.isFollowing(activity, tapatalkForum.getId())) {
                            ForumFeedLauncher forumFeedLauncher = new ForumFeedLauncher(activity, false);
                            forumFeedLauncher.setSource("Feed");
                            // Subforum cards ask the launcher to show no message of its own.
                            if ("follows_subforum_feed".equals(bean.getFeedType())) {
                                forumFeedLauncher.setShowMessage(false);
                            }
                            forumFeedLauncher.followForum(tapatalkForum);
                        }
                        // For subforum cards the forum status is fetched first. The callback then
                        // toggles the subscription, building a Subforum from the bean's id and
                        // name when none is stored. When logged in, the toggle also goes through
                        // the status overload, and the forum overload runs in both cases.
                        if ("follows_subforum_feed".equals(bean.getFeedType())) {
                            new ForumStatusLoader(activity, tapatalkForum).fetchForumStatus(false, new ForumStatusLoadCallback() {
                                @Override
                                public final void onForumStatus(ForumStatus status) {
                                    if (status != null) {
                                        TapatalkTracker.getInstance();
                                        TapatalkTracker.trackEvent("FollowSubForum", TapatalkTracker.TrackerType.ALL);
                                        Subforum subforum = SubforumStore.getSubforum(tapatalkForum.getId(), bean.getSubforumId());
                                        if (subforum == null) {
                                            subforum = new Subforum();
                                            subforum.setSubforumId(bean.getSubforumId());
                                            subforum.setTapatalkForumId(String.valueOf(tapatalkForum.getId()));
                                            subforum.setName(bean.getSubforumName());
                                        }
                                        SubforumSubscribeAction subforumSubscribeAction = new SubforumSubscribeAction(activity);
                                        if (subforum.isSubscribe()) {
                                            if (status.isLogin())
                                                subforumSubscribeAction.unsubscribe(status, subforum);
                                            subforumSubscribeAction.unsubscribe(tapatalkForum, subforum);
                                        } else {
                                            if (status.isLogin())
                                                subforumSubscribeAction.subscribe(status, subforum);
                                            subforumSubscribeAction.subscribe(tapatalkForum, subforum);
                                        }
                                    }
                                }

                                @Override
                                public final void onFailure(@SuppressWarnings("unused") boolean authError, String resultText) {
                                    // On failure, the returned text is shown as a short toast and
                                    // the subscription is left unchanged.
                                    Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Runs right after the fetch is started, so it does not wait for the
                        // subscription toggle done in the callback.
                        listener.notifyDataSetChanged();
                    }
                });
            }
            bindMoreAction(holder.moreIcon, bean);
            // Slot i shows image i when that image exists. Extra slots turn INVISIBLE to keep
            // spacing, or GONE when the forum has no images. For example, four slots and two URLs
            // show slots 0 and 1 and make 2 and 3 invisible.
            for (int i = 0; i < holder.followImages.length; i++) {
                if (i > forum.getForumImageUrlList().size() - 1) {
                    if (forum.getForumImageUrlList().size() == 0) {
                        holder.followImages[i].setVisibility(View.GONE);
                    } else {
                        holder.followImages[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.followImages[i].setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(forum.getForumImageUrlList().get(i), holder.followImages[i]);
                }
            }
        }
    }

    /**
     * Binds a chat photo card. follows_chat_photo items get the post icon and all others the like
     * icon. The time follows the same absolute or relative choice as blog cards, using the like
     * timestamp.
     */
    public final void bindLikePhotoCard(LikePhotoViewHolder holder, LikePhotoInfoBean bean) {
        holder.point.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
        holder.timePoint.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
        holder.chatroomNamePoint.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
        if ("follows_chat_photo".equals(bean.getFeedType())) {
            holder.tagIcon.setImageResource(R.drawable.feedcard_post);
        } else {
            holder.tagIcon.setImageResource(R.drawable.feedcard_like);
        }
        bindUserInfo(holder.userIcon, holder.userName, bean.getAuid(), bean.getTtUserAvatar(), bean.getTtUserName());
        bindMoreAction(holder.moreActionIcon, bean);
        holder.time.setText(DateFormatSettings.useAbsoluteDate(activity) ? StringUtil.formatDateTime(activity, bean.getLikeTimeStamp()) : StringUtil.formatTime(activity, bean.getLikeTimeStamp()));
        holder.chatroomName.setText(bean.getChatRoomName());
        holder.icon.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.cardview_chatroomicon, R.drawable.cardview_chatroomicon_dark));
        ImageLoaderUtil.displayImage(bean.getPhotoUrl(), holder.photo);
    }

    /**
     * Binds one of the three account prompts by type: sign-up, email confirmation or profile
     * review. The type picks the background, texts and button action. Any other type leaves a
     * recycled row's texts in place, though both buttons are still wired.
     */
    public final void bindConfirmCard(final ConfirmProfileInfoViewHolder holder, final String type) {
        switch (type) {
            case DIALOG_REGISTRATION:
                holder.bg.setImageResource(R.drawable.feed_signup_bg);
                holder.title.setText(activity.getString(R.string.feedconfirmcard_signup_title));
                holder.content.setText(activity.getString(R.string.feedconfirmcard_signup_content));
                holder.buttonText.setText(activity.getString(R.string.onboarding_signup).toUpperCase());
                break;
            case DIALOG_CONFIRM_EMAIL:
                holder.bg.setImageResource(R.drawable.feed_confirm_bg);
                holder.title.setText(activity.getString(R.string.feedconfirmcard_confirm_title));
                // The confirm text embeds the email address from the current user session.
                holder.content.setText(activity.getString(R.string.feedconfirmcard_confirm_content, UserSession.getInstance().getEmail()));
                holder.buttonText.setText(activity.getString(R.string.confirm).toUpperCase());
                break;
            case DIALOG_CONFIRM_PROFILE:
                holder.bg.setImageResource(R.drawable.feed_review_bg);
                holder.title.setText(activity.getString(R.string.feedconfirmcard_review_title));
                holder.content.setText(activity.getString(R.string.feedconfirmcard_review_content));
                holder.buttonText.setText(activity.getString(R.string.review).toUpperCase());
                break;
        }
        holder.buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@SuppressWarnings("unused") View view) {
                switch (type) {
                    case DIALOG_REGISTRATION:
                        StringUtil.openRegister(activity, true, "data_from_entry_profile");
                        break;
                    case DIALOG_CONFIRM_EMAIL:
                        // Resends the activation code, runs afterConfirmEmail, then shows a toast
                        // naming the session email.
                        ActivationCodeResender.resendActivationCode(activity);
                        ForumUtils.afterConfirmEmail();
                        Toast.makeText(activity, activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail()), Toast.LENGTH_SHORT).show();
                        break;
                    case DIALOG_CONFIRM_PROFILE:
                        Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
                        intent.putExtra("is_confirm_userinfo", true);
                        activity.startActivity(intent);
                        break;
                }
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The card type is passed as the dialog type, so the confirm branch turns off that
                // type's flag and stores its close time.
                showDialog(type, holder.getAdapterPosition(), null);
            }
        });
    }

    /**
     * Shows the empty-feed picture with a button to the search screen, and lifts the card with a
     * negative top margin.
     */
    public final void bindEmptyCard(EmptyScreenViewHolder holder) {
        holder.image.setImageResource(R.drawable.feed_emptysceen_photo);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(activity, TKSearchContainerActivity.class);
                activity.startActivity(intent);
            }
        });
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // A top margin of -12 dp, converted to pixels, pulls the card upward. Any exception
            // while setting the params is swallowed so binding still finishes.
            params.setMargins(0, StringUtil.dpToPx(activity, -12), 0, 0);
            holder.itemView.setLayoutParams(params);
        } catch (Exception ignore) {}
    }

    public final void bindWelcomeCard(final WelcomeCardViewHolder holder) {
        // Setup runs only while the pager has no adapter. Once it has one, later binds of this
        // holder change nothing.
        if (holder.viewPager.getAdapter() == null) {
            final WelcomeCard welcomeCard = new WelcomeCard(activity, holder.viewPager, holder.pageIndicator);
            welcomeCard.init();
            holder.headText.setText(activity.getString(R.string.welcome_to_tapatalk).toUpperCase());
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    showDialog(DIALOG_WELCOME, holder.getAdapterPosition(), null);
                }
            });
        }
    }

    /**
     * Shows member avatars and a count capped at "99+". The count is the forumId argument: 150
     * shows "99+" and 7 shows "7". A stored flag for this forum picks which layout of title and
     * text is used.
     */
    public final void bindChatRoomCard(ChatRoomCardViewHolder holder, ArrayList<UserBean> arrayList, int forumId) {
        holder.buttonText.setText(activity.getString(R.string.view_room).toUpperCase());
        // Slot i shows member i's avatar, and slots past the list are GONE. For example, three
        // members fill slots 0 to 2.
        for (int i = 0; i < holder.avatars.length; i ++) {
            if (i > arrayList.size() - 1) {
                holder.avatars[i].setVisibility(View.GONE);
            } else {
                holder.avatars[i].setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImage(activity, arrayList.get(i).getTapaAvatarUrl(), holder.avatars[i], lightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            }
        }
        String userNumber;
        if (forumId > 99) {
            userNumber = "99+";
        } else {
            userNumber = String.valueOf(forumId);
        }
        // With no forumStatus, the clicked flag is read from the unsuffixed key.
        String forumID = forumStatus == null ? "" : String.valueOf(forumStatus.getId());
        boolean isClicked = PrefsUtil.getPrefs(activity).getBoolean("is_clicked_forumfeed_chatroom_card_button" + forumID, false);
        // Once clicked, the title carries the count and content is not set here. Before that, the
        // title is fixed and the count goes into content.
        if (isClicked) {
            holder.title.setText(activity.getString(R.string.chat_room_card_des, "" + userNumber));
        } else {
            holder.title.setText(activity.getString(R.string.chat_room_card_title));
            holder.content.setText(activity.getString(R.string.chat_room_card_des, "" + userNumber));
        }
    }

    /**
     * Styles the sign-in button with white text and the themed background. The click starts
     * sign-in only inside a SlidingMenuActivity and does nothing elsewhere.
     */
    public final void bindSearchBar(SignInViewHolder holder) {
        holder.signInButton.setTextColor(activity.getResources().getColor(R.color.all_white));
        StringUtil.checkEnvironment();
        StringUtil.applyBackground(holder.signInButton, ThemeUtil.getButtonBackground(activity));
        holder.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@SuppressWarnings("unused") View v) {
                if (activity instanceof SlidingMenuActivity)
                    ((SlidingMenuActivity) activity).startSignIn();
            }
        });
    }

    /**
     * Binds the forum header card from a ForumStatus: follower count, icon, name, description,
     * member-only notice and header background. It also sets login and register actions, and
     * either a follow button or the signed-in user's row. The forum counts as followed when
     * FollowChecker finds a stored record for status.getForumId().
     */
    public final void bindForumInfoCard(final ForumCardViewHolder holder, final ForumStatus status) {
        FollowChecker checker = new FollowChecker();
        TapatalkForum forum = checker.getForum(activity, status.getForumId());
        // Groups the count by thousands using the default locale, then adds a space and the
        // upper-cased follower label. For example, 12345 becomes "12,345" in an English locale.
        String userNumber = new DecimalFormat("###,###").format(status.tapatalkForum.getTapatalkUserCount()) + " " + activity.getString(R.string.forum_follower_count).toUpperCase();
        holder.followers.setText(userNumber);
        // Blog sites get the blog placeholder logo, and all others the forum one.
        if (status.tapatalkForum.getSiteType() == TapatalkForum.SITE_TYPE_BLOG) {
            ImageLoaderUtil.loadImage(activity, status.tapatalkForum.getIconUrl(), holder.icon, R.drawable.blog_logo_default);
        } else {
            ImageLoaderUtil.loadImage(activity, status.tapatalkForum.getIconUrl(), holder.icon, R.drawable.forum_logo_default);
        }
        holder.name.setText(status.tapatalkForum.getName());
        holder.description.setText(status.tapatalkForum.getDescription());
        // The member-only notice appears only when guests are not allowed and the user is not
        // logged in.
        if (!status.isGuestOkay() && !status.isLogin()) {
            holder.memberOnly.setText(R.string.guest_not_ok_description);
            holder.memberOnly.setVisibility(View.VISIBLE);
        } else {
            holder.memberOnly.setVisibility(View.GONE);
        }
        // A header image URL is loaded directly. Without one, a blurred forum icon is used: the
        // cached file when present, or else the icon is loaded, blurred with radius 15, shown and
        // saved so the next bind reads the file.
        String headerImgUrl = status.tapatalkForum.getHeaderImgUrl();
        if (!StringUtil.isEmpty(headerImgUrl)) {
            ImageLoaderUtil.loadImage(activity, headerImgUrl, holder.homeBg, R.drawable.home_cover_default_bg);
        } else {
            final ImageView homeBgRef = holder.homeBg;
            if (activity != null) {
                // The cached path is keyed by forum URL and current user name, so each account on
                // a forum gets its own file.
                Bitmap bitmap = ImageLoaderUtil.readBitmap(ImageCachePath.getHeaderPath(activity, status.getUrl(), status.getCurrentUserName()));
                if (bitmap != null) {
                    homeBgRef.setImageBitmap(bitmap);
                } else {
                    ImageLoaderUtil.loadImage(status.tapatalkForum.getIconUrl(), new SimpleImageLoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    // isDestroyed needs API 17. The blur is skipped when the
                                    // activity is destroyed or finishing.
                                    if (activity != null && !(activity.isDestroyed() || activity.isFinishing())) {
                                        // The icon is saved to a temp file and decoded back, then
                                        // copied as a mutable bitmap so the blur output can be
                                        // written into it while bmpTmp stays the input.
                                        ImageLoaderUtil.saveBitmap(b, ImageCachePath.getCacheDir(activity) + "homeheadTemp");
                                        Bitmap bmpTmp = BitmapFactory.decodeFile(ImageCachePath.getCacheDir(activity) + "homeheadTemp");
                                        Bitmap outBitmap = bmpTmp.copy(bmpTmp.getConfig(), true);
                                        RenderScript rs = RenderScript.create(activity);
                                        Allocation tmpIn = Allocation.createFromBitmap(rs, bmpTmp, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                                        // The output allocation takes the input's type, so the
                                        // result has the same size and pixel format.
                                        Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
                                        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                                        // Radius 15 lies within the 0 to 25 range the intrinsic
                                        // blur accepts.
                                        theIntrinsic.setRadius(15f);
                                        theIntrinsic.setInput(tmpIn);
                                        theIntrinsic.forEach(tmpOut);
                                        tmpOut.copyTo(outBitmap);
                                        homeBgRef.setImageBitmap(outBitmap);
                                        ImageLoaderUtil.saveBitmap(outBitmap, ImageCachePath.getHeaderPath(activity, status.getUrl(), status.getCurrentUserName()));
                                        rs.destroy();
                                    }
                                } else {
                                    // API levels below 17 use ImageLoaderUtil.blur with the same
                                    // radius, then show and save the result the same way.
                                    Bitmap blurBitmap = ImageLoaderUtil.blur(b, 15);
                                    homeBgRef.setImageBitmap(blurBitmap);
                                    ImageLoaderUtil.saveBitmap(blurBitmap, ImageCachePath.getHeaderPath(activity, status.getUrl(), status.getCurrentUserName()));
                                }
                            } catch (Exception e) {
                                // Any exception in the blur path falls back to the default cover
                                // as the view's background.
                                homeBgRef.setBackgroundResource(R.drawable.home_cover_default_bg);
                            }
                        }

                        @Override
                        public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // A failed icon load also falls back to the default cover background.
                            homeBgRef.setBackgroundResource(R.drawable.home_cover_default_bg);
                        }
                    });
                }
            }
        }
        // The close button is always hidden, so this card cannot be dismissed.
        holder.close.setVisibility(View.GONE);
        holder.logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@SuppressWarnings("unused") View v) {
                // The activity is cast to SlidingMenuActivity with no check, so this card must be
                // bound inside one. The register button below has the same need.
                TapatalkTracker.getInstance().trackEvent("Feed_Activity View: Card", "CardType", "ForumInfoCard_Login");
                ((SlidingMenuActivity) activity).startLogin(true);
            }
        });
        holder.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@SuppressWarnings("unused") View v) {
                TapatalkTracker.getInstance().trackEvent("Feed_Activity View: Card", "CardType", "ForumInfoCard_Register");
                // Opens in-app registration when status.isSsoRegister() is true. Otherwise a
                // dialog titled with the forum name explains that registration is disabled.
                if (status.isSsoRegister()) {
                    ((SlidingMenuActivity) activity).startRegister();
                } else {
                    new AlertDialog.Builder(activity).setTitle(status.tapatalkForum.getName()).setMessage(R.string.forum_sso_register_disable_tip)
                            .setPositiveButton(R.string.ok, null).create().show();
                }
            }
        });
        // If followed, the follow button hides and the row shows either the signed-in user's name
        // and avatar, opening their forum profile, or the sign-in layout for a guest. If not
        // followed, only the follow button shows.
        boolean follow = forum != null;
        if (follow) {
            holder.followButton.setVisibility(View.GONE);
            if (status.isLogin()) {
                holder.signLayout.setVisibility(View.GONE);
                holder.userInfo.setVisibility(View.VISIBLE);
                holder.signArrow.setImageResource(ThemeUtil.getDrawableId(activity, R.drawable.sign_card_arrow, R.drawable.sign_card_arrow_dark));
                int id = ThemeUtil.getDrawableId(activity, R.drawable.sign_card_userinfo_shap, R.drawable.sign_card_userinfo_shap_dark);
                holder.userInfoBg.setBackgroundResource(id);
                holder.userInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(@SuppressWarnings("unused") View v) {
                        TapatalkTracker.getInstance().trackEvent("Feed_Activity View: Card", "CardType", "ForumInfoCard_OpenProfile");
                        UserInfo userInfo = new UserInfo();
                        // The profile is opened with auid 0 and the forum-side display name, user
                        // id and icon.
                        userInfo.initUserInfo(status.tapatalkForum.getDisplayNameOrUsername(), status.getUserId(), status.tapatalkForum.getUserIconUrl(), 0);
                        ProfileNavigator.openForumProfile(activity, userInfo, status.tapatalkForum, false);
                    }
                });
                holder.signUsername.setText(status.tapatalkForum.getDisplayNameOrUsername());
                int avatarId = ThemeUtil.getDrawableId(activity, R.drawable.sign_card_profile_avatar, R.drawable.sign_card_profile_avatar);
                ImageLoaderUtil.loadImage(activity, status.tapatalkForum.getUserIconUrl(), holder.signInAvatar, avatarId);
            } else {
                holder.signLayout.setVisibility(View.VISIBLE);
                holder.userInfo.setVisibility(View.GONE);
            }
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.signLayout.setVisibility(View.GONE);
            holder.userInfo.setVisibility(View.GONE);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(@SuppressWarnings("unused") View v) {
                    // The button hides at once on click. It returns only when a later bind finds
                    // no stored follow.
                    holder.followButton.setVisibility(View.GONE);
                    ForumUtils.afterFollowClick();
                }
            });
        }
    }

    /**
     * Shows a card saying the forum is available in the app. Confirming close stores a time keyed
     * by forum id and passes 15 to the listener's addSpecialCard. Nothing is removed here.
     */
    public final void bindGetAppCard(GetAppViewHolder holder, final ForumStatus status) {
        holder.getAppBg.setBackgroundResource(R.drawable.forum_feed_getapp_bg);
        StringUtil.checkEnvironment();
        holder.description.setText(status.tapatalkForum.getName() + " " + activity.getString(R.string.is_also_on_tapatalk));
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@SuppressWarnings("unused") View v) {
                new AlertDialog.Builder(activity).setTitle(R.string.dismiss).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        PrefsUtil.getPrefs(activity).edit().putLong("feed_getapp_card_time_new_" + status.getForumId(), System.currentTimeMillis()).apply();
                        if (listener != null) {
                            listener.addSpecialCard(15);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
    }

    /**
     * Hands the blog list to the trending holder, refreshes it, then sets the upper-cased title.
     * The holder's bindData takes theme before isTablet, the reverse of this method's order.
     */
    public final void bindNewArticles(TrendingCardHolder holder, ArrayList<BlogListItem> beans, boolean isTablet, boolean theme) {
        holder.bindData(beans, theme, isTablet);
        holder.refresh();
        holder.getTitleView().setText(activity.getString(R.string.new_articles).toUpperCase());
    }

    /**
     * Binds the same blog fields with the divider shown and both type markers hidden.
     */
    public final void bindDividedBlogCard(CardViewHolder holder, BlogListItem bean) {
        holder.divider.setVisibility(View.VISIBLE);
        bindBlogCard(holder, bean);
        StringUtil.setCardMargin(activity, holder.cardView, CardPositionStatus.no_margin);
        holder.pointIcon.setVisibility(View.GONE);
        holder.likeIcon.setVisibility(View.GONE);
    }

    /**
     * Handles clicks forwarded from a blog row. The more icon builds the action dialog, and the
     * header opens a profile or a forum. The item is read from feedItems at adapterPosition, and
     * non-blog items leave bean null. The header case needs a blog item there.
     */
    final void onClick(View view, int adapterPosition) {
        BlogListItem bean = null;
        if (getItems().get(adapterPosition) instanceof BlogListItem)
            bean = (BlogListItem) getItems().get(adapterPosition);
        switch (view.getId()) {
            case R.id.moreaction_icon:
                FeedActionDialog dialog = new FeedActionDialog(activity);
                if (bean != null && bean.getTapatalkForum() != null) {
                    dialog.setBlog(bean, listener);
                }
                break;
            case R.id.forum_or_user_info_layout:
                // Poster headers, meaning like_blog items or forum feed topics, open the profile
                // by auid when it is positive, and otherwise the forum-side profile. Every other
                // header opens the forum.
                if ("like_blog".equals(bean.getFeedType()) || bean.isForumFeedTopic()) {
                    if (bean.getAuid() > 0) {
                        ProfileNavigator.openProfile(activity, String.valueOf(bean.getAuid()), "data_from_feed_card");
                    } else {
                        UserInfo userInfo = new UserInfo();
                        userInfo.initUserInfo(bean.getUserName(), bean.getUserId(), bean.getAvatar(), bean.getAuid());
                        ProfileNavigator.openForumProfile(activity, userInfo, bean.getTapatalkForum(), true);
                    }
                } else {
                    // Search tag cards are not tracked. The page is position / 20 + 1, so position
                    // 45 is page 3.
                    if (!(bean.isSearchTagCard())) {
                        TapatalkTracker.getInstance();
                        TapatalkTracker.trackCardClick("Blog", bean.getCardPosition(), (adapterPosition / 20) + 1, "ForumLogoName", TapatalkTracker.TrackerType.ALL);
                    }
                    // Without a loaded forum object, the forum is fetched by id and the first
                    // result opened. An empty id or an empty result does nothing.
                    if (bean.getTapatalkForum() != null) {
                        bean.getTapatalkForum().openTapatalkForum(activity);
                    } else {
                        if (!StringUtil.isEmpty(bean.getTapatalkForumId())) {
                            new ForumFetcher(activity).fetchForums(bean.getTapatalkForumId(), new ForumListCallback() {
                                @Override
                                public final void onResult(ArrayList<TapatalkForum> arrayList) {
                                    if (arrayList.size() > 0) {
                                        arrayList.get(0).openTapatalkForum(activity);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
        }
    }
}
