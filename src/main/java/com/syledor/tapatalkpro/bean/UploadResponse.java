/*
 * UploadResponse carries an upload's outcome in three plain fields: a success flag, the url and a
 * description. Nothing is set here, so success is false and both strings are null until the
 * setters run.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * The reply of an upload: the stored file's url, or the error.
 */
public class UploadResponse implements Serializable {

    /**
     * Fixed serialization version for the Serializable interface.
     */
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String url;
    private String description;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
