/*
 * Groups images under one folder with a name, a cover image and an image list. Equality and hash
 * code use only path, the same way Image compares.
 */
package com.syledor.tapatalkpro.photo_selector.bean;

import android.text.TextUtils;

import java.util.List;

public final class ImageFolder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;


    @Override
    public final boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return other != null && TextUtils.equals(other.path, this.path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }

        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
