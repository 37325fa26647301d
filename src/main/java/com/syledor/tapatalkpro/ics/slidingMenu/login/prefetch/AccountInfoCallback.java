/*
 * Receives the outcome of a prefetch_account request: the parsed account info, or an error
 * message.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

/**
 * Gets a RemoteAccountFetcher's result.
 */
public interface AccountInfoCallback {

    void onSuccess(PrefetchAccountInfo info);

    void onError(String message);
}
