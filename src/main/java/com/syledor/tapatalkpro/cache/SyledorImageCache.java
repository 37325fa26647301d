package com.syledor.tapatalkpro.cache;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/**
 * The app's image disk cache: files named after their URLs under one directory.
 */
public class SyledorImageCache extends UnlimitedDiskCache {

    public SyledorImageCache(File cacheDir) {
        super(cacheDir);
    }

    /** The cache file of a URL or local path, whether or not it was written yet. */
    @Override
    public File getFile(String path) {
        return super.getFile(path);
    }

    public boolean isCached(String url) {
        File file = get(url);
        return file != null && file.exists();
    }
}
