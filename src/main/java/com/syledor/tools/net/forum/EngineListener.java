package com.syledor.tools.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Gets a TapatalkEngine's replies (on the main thread) and its loading state.
 */
public interface EngineListener {

    void onEngineResponse(EngineResponse engineResponse);

    void setLoading(boolean loading);

    boolean isLoading();

    boolean isRefreshing();
}
