/*
 * Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms.auth): no Google
 * account is on this host, so no token can be had for any account.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        throw new GoogleAuthException("no account " + accountName);
    }

    public static void invalidateToken(Context context, String token) {
    }
}
