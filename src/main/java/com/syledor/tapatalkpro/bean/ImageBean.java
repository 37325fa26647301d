package com.syledor.tapatalkpro.bean;

import android.view.View;

import java.io.Serializable;

/**
 * An image shown in a post or message; the gallery orders a post's images by position.
 */
public class ImageBean implements Comparable<ImageBean>, Serializable {

    private static final long serialVersionUID = 1L;

    private String localIconUri;

    public String url;
    public String description;
    public String extension;
    public int position;
    public transient View owner;

    @Override
    public int compareTo(ImageBean other) {
        return position < other.position ? -1 : (position == other.position ? 0 : 1);
    }

    public String getLocalIconUri() {
        return localIconUri;
    }

    public void setLocalIconUri(String localIconUri) {
        this.localIconUri = localIconUri;
    }
}
