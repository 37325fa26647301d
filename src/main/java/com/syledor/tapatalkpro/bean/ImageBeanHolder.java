package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Something that holds images (a post, a message): the images it has finished loading, for its
 * gallery.
 */
public class ImageBeanHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<ImageBean> imageBeansFinished = new ArrayList<ImageBean>();

    public void addImageBeanToFinished(ImageBean imageBean) {
        imageBeansFinished.add(imageBean);
    }

    public ArrayList<ImageBean> getImageBeansFinished() {
        return imageBeansFinished;
    }
}
