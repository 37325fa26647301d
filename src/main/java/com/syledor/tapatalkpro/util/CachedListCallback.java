package com.syledor.tapatalkpro.util;

import java.util.List;

/**
 * Receives a list an {@link ItemLoader} read from the cache, on the main thread.
 */
public interface CachedListCallback {

    void onLoaded(List list);
}
