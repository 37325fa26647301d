package com.syledor.tapatalkpro.action.remote;

/**
 * Gets the result of a ModeratorBanAction.
 */
public interface BanUserListener {

    void onBanSuccess();

    void onBanFailure(String resultText);
}
