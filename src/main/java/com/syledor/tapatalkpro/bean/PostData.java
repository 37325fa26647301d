package com.syledor.tapatalkpro.bean;

/**
 * A forum post as the post views show it.
 */
public class PostData extends ImageBeanHolder {

    public String authorName;
}
