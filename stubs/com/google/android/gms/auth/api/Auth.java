/*
 * Stand-in for Google Play services' Auth (com.google.android.gms.auth.api): names the Smart Lock
 * credentials API a client is built for.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API");
}
