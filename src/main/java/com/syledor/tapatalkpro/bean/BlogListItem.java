/*
 * Holds one blog entry for forum blog lists and the feed, or one blog category when isCatagory is
 * set. Most members are plain fields with getters and setters. The entry fields (id, title,
 * preview, content, author) sit beside the feed fields (feed id and type, Tapatalk user, forum,
 * tag card flags, card position) and the category fields. openBlog is the only behaviour: it
 * starts BlogActivity for this entry's id and title on a forum given by the caller.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;

import java.io.Serializable;

/**
 * A blog entry of a forum's blog list or the feed, or (with isCatagory) one blog category.
 * Serializable: it travels in Intents.
 */
public class BlogListItem implements Serializable {

    /**
     * The fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String blogId;
    private String blogTitle;
    private String preview;
    private String previewImage;
    private String content;
    private String timeStamp;
    private String userId;
    private String userName;
    private String avatar;
    /**
     * An int, unlike the String userId of the forum-side author.
     */
    private int auid;
    /**
     * The Tapatalk name and avatar are kept apart from the forum-side userName and avatar.
     */
    private String ttUserName;
    private String ttUserAvatar;
    private String feedType;
    private String feedId;
    /**
     * The forum's id and its TapatalkForum object are separate fields, and nothing here keeps them
     * in step.
     */
    private String tapatalkForumId;
    /**
     * openBlog ignores this field and uses the forum passed to it.
     */
    private TapatalkForum tapatalkForum;
    private String forumName;
    private String forumLogo;
    private String tag;
    private String tagDisplay;
    /**
     * The feed flags are independent booleans. Nothing here stops several of them from being true
     * at once.
     */
    private boolean recommendTag;
    private boolean searchTagCard;
    /**
     * Defaults to 0 until set.
     */
    private int cardPosition;
    private boolean feedTopic;
    private boolean userFeedTopic;
    private boolean forumFeedTopic;
    /**
     * The category fields are all Strings, including the count.
     */
    private String categoryId;
    private String categoryName;
    private String categoryCount;
    private String categoryParent;
    /**
     * Marks the item as a category row rather than a blog entry.
     */
    private boolean isCatagory;

    /**
     * Opens the blog entry on the forum's blog screen.
     */
    public void openBlog(Activity activity, TapatalkForum forum) {
        // Only blogId and blogTitle from this item go into the Intent. Feed, forum and category
        // fields are not passed.
        Intent intent = new Intent(activity, BlogActivity.class);
        intent.putExtra("blogId", blogId);
        intent.putExtra("blogTitle", blogTitle);
        // The forum argument must be non-null: forum.getId() would throw otherwise.
        intent.putExtra("forum", forum);
        // The forum's id travels both inside the forum extra and on its own under "fid".
        intent.putExtra("fid", forum.getId());
        activity.startActivity(intent);
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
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

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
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

    public boolean isRecommendTag() {
        return recommendTag;
    }

    public void setRecommendTag(boolean recommendTag) {
        this.recommendTag = recommendTag;
    }

    public boolean isSearchTagCard() {
        return searchTagCard;
    }

    public void setSearchTagCard(boolean searchTagCard) {
        this.searchTagCard = searchTagCard;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategoryParent() {
        return categoryParent;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public boolean isCatagory() {
        return isCatagory;
    }

    /**
     * The setter's name keeps the "isCatagory" spelling of the field.
     */
    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }
}
