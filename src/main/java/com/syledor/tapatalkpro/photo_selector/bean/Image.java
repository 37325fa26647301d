package com.syledor.tapatalkpro.photo_selector.bean;

import android.text.TextUtils;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.Serializable;

public class Image implements Serializable {

    private String path;
    private String name;
    private long time;

    private String loadPath;
    private String mimeType;

    public Image(){

    }
    public Image(String path, String name, long time, String mimeType){
        this.path = path;
        this.name = name;
        this.time = time;
        this.loadPath = "file://"+path;
        this.mimeType = mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        try {
            Image other = (Image) o;
            // Only path is compared. An argument that is not an Image lands in the catch and falls
            // back to identity comparison.
            return TextUtils.equals(this.path, other.path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public String getLoadPath() {
        return loadPath;
    }

    public String getMimeType() {
        // Whatever StringUtil.isEmpty treats as empty is reported as JPEG.
        if (StringUtil.isEmpty(mimeType))
            return "image/jpeg";
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
