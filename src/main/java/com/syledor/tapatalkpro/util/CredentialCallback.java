package com.syledor.tapatalkpro.util;

import com.google.android.gms.auth.api.credentials.Credential;

/**
 * Told the outcome of a Smart Lock request: the credential, or null when there is none.
 */
public interface CredentialCallback {

    void onCredential(Credential credential);
}
