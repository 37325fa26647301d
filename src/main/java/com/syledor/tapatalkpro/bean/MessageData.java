package com.syledor.tapatalkpro.bean;

/**
 * A private message as the message views show it.
 */
public class MessageData extends ImageBeanHolder {

    private String authorName;

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
