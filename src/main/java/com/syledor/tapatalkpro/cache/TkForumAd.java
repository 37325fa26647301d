package com.syledor.tapatalkpro.cache;

import com.google.android.gms.ads.AdSize;

/**
 * One ad of the ad waterfall: its network type, unit id (body), size, and the place and
 * location in the app where it is shown. Rows with forum id 0 are the feed's ads.
 */
public class TkForumAd {
    private Long id;
    private Long forumId;
    private String type;
    private String body;
    private String size;
    private String place;
    private String location;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getForumId() {
        return forumId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** The banner size of the ad: "small" is a banner, anything else a medium rectangle. */
    public AdSize newAdSize() {
        return "small".equals(size) ? AdSize.BANNER : AdSize.MEDIUM_RECTANGLE;
    }
}
