package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Smart Lock for the app-account sign-in: the Google client it runs over, and the saving,
 * reading and deleting of the saved id and password. The device here has no Smart Lock service,
 * so nothing is kept: a request finds no credential and a save or delete leaves none.
 */
public class SmartLockHelper {
    /** A callback for saves whose outcome nothing waits for. */
    public static final CredentialCallback DEFAULT_CALLBACK = new CredentialCallback() {
        @Override
        public void onCredential(Credential credential) {
        }
    };

    public static GoogleApiClient buildApiClient(Activity activity,
                                                 GoogleApiClient.ConnectionCallbacks callbacks,
                                                 GoogleApiClient.OnConnectionFailedListener failedListener) {
        GoogleApiClient client = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(failedListener)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        client.connect();
        return client;
    }

    public static void requestCredential(Activity activity, GoogleApiClient client, CredentialCallback callback) {
        callback.onCredential(null);
    }

    public static void saveCredential(Activity activity, GoogleApiClient client, String id, String password,
                                      CredentialCallback callback) {
        callback.onCredential(null);
    }

    public static void deleteCredential(GoogleApiClient client, Credential credential, CredentialCallback callback) {
        callback.onCredential(null);
    }
}
