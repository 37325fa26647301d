/*
 * Builds and shows an action menu for one feed card (a topic, blog, followed forum or liked chat
 * photo) and carries out the row the user taps. A setter copies the card's values into this
 * object's fields and then calls showDialog itself, so every field the click handler reads is set
 * before the menu appears. Actions that need forum details go through performAction, which uses
 * the card's forum or fetches it by id, then loads its status before unsubscribing or unfollowing.
 * After such a change refreshFeed removes the cards in the adapter's live list that come from the
 * same source, and then notifies the adapter.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ActionResultCallback;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.action.TagAction;
import com.syledor.tapatalkpro.action.UserRequestHandler;
import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeAction;
import com.syledor.tapatalkpro.action.forum.TopicSubscribeAction;
import com.syledor.tapatalkpro.action.FeedLoader;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRequest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.link.TopicLinkBuilder;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.FeedPrefs;
import com.syledor.tapatalkpro.settings.SettingsStore;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.ForumUrls;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

/**
 * Each instance serves a single card: the setters overwrite shared fields and open the dialog at
 * once, and the click handler and the async callbacks read those same fields later.
 */
public final class FeedActionDialog {
    /**
     * Keys that MoreActionAdapter.getAction returns for a row; the click switch matches on these
     * exact strings, so a key changed on one side only stops that row from doing anything.
     */
    private static final String IGNORE               = "ignore";
    private static final String IGNORE_THIS_POST     = "ignore_this_post";
    private static final String IGNORE_DISCUSSION    = "ignore_discussion";
    private static final String IGNORE_TAGS          = "ignore_tags";
    private static final String IGNORE_THIS_BLOG     = "ignore_this_blog";
    private static final String UNFOLLOW_TOPIC       = "unsubscribe_topic";
    private static final String UNSUBSCRIBE_SUBFORUM = "unsubscribe_subforum";
    private static final String UNFOLLOW_USER        = "unfollow_user";
    private static final String UNSUBSCRIBE_TAG      = "unsubscribe_tags";
    private static final String UNSUBSCRIBE_TREADING = "unsubscribe_trending";
    private static final String SHARE                = "share";
    private static final String HIDE_TAG             = "hide_tag";
    private static final String FEED_SETTINGS        = "feed_setttings";
    private static final String IGNORE_REPLY_USER1   = "ignore_reply_user1";
    private static final String IGNORE_REPLY_USER2   = "ignore_reply_user2";
    private static final String IGNORE_REPLY_USER3   = "ignore_reply_user3";

    /**
     * Empty for a normal menu. Only the second dialog opened from the IGNORE row sets it to
     * IGNORE, which makes showDialog list reply users and use the ignore title.
     */
    String             action           = "";
    BlogListItem       blog;
    Activity           activity;
    Topic              topic;
    TapatalkForum      forum;
    DataChangeListener listener;
    /**
     * Chooses between the raw topic link (tablet) and the ShareHelper share link when a topic is
     * shared in openForum.
     */
    boolean            isTablet         = false;
    /**
     * Used to fetch the forum when forum is null, and compared with each card's forum id in
     * refreshFeed for the trending feed type.
     */
    String             tapatalkForumId  = "";
    String             subforumId       = "";
    String             userId           = "";
    String             feedType         = "";
    String             tag;
    private String     tagDisplay       = "";
    private String     title            = "";
    private String     content          = "";
    private String     userName         = "";
    /**
     * The card's account id; compared with other cards' auid in removeMatchingItems and sent as a
     * string in the follow-remove URL.
     */
    int                auId;
    /**
     * Set only by setFollowForum and setPhotoInfo, and sent by ignoreFeedItem.
     */
    private String     feedId           = "";
    /**
     * Created only on the topic share path; openForum's callbacks or an empty forum fetch dismiss
     * it.
     */
    ProgressDialog     progressDialog;
    boolean            showUserName     = false;
    /**
     * Replaced by the topic's reply list in setTopic; the three IGNORE_REPLY_USER rows remove from
     * it by index 0, 1 and 2.
     */
    ArrayList<TopicReplyInfoBean> replyList = new ArrayList<>();
    LikePhotoInfoBean photoInfo;
    FeedFollowForumBean followForum;

    public FeedActionDialog(Activity activity) {
        this.activity = activity;
        action = "";
        isTablet = StringUtil.isTablet();
    }

    /**
     * Passes the card's values to the adapter, chooses the rows and the title, and wires the click
     * handler that acts on the tapped row's key.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final MoreActionAdapter adapter = new MoreActionAdapter(activity);
        adapter.setFeedType(feedType);
        adapter.setUserName(userName);
        adapter.setTagName(tagDisplay);
        adapter.setSourceName(tag);
        adapter.setBlogId(tapatalkForumId);
        adapter.setReplyUsers(replyList);
        // In IGNORE mode the adapter lists the reply users set above instead of the regular
        // actions.
        if (IGNORE.equals(action)) {
            adapter.addReplyUserItems();
        } else {
            adapter.buildActions();
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is inflated without a parent because the builder attaches it as the custom
        // title.
        View view = inflater.inflate(R.layout.feedcard_dialog_title_textview, null);
        TextView titleView = (TextView) view.findViewById(R.id.feedcard_dialog_title);
        if (IGNORE.equals(action)) {
            titleView.setText(activity.getString(R.string.feedcard_dialog_ignore_title));
        } else {
            titleView.setText(title);
        }
        builder.setCustomTitle(view);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This local shadows the action field: it is the key of the tapped row, not the
                // dialog's mode.
                final String action = adapter.getAction(which);
                switch (action) {
                    case IGNORE_THIS_POST:
                    case IGNORE_DISCUSSION:
                    case IGNORE_TAGS:
                        // The topic is flagged as a feed and user-feed topic before its own
                        // long-click handling runs with the listener, which carries out the
                        // ignore.
                        topic.setFeedTopic(true);
                        topic.setUserFeedTopic(true);
                        topic.itemLongClickAction(activity, null, topic, listener, 7);
                        break;
                    case UNFOLLOW_TOPIC:
                        // The unsubscribe runs asynchronously, while the card is removed from the
                        // adapter list and the list is cached at once. The casts require the
                        // listener to be a FeedAdapter.
                        performAction(action);
                        ((FeedAdapter) listener).getItems().remove(topic);
                        ((FeedAdapter) listener).refreshAndCache();
                        // The topic's forum id and topic id are added to the signed URL. For
                        // example, forum 12 and topic 345 add "&fid=12&tid=345".
                        String deleteUrl = UrlBuilder.buildSignedUrl(activity,
                                "https://search.feedservice.example/api/feed/deleteByTopic")
                                + "&fid=" + topic.getTapatalkForumId();
                        deleteUrl = deleteUrl + "&tid=" + topic.getId();
                        // The response is not used; the card has already been removed above.
                        new HttpTask(activity).request(deleteUrl, new BackgroundTask() {
                            @Override
                            public void onResult(Object result) {
                            }
                        });
                        break;
                    case SHARE:
                        // Blog feeds share the blog itself and only when both blog and forum are
                        // set; the break keeps them off the topic share path below.
                        if ("blog".equals(feedType) || "tag_blog".equals(feedType)) {
                            if (blog != null && forum != null) {
                                String cmsUrl = "";
                                if (forum != null) {
                                    cmsUrl = forum.getCms_url();
                                }
                                ShareHelper.shareBlog(activity, blog, tapatalkForumId, cmsUrl, StringUtil.isTablet());
                            }
                            break;
                        }
                        TapatalkTracker.getInstance().trackEvent("Share", TapatalkTracker.TrackerType.ALL);
                        // The spinner appears before the forum lookup, which may be asynchronous,
                        // and each path below is responsible for dismissing it.
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                        progressDialog.show();
                        if (forum != null) {
                            openForum(forum);
                        } else {
                            // With no forum and no id there is nothing to fetch, so the spinner is
                            // closed and onClick returns.
                            if (StringUtil.isEmpty(tapatalkForumId)) {
                                progressDialog.dismiss();
                                return;
                            }
                            ForumFetcher fetcher = new ForumFetcher(activity);
                            // Only the first fetched forum is used. If the list is empty, the
                            // spinner is dismissed and nothing is shared.
                            fetcher.fetchForums(tapatalkForumId, new ForumListCallback() {
                                @Override
                                public void onResult(ArrayList<TapatalkForum> forumList) {
                                    if (forumList.size() > 0) {
                                        final TapatalkForum tapatalkForum = forumList.get(0);
                                        openForum(tapatalkForum);
                                    } else {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                        break;
                    case UNSUBSCRIBE_SUBFORUM:
                        // Without a subforum id only an informational alert with a no-op button
                        // appears; nothing is unsubscribed.
                        if (StringUtil.isEmpty(subforumId)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(
                                    activity.getString(R.string.feedcard_dialog_nosubforumid_message));
                            builder.setPositiveButton(activity.getString(R.string.agree),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                            builder.create().show();
                        } else {
                            performAction(action);
                            // refreshFeed runs at once, before the async unsubscribe finishes, and
                            // removes the cards whose subforum id equals this one.
                            refreshFeed();
                        }
                        break;
                    case UNSUBSCRIBE_TAG:
                        // The tag is unfollowed on the server and dropped from the local tag
                        // store, and refreshFeed then removes the cards carrying the same tag when
                        // the feed type is "tag".
                        new TagAction(activity).unfollow(topic.getTag());
                        InterestTagStore.removeTag(activity, topic.getTag());
                        refreshFeed();
                        break;
                    case IGNORE_THIS_BLOG:
                        if (blog != null) {
                            // The feed service is told, so the blog stays out of later pages,
                            // and the card is removed here at once.
                            FeedRequest feedRequest = new FeedRequest();
                            feedRequest.setTitle(blog.getBlogTitle());
                            feedRequest.setContent(blog.getContent());
                            feedRequest.setForumId(blog.getTapatalkForumId());
                            feedRequest.setUserId(blog.getUserId());
                            feedRequest.setBlogId(blog.getBlogId());
                            feedRequest.setType("blog");
                            feedRequest.setItemType(2);
                            StringUtil.isTablet();
                            new FeedLoader(activity, true).send(feedRequest);
                            listener.removeItem(blog);
                        }
                        break;
                    case UNFOLLOW_USER:
                        performAction(action);
                        refreshFeed();
                        break;
                    case IGNORE:
                        // Followed-forum and chat-photo cards are ignored directly by feed id. Any
                        // other card opens a second dialog in IGNORE mode that lists the topic's
                        // reply users.
                        if ("follows_forum_feed".equals(feedType) || "follows_subforum_feed".equals(feedType)) {
                            if (followForum != null) {
                                ignoreFeedItem(followForum);
                            }
                        } else if ("follows_like_chat_photo".equals(feedType) || "follows_chat_photo".equals(feedType)) {
                            if (photoInfo != null) {
                                ignoreFeedItem(photoInfo);
                            }
                        } else {
                            FeedActionDialog feedActionDialog = new FeedActionDialog(activity);
                            feedActionDialog.action = IGNORE;
                            // setTopic copies the topic into the new instance and shows its
                            // dialog, so no further call is needed.
                            feedActionDialog.setTopic(topic, listener, showUserName);
                        }
                        break;
                    case UNSUBSCRIBE_TREADING:
                        // Records the unsubscribe locally and turns trending and its notifications
                        // off for this forum before sending the account-switches setting.
                        FeedPrefs.setTrendingUnsubscribed(activity, topic.getTapatalkForumId(), true);
                        FeedPrefs.setTrendingEnabled(activity, topic.getTapatalkForumId(), false);
                        FeedPrefs.setTrendingNotify(activity, topic.getTapatalkForumId(), false);
                        // The switches URL is built for this forum and sent without a callback, so
                        // a failed request goes unnoticed here.
                        String url = ForumUrls.getAccountSwitchesUrl(activity, topic.getTapatalkForumId(), -1, 0, 0, -1);
                        ApiRequest.send(activity, url, null);
                        refreshFeed();
                        break;
                    case HIDE_TAG:
                        // The server is updated with the formatted tag. The local tag, if found,
                        // is marked hidden from the feed and saved as a one-element list, and
                        // matching cards are then removed.
                        new TagAction(activity).update(
                                StringUtil.formatTag(topic.getTag()), 0, 0);
                        InterestTag interestTag = InterestTagStore.findTag(activity, topic.getTag());
                        if (interestTag != null) {
                            interestTag.setIsShowInFeed(false);
                            ArrayList<InterestTag> tagArrayList = new ArrayList<>();
                            tagArrayList.add(interestTag);
                            SettingsStore.saveInterestTags(activity, tagArrayList);
                        }
                        refreshFeed();
                        break;
                    case FEED_SETTINGS:
                        // All four branches open the same settings screen on the
                        // "site_feedsettings" channel. Tag feeds pass an InterestTag with
                        // isInterest true, and forum feeds pass the forum with isInterest false,
                        // but only when the forum is known.
                        if ("tag_blog".equals(feedType)) {
                            // The qualifier is needed because the local being declared has the
                            // same name; written as plain tag, the initializer would refer to that
                            // local instead of the field.
                            String tag = FeedActionDialog.this.tag;
                            InterestTag interest = InterestTag.getTag(activity, tag);
                            Intent intent = new Intent(activity,
                                    AdvanceSettingActivity.class);
                            intent.putExtra("channel", "site_feedsettings");
                            intent.putExtra("interest", interest);
                            intent.putExtra("isInterest", true);
                            activity.startActivity(intent);
                        } else if ("blog".equals(feedType)) {
                            if (forum != null) {
                                Intent intent = new Intent(activity,
                                        AdvanceSettingActivity.class);
                                intent.putExtra("channel", "site_feedsettings");
                                intent.putExtra("tapatalkforum", forum);
                                intent.putExtra("isInterest", false);
                                activity.startActivity(intent);
                            }
                        } else if ("tag".equals(feedType)) {
                            // For topic tag feeds the tag comes from the topic rather than the
                            // field, although setTopic copied the same value into the field.
                            String tag = topic.getTag();
                            InterestTag interest = InterestTag.getTag(activity, tag);
                            Intent intent = new Intent(activity,
                                    AdvanceSettingActivity.class);
                            intent.putExtra("channel", "site_feedsettings");
                            intent.putExtra("interest", interest);
                            intent.putExtra("isInterest", true);
                            activity.startActivity(intent);
                        } else {
                            if (forum != null) {
                                Intent intent = new Intent(activity,
                                        AdvanceSettingActivity.class);
                                intent.putExtra("channel", "site_feedsettings");
                                intent.putExtra("tapatalkforum", forum);
                                intent.putExtra("isInterest", false);
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    case IGNORE_REPLY_USER1:
                        // Each reply row maps to one index, and the size check stops out-of-range
                        // removal. With three reply users, choosing the second removes index 1 and
                        // leaves the first and third.
                        if (replyList != null && replyList.size() > 0) {
                            ignoreReplyUser(replyList.remove(0));
                        }
                        break;
                    case IGNORE_REPLY_USER2:
                        if (replyList != null && replyList.size() > 1) {
                            ignoreReplyUser(replyList.remove(1));
                        }
                        break;
                    case IGNORE_REPLY_USER3:
                        if (replyList != null && replyList.size() > 2) {
                            ignoreReplyUser(replyList.remove(2));
                        }
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Needs both a forum and a topic. It loads the forum status, builds the topic link from it,
     * shares it, and then closes the spinner; a failed status load only closes the spinner.
     */
    private void openForum(TapatalkForum tapatalkForum) {
        if (tapatalkForum != null) {
            if (topic == null) {
                return;
            }
            ForumStatusLoader forumStatusLoader = new ForumStatusLoader(activity, tapatalkForum);
            forumStatusLoader.fetchForumStatus(true, new ForumStatusLoadCallback() {
                @Override
                public void onForumStatus(ForumStatus forumStatus) {
                    String url;
                    // On tablets the built topic link is shared as is; elsewhere it is converted
                    // by ShareHelper.toShareLink first.
                    if (isTablet) {
                        url = TopicLinkBuilder.build(forumStatus, topic.getId(),
                                topic.getTitle(), topic.getForumId(), topic.isAnn());
                    } else {
                        url = ShareHelper.toShareLink(
                                TopicLinkBuilder.build(forumStatus, topic.getId(),
                                        topic.getTitle(), topic.getForumId(), topic.isAnn()));
                    }
                    ShareHelper.shareTopic(activity, forumStatus, url, topic, "", isTablet, false);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(boolean success, String errorMsg) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Loads the forum status and then runs the unsubscribe or unfollow named by action. A null
     * status or a failed load ends the action silently, and the feed cards have already been
     * updated by the caller.
     */
    private void openForumAction(final TapatalkForum tapatalkForum, final String action) {
        ForumStatusLoader forumStatusLoader = new ForumStatusLoader(activity, tapatalkForum);
        forumStatusLoader.fetchForumStatus(true, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                if (null != forumStatus) {
                    switch (action) {
                        case UNFOLLOW_TOPIC:
                            // Removes the subscription for the topic held in this dialog, using
                            // the freshly loaded forum status.
                            new TopicSubscribeAction(activity).unsubscribe(forumStatus, topic);
                            break;
                        case UNSUBSCRIBE_SUBFORUM:
                            SubforumSubscribeAction subforumSubscribeAction = new SubforumSubscribeAction(activity);
                            Subforum subforum = new Subforum();
                            // The subscription is keyed by the topic's subforum id. The local
                            // record is removed through the forum this action was run with.
                            subforum.setSubforumId(topic.getForumId());
                            subforumSubscribeAction.unsubscribe(forumStatus, subforum);
                            subforumSubscribeAction.unsubscribe(tapatalkForum, subforum);
                            break;
                        case UNFOLLOW_USER:
                            UserRequestHandler handler = new UserRequestHandler(activity, forumStatus);
                            // The remove-follow URL uses the loaded forum's id, userId and auId.
                            // Only a failure is reported, as a toast of the result text.
                            handler.executeAction(
                                    ForumUrls.getFollowRemoveUrl(activity, forumStatus.getForumId(),
                                            userId, String.valueOf(auId)),
                                    new ActionResultCallback() {
                                        @Override
                                        public void onActionResult(boolean success, String result) {
                                            if (!success) {
                                                Toast.makeText(activity, result, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    });
                            // The adapter is refreshed right after the request is sent, not in the
                            // result callback, so it does not wait for the server.
                            if (listener != null) {
                                if (listener instanceof FeedAdapter) {
                                    ((FeedAdapter) listener).refreshAndCache();
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(boolean success, String errorMsg) {
            }
        });
    }

    /**
     * Uses the card's forum when known; otherwise it fetches forums by tapatalkForumId and uses
     * the first. An empty result drops the action without any message.
     */
    private void performAction(final String action) {
        if (null != forum) {
            openForumAction(forum, action);
        } else {
            ForumFetcher fetcher = new ForumFetcher(activity);
            fetcher.fetchForums(tapatalkForumId, new ForumListCallback() {
                @Override
                public void onResult(ArrayList<TapatalkForum> forumList) {
                    if (forumList.size() > 0) {
                        final TapatalkForum tapatalkForum = forumList.get(0);
                        openForumAction(tapatalkForum, action);
                    }
                }
            });
        }
    }

    /**
     * Tells the feed service the item is ignored and removes it through the listener. The
     * listener must be non-null here.
     */
    private void ignoreFeedItem(Object feedObj) {
        FeedRequest feedRequest = new FeedRequest();
        // feedId is only set by setFollowForum and setPhotoInfo, which are the only setters whose
        // cards reach this method.
        feedRequest.setFeedId(feedId);
        feedRequest.setItemType(2);
        StringUtil.isTablet();
        new FeedLoader(activity, true).send(feedRequest);
        listener.removeItem(feedObj);
    }

    /**
     * Each parameter is appended only when present. For example, fid "12", uid "" and target 0 add
     * just "&fid=12". The request is sent and the feed is told its data changed.
     */
    private void ignoreReplyUser(TopicReplyInfoBean replyUser) {
        String fid = topic.getTapatalkForumId();
        String uid = replyUser.getUserId();
        int targetAuId = replyUser.getAuId();
        String url = UrlBuilder.buildSignedUrl(activity, "https://search.feedservice.example/api/ignore_user");
        if (!StringUtil.isEmpty(fid)) {
            url += "&fid=" + fid;
        }
        if (!StringUtil.isEmpty(uid)) {
            url += "&uid=" + uid;
        }
        if (targetAuId > 0) {
            url += "&target_au_id=" + targetAuId;
        }
        // Sent without a callback. onDataChanged runs at once, so the listener must be non-null.
        ApiRequest.send(activity, url, null);
        listener.onDataChanged();
    }

    /**
     * Compares one card's values with this dialog's fields according to the dialog's feed type,
     * and removes that card from the live list on a match. Feed types that are not listed remove
     * nothing. For the follow group a card auid of 0 never matches: with dialog auId 77, a card
     * with auid 77 is removed and a card with auid 0 stays.
     */
    private void removeMatchingItems(ArrayList feedItems, Object feedItem, int feedAuId, String feedSubforumId, String feedForumId, String feedTag) {
        switch (feedType) {
            case "subscribe_forum":
                // Equality is checked on the field, so a null card subforum id simply does not
                // match.
                if (subforumId.equals(feedSubforumId)) {
                    feedItems.remove(feedItem);
                }
                break;
            case "follows_feed":
            case "follows_feed_crossed":
            case "like_post":
            case "like_blog":
            case "thank_post":
            case "follows_forum_feed":
            case "follows_subforum_feed":
                if (feedAuId != 0 && auId == feedAuId) {
                    feedItems.remove(feedItem);
                }
                break;
            case "trending":
                if (tapatalkForumId.equals(feedForumId)) {
                    feedItems.remove(feedItem);
                }
                break;
            case "tag":
                // Only the tag case calls equals on the tag field, so that field must be non-null
                // when the feed type is "tag".
                if (tag.equals(feedTag)) {
                    feedItems.remove(feedItem);
                }
                break;
        }
    }

    /**
     * Acts only when the listener is a FeedAdapter with a non-empty list. Topics and
     * followed-forum beans supply their own ids to removeMatchingItems, while cards of any other
     * type are never removed. The adapter is then notified, and a short list triggers
     * ForumUtils.checkFeedSize.
     */
    final void refreshFeed() {
        if (listener instanceof FeedAdapter) {
            ArrayList<Object> feedItems = ((FeedAdapter) listener).getItems();
            if (feedItems == null || feedItems.size() == 0) {
                return;
            }
            // iterate over a copy because matching items are removed from the adapter's list
            ArrayList<Object> copyList;
            copyList = new ArrayList<>();
            copyList.addAll(feedItems);

            for (Object feedItem: copyList) {
                if (feedItem instanceof Topic) {
                    Topic mTopic = (Topic) feedItem;
                    int feedAuId = mTopic.getTtAuid();
                    String feedUserId = mTopic.getAuthorId();
                    // These locals shadow the fields of the same names, so the card's values are
                    // passed and removeMatchingItems compares them with the dialog's fields.
                    String subforumId = mTopic.getForumId();
                    String tapatalkForumId = mTopic.getTapatalkForumId();
                    String tag = mTopic.getTag();
                    removeMatchingItems(feedItems, feedItem, feedAuId, subforumId, tapatalkForumId, tag);

                } else if (feedItem instanceof FeedFollowForumBean) {
                    FeedFollowForumBean forum = (FeedFollowForumBean) feedItem;
                    TapatalkForum tapatalkForum = forum.getTapatalkForum();
                    // A follow-forum card without a forum is skipped and the pass goes on.
                    if (null == tapatalkForum) {
                        // invalid forum
                        continue;
                    }
                    int feedAuId = forum.getAuid();
                    String feedUserId = tapatalkForum.getUserId();
                    String subforumId = forum.getSubforumId();
                    // The forum's numeric id is turned into a string so the trending case can
                    // compare it with tapatalkForumId.
                    String tapatalkForumId = String.valueOf(tapatalkForum.getId());
                    // Followed-forum cards have no tag, so they can never match in the tag case.
                    String tag = "";
                    removeMatchingItems(feedItems, feedItem, feedAuId, subforumId, tapatalkForumId, tag);
                }
            }
            ((FeedAdapter) listener).notifyDataSetChanged();
            // Checked after removal: for example, 4 remaining cards trigger checkFeedSize and 6 do
            // not.
            if (feedItems.size() <= 5) {
                ForumUtils.checkFeedSize();
            }
        }
    }

    /**
     * Copies the blog's forum, ids, feed type, tags, title and content and then opens the dialog.
     * The blog must be non-null.
     */
    public final void setBlog(BlogListItem blog, DataChangeListener listener) {
        this.blog = blog;
        this.listener = listener;
        forum = this.blog.getTapatalkForum();
        tapatalkForumId = this.blog.getTapatalkForumId();
        auId = this.blog.getAuid();
        userId = this.blog.getUserId();
        feedType = this.blog.getFeedType();
        tag = this.blog.getTag();
        tagDisplay = this.blog.getTagDisplay();
        // The display name prefers the non-empty tt user name and falls back to the plain user
        // name.
        if (!StringUtil.isEmpty(this.blog.getTtUserName())) {
            userName = this.blog.getTtUserName();
        } else {
            userName = this.blog.getUserName();
        }
        title = this.blog.getBlogTitle();
        content = this.blog.getContent();

        showDialog();
    }

    /**
     * Opens the dialog only when the bean carries a forum. Otherwise nothing is shown and the
     * fields other than followForum and listener keep their defaults.
     */
    public final void setFollowForum(FeedFollowForumBean forumBean, DataChangeListener listener) {
        this.followForum = forumBean;
        this.listener = listener;
        forum = this.followForum.getTapatalkForum();
        if (null != forum) {
            tapatalkForumId = String.valueOf(forum.getId());
            auId = this.followForum.getAuid();
            userId = forum.getUserId();
            feedType = this.followForum.getFeedType();
            subforumId = this.followForum.getSubforumId();
            userName = this.followForum.getTtUserName();
            title = forum.getName();
            feedId = this.followForum.getFeedId();

            showDialog();
        }
    }

    /**
     * Copies only the name, feed type, chat room title and feed id, so the forum fields and the
     * ids stay at their defaults for this card.
     */
    public final void setPhotoInfo(LikePhotoInfoBean photoInfoBean, DataChangeListener listener) {
        this.photoInfo = photoInfoBean;
        this.listener = listener;
        userName = this.photoInfo.getTtUserName();
        feedType = this.photoInfo.getFeedType();
        title = this.photoInfo.getChatRoomName();
        feedId = this.photoInfo.getFeedId();
        showDialog();
    }

    /**
     * Copies the topic's forum, ids, tags, title and reply list, works out which user the card
     * refers to from its feed type, and then opens the dialog.
     */
    public final void setTopic(Topic bean, DataChangeListener listener, boolean showUserName) {
        this.listener = listener;
        forum = bean.getTapatalkForum();
        topic = bean;
        tapatalkForumId = topic.getTapatalkForumId();
        auId = topic.getTtAuid();

        feedType = topic.getFeedType();
        subforumId = topic.getForumId();
        tag = topic.getTag();
        tagDisplay = topic.getTagDisplay();
        title = topic.getTitle();
        content = topic.getShortContent();
        replyList = topic.getReplyList();
        this.showUserName = showUserName;
        // Follows feeds take the user from the first reply: auId 42 gives userId "42", and auId 0
        // with user id "u9" gives "u9". With no replies, userId and userName stay unchanged.
        if ("follows_feed".equals(bean.getFeedType())) {
            if (!StringUtil.isEmpty(bean.getReplyList())) {
                TopicReplyInfoBean replyInfoBean = bean.getReplyList().get(0);
                if (replyInfoBean.getAuId() > 0) {
                    userId = String.valueOf(replyInfoBean.getAuId());
                } else {
                    userId = replyInfoBean.getUserId();
                }
                userName = replyInfoBean.getDisplayName();
            }
        } else {
            // Like and thank cards refer to the user who liked or thanked, not to the post's
            // author.
            if ("like_post".equals(bean.getFeedType()) || "thank_post".equals(bean.getFeedType())) {
                userId = topic.getFollowUserId();
            } else {
                userId = topic.getAuthorId();
            }

            // The forum user name is used when there is no tt user name or when showUserName is
            // set; otherwise the tt user name is used. Like and thank cards use the following
            // user's name in its place.
            if (StringUtil.isEmpty(topic.getTtUserName()) || this.showUserName) {
                if ("like_post".equals(bean.getFeedType()) || "thank_post".equals(bean.getFeedType())) {
                    userName = topic.getFollowUserName();
                } else {
                    userName = topic.getUsername();
                }
            } else {
                userName = topic.getTtUserName();
            }
        }
        showDialog();
    }
}
