/*
 * Topic holds one topic's list data in plain fields and can also act on itself. openThreadActivity
 * and openThreadByPost both build their Intent through getThreadIntent, which puts this object
 * under "topic" with the forum object and forum id, then start ThreadActivity. getLongClickDialog
 * builds a one-item dialog whose label and action both follow the subscribe flag. Choosing that
 * item calls TopicSubscribeAction, flips the flag and redraws the adapter. itemLongClickAction
 * removes a card from the listener first and then sends a signed request carrying the topic's ids.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.forum.TopicSubscribeAction;
import com.syledor.tapatalkpro.adapter.subscription.BaseForumListAdapter;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A topic (thread) as forum lists and the feed show it. Serializable: it travels in Intents
 * ("topic").
 */
public class Topic implements Serializable {

    /**
     * The whole object goes into Intents as Serializable, so every non-transient field it holds
     * must be serializable too, or writing the object throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String forumId;
    private String forumName;
    private String postId;
    private String authorId;
    private String authorName;
    private String authorDisplayName;
    private String lastPosterName;
    private String lastPosterDisplayName;
    private String lastReplyTime;
    private String lastReplyAuthorName;
    private String lastReplyShortContent;
    private String shortContent;
    private String iconUrl;
    private String topicImgUrl;
    private int thumbCount;
    private int thumbType;
    private int timeStamp;
    private int replyCount;
    private int viewCount;
    private boolean newPost;
    private boolean deleted;
    private boolean closed;
    private boolean ann;
    private boolean sticked;
    private boolean subscribe;
    private boolean canSubscribe;
    private boolean requiredPrefix;
    /**
     * The map values are typed Object, so when the topic is serialized each value must itself be
     * serializable; the field starts as null until setPrefixes is called.
     */
    private ArrayList<HashMap<String,Object>> prefixes;
    private Subforum subforum;
    private String feedType;
    private String feedId;
    private String tapatalkForumId;
    private TapatalkForum tapatalkForum;
    private int ttAuid;
    private String ttUserName;
    private String ttUserAvatar;
    private String username;
    private String followUserId;
    private String followUserName;
    private String tag;
    private String tagDisplay;
    /**
     * Starts as an empty list, so getReplyList returns a list even when no replies were parsed;
     * only setReplyList(null) makes it null.
     */
    private ArrayList<TopicReplyInfoBean> replyList = new ArrayList<TopicReplyInfoBean>();
    private boolean feedTopic;
    private boolean userFeedTopic;
    private boolean forumFeedTopic;
    private boolean homeCard;
    private boolean homeSubscribeTab;
    private boolean homeUnreadTab;
    private boolean subForumCard;
    private boolean subforumEvent;
    private boolean hasPhoto;
    private int cardPosition;
    private String trackEventName;

    /**
     * A public field with no accessor; it is false by default and is serialized with the rest of
     * the topic.
     */
    public boolean isShowMergeTopic;

    /** Opens the topic's thread. */
    public void openThreadActivity(Activity activity, ForumStatus forumStatus) {
        // Same Intent as openThreadByPost, but with no "post_id" extra, so the thread screen gets
        // no post to jump to.
        activity.startActivity(getThreadIntent(activity, forumStatus));
    }

    /** Opens the thread at a post: the given one, or with "" the topic's own post id. */
    public void openThreadByPost(Activity activity, ForumStatus forumStatus, String postId) {
        Intent intent = getThreadIntent(activity, forumStatus);
        // A null or empty argument falls back to the topic's own post id. For example, "" sends
        // this.postId and "123" sends "123". If this.postId is also null, the extra is null.
        intent.putExtra("post_id", postId == null || postId.length() == 0 ? this.postId : postId);
        activity.startActivity(intent);
    }

    /**
     * Shared by both openers so they send the same three extras; forumStatus must not be null,
     * since its field and getForumId are read directly.
     */
    private Intent getThreadIntent(Activity activity, ForumStatus forumStatus) {
        Intent intent = new Intent(activity, ThreadActivity.class);
        // Passes the whole topic rather than its id, so the thread screen gets every field set
        // here, including replyList and prefixes.
        intent.putExtra("topic", this);
        intent.putExtra("forum", forumStatus.tapatalkForum);
        intent.putExtra("forumId", forumStatus.getForumId());
        return intent;
    }

    /**
     * The long-press menu of a topic row: subscribe to the topic or unsubscribe from it. The list
     * is redrawn with the new state.
     */
    public AlertDialog getLongClickDialog(final BaseForumListAdapter adapter, final Activity activity,
                                          final ForumStatus forumStatus) {
        // The label is picked once, when the dialog is built: with subscribe true it is the
        // unsubscribe text, otherwise the subscribe text.
        String item = activity.getString(subscribe ? R.string.ForumMenuAdapter_topic_menu_unsubscribe
                : R.string.forumnavigateactivity_menu_subscribe);
        // The dialog has exactly one item, so which is always 0 in the handler and is not read.
        return new AlertDialog.Builder(activity).setTitle(title)
                .setItems(new String[]{item}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the flag again at click time rather than a copy taken at build
                        // time; the two agree unless setSubscribe is called while the dialog is
                        // open.
                        if (subscribe) {
                            new TopicSubscribeAction(activity).unsubscribe(forumStatus, Topic.this);
                        } else {
                            new TopicSubscribeAction(activity).subscribe(forumStatus, Topic.this);
                        }
                        // The flag is flipped here, not by TopicSubscribeAction, so
                        // adapter.refresh() redraws the row in the new state and the next
                        // long-press offers the opposite item.
                        subscribe = !subscribe;
                        adapter.refresh();
                    }
                }).create();
    }

    /**
     * The feed card's ignore action: the card leaves the list and the feed service is asked to
     * drop the topic's entries. The mode is the dialog's (7: ignore).
     */
    public void itemLongClickAction(Activity activity, Object owner, Topic topic, DataChangeListener listener, int mode) {
        // The card leaves the list before the request is even built, so it is gone whatever the
        // server answers.
        listener.removeItem(topic);
        // The ids are read from the topic argument, not from this object, and are appended with
        // "&" after the query that buildSignedUrl returns. For example, fid "12" and tid "345" end
        // the url with "&fid=12&tid=345".
        String url = UrlBuilder.buildSignedUrl(activity, "https://search.feedservice.example/api/feed/deleteByTopic")
                + "&fid=" + topic.getTapatalkForumId() + "&tid=" + topic.getId();
        // The callback is empty, so the reply is never inspected and the removed card is not put
        // back.
        new HttpTask(activity).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
            }
        });
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName;
    }

    public String getLastPosterName() {
        return lastPosterName;
    }

    public void setLastPosterName(String lastPosterName) {
        this.lastPosterName = lastPosterName;
    }

    public String getLastPosterDisplayName() {
        return lastPosterDisplayName;
    }

    public void setLastPosterDisplayName(String lastPosterDisplayName) {
        this.lastPosterDisplayName = lastPosterDisplayName;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getLastReplyAuthorName() {
        return lastReplyAuthorName;
    }

    public void setLastReplyAuthorName(String lastReplyAuthorName) {
        this.lastReplyAuthorName = lastReplyAuthorName;
    }

    public String getLastReplyShortContent() {
        return lastReplyShortContent;
    }

    public void setLastReplyShortContent(String lastReplyShortContent) {
        this.lastReplyShortContent = lastReplyShortContent;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public void setTopicImgUrl(String topicImgUrl) {
        this.topicImgUrl = topicImgUrl;
    }

    public int getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
    }

    public int getThumbType() {
        return thumbType;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    /**
     * An int count as the feed delivers it, unlike lastReplyTime, which is kept as text.
     */
    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Named with "get" rather than "is", unlike the other boolean accessors.
     */
    public boolean getNewPost() {
        return newPost;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isAnn() {
        return ann;
    }

    public void setAnn(boolean ann) {
        this.ann = ann;
    }

    public boolean isSticked() {
        return sticked;
    }

    public void setSticked(boolean sticked) {
        this.sticked = sticked;
    }

    /**
     * This flag is what getLongClickDialog reads for both its label and its action.
     */
    public boolean isSubscribe() {
        return subscribe;
    }

    /**
     * Setting this while a long-press dialog is open changes the action the click takes, but not
     * the label already shown.
     */
    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public boolean isRequiredPrefix() {
        return requiredPrefix;
    }

    public void setRequiredPrefix(boolean requiredPrefix) {
        this.requiredPrefix = requiredPrefix;
    }

    /**
     * Can return null, since prefixes has no initial value.
     */
    public ArrayList<HashMap<String,Object>> getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(ArrayList<HashMap<String,Object>> prefixes) {
        this.prefixes = prefixes;
    }

    public Subforum getSubforum() {
        return subforum;
    }

    public void setSubforum(Subforum subforum) {
        this.subforum = subforum;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public int getTtAuid() {
        return ttAuid;
    }

    public void setTtAuid(int ttAuid) {
        this.ttAuid = ttAuid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFollowUserId() {
        return followUserId;
    }

    public void setFollowUserId(String followUserId) {
        this.followUserId = followUserId;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public void setFollowUserName(String followUserName) {
        this.followUserName = followUserName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    /**
     * Returns the field itself, so adding to or removing from the result changes this topic's
     * replies.
     */
    public ArrayList<TopicReplyInfoBean> getReplyList() {
        return replyList;
    }

    /**
     * Stores the given reference as is; later changes to that list show up here.
     */
    public void setReplyList(ArrayList<TopicReplyInfoBean> replyList) {
        this.replyList = replyList;
    }

    public boolean isFeedTopic() {
        return feedTopic;
    }

    public void setFeedTopic(boolean feedTopic) {
        this.feedTopic = feedTopic;
    }

    public boolean isUserFeedTopic() {
        return userFeedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        this.userFeedTopic = userFeedTopic;
    }

    public boolean isForumFeedTopic() {
        return forumFeedTopic;
    }

    public void setForumFeedTopic(boolean forumFeedTopic) {
        this.forumFeedTopic = forumFeedTopic;
    }

    public boolean isHomeCard() {
        return homeCard;
    }

    public void setHomeCard(boolean homeCard) {
        this.homeCard = homeCard;
    }

    public boolean isHomeSubscribeTab() {
        return homeSubscribeTab;
    }

    public void setHomeSubscribeTab(boolean homeSubscribeTab) {
        this.homeSubscribeTab = homeSubscribeTab;
    }

    public boolean isHomeUnreadTab() {
        return homeUnreadTab;
    }

    public void setHomeUnreadTab(boolean homeUnreadTab) {
        this.homeUnreadTab = homeUnreadTab;
    }

    public boolean isSubForumCard() {
        return subForumCard;
    }

    public void setSubForumCard(boolean subForumCard) {
        this.subForumCard = subForumCard;
    }

    public boolean isSubforumEvent() {
        return subforumEvent;
    }

    public void setSubforumEvent(boolean subforumEvent) {
        this.subforumEvent = subforumEvent;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public String getTrackEventName() {
        return trackEventName;
    }

    public void setTrackEventName(String trackEventName) {
        this.trackEventName = trackEventName;
    }
}
