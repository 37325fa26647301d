package com.syledor.tapatalkpro.bean;

/**
 * Gets the app's function config once it has been fetched (null when the fetch failed).
 */
public interface FunctionConfigCallback {

    void onConfigLoaded(FunctionConfig config);
}
