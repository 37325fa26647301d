/*
 * Adds to a blog list entry what the blog page needs: its own title, the links and titles of the
 * next and previous entries, comment count, permalink, timestamp, link, author and tags. Every
 * field is a plain value with a getter and setter. The tags list starts empty, and addTag appends
 * to it.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * One blog entry as its page shows it: the list fields plus the text, neighbours, author and tags.
 */
public class BlogDetail extends BlogListItem {

    /**
     * Kept apart from the inherited blogTitle; the two can hold different values.
     */
    private String title;
    /**
     * next and prev are each paired with a title field, so the page can label its neighbour links
     * without loading those entries.
     */
    private String next;
    private String nextTitle;
    private String prev;
    private String prevTitle;
    /**
     * The comment count is held as a String, as received, and is not parsed here.
     */
    private String commentCount;
    private String permalink;
    /**
     * Separate from the inherited timeStamp field, which has a different capitalisation.
     */
    private String timestamp;
    private String link;
    /**
     * The author fields are separate from the inherited userId, userName and avatar.
     */
    private String authorId;
    private String authorName;
    private String authorAvatar;
    /**
     * Starts empty, so addTag works without a setTags call first.
     */
    private ArrayList<InterestTag> tags = new ArrayList<InterestTag>();

    /**
     * Appends without checking for duplicates. It throws NullPointerException if setTags has
     * replaced the list with null.
     */
    public void addTag(InterestTag tag) {
        tags.add(tag);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public String getPrevTitle() {
        return prevTitle;
    }

    public void setPrevTitle(String prevTitle) {
        this.prevTitle = prevTitle;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public ArrayList<InterestTag> getTags() {
        return tags;
    }

    /**
     * Replaces the list itself rather than copying it. Later changes through the caller's
     * reference show here too.
     */
    public void setTags(ArrayList<InterestTag> tags) {
        this.tags = tags;
    }
}
