package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The image loader of posts and chat pictures, over the app's disk cache. A picture that failed
 * to load is dropped from the caches, so that the next try downloads it again.
 */
public class ImageDownloader extends ImageLoader {
    private static ImageDownloader instance;

    protected ImageDownloader() {
    }

    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
            instance.init(TapatalkApp.getInstance().buildConfiguration());
        }
        return instance;
    }

    /** Frees the pictures held in memory when a picture-heavy screen closes. */
    public void release() {
        clearMemoryCache();
    }

    public void onLoadFailed(String imageUri, FailReason failReason) {
        DiskCacheUtils.removeFromCache(imageUri, getDiskCache());
        MemoryCacheUtils.removeFromCache(imageUri, getMemoryCache());
    }
}
