/*
 * A serializable record of one post attachment: name, size, URL, content type and a viewable flag.
 * Only isImage derives a value from the fields.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A file attached to a post.
 */
public class Attachment implements Serializable {

    /**
     * The fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private long size;
    private String url;
    private String contentType;
    private boolean viewable;

    /**
     * The whole content type is compared, ignoring case. "image" and "IMAGE" give true, a MIME
     * type such as "image/png" gives false, and a null content type gives false.
     */
    public boolean isImage() {
        return "image".equalsIgnoreCase(contentType);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isViewable() {
        return viewable;
    }

    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }
}
