/*
 * Serializable holder of one forum entry shown on a public profile, with its id, URLs, text, a
 * follower count and a site type, all stored and returned as given.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum listed on a public profile.
 */
public class PublicProfilesForum implements Serializable {

    /**
     * Fixed stream version; changing it breaks reading previously serialized entries.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String logo;
    private String url;
    private String name;
    private String description;
    /**
     * Follower count defaults to 0 and is not range-checked.
     */
    private int followers;
    /**
     * siteType is a raw int with no meaning given here; TapatalkForum treats its own siteType of 3
     * as blog-only.
     */
    private int siteType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }
}
