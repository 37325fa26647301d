/*
 * Connects a Google Play Services client for the Plus profile and email scopes. On connection it
 * reads the account name and current profile, fetches an OAuth access token on a background task,
 * and passes token, profile and account name to a GoogleSignInListener. A connection failure that
 * has a resolution launches it under request code 9003. A token fetch that needs user consent
 * launches it under 9001. The host activity must forward both results to onActivityResult, which
 * reconnects or retries the token fetch; isResolving keeps a second resolution from starting while
 * one is pending.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gcspublishing.beerforum.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.TaggedLog;

import java.lang.ref.WeakReference;

public final class GoogleSignInHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Held weakly so the helper does not keep a finished activity alive; each use re-reads get()
     * and checks it for null.
     */
    WeakReference<FragmentActivity> activityRef;
    private GoogleApiClient apiClient;
    /**
     * Set in onConnected before the token fetch; onPostExecute only calls the listener while this
     * is non-null.
     */
    Person currentPerson = null;
    String accountName = null;
    /**
     * Set when a resolution or error dialog starts; onConnectionFailed ignores failures while it
     * is true, and only onActivityResult with code 9003 clears it.
     */
    boolean isResolving = false;
    GoogleSignInListener listener = null;
    /**
     * When true, onConnected and onConnectionFailed both return at once, so nothing reaches the
     * listener.
     */
    private boolean suppressConnect = false;
    /**
     * Token scope string in the form GoogleAuthUtil.getToken takes: "oauth2:" followed by
     * space-separated scopes, the same two scopes that connect() requests from the client.
     */
    final static String scopes = "oauth2:" + Plus.SCOPE_PLUS_PROFILE + " " + "https://www.googleapis.com/auth/plus.profile.emails.read";
    private ProgressDialog progressDialog = null;

    public GoogleSignInHelper(FragmentActivity activity) {
        this.activityRef = new WeakReference<FragmentActivity>(activity);
    }

    public GoogleSignInHelper(FragmentActivity activity, GoogleSignInListener listener) {
        this.activityRef = new WeakReference<FragmentActivity>(activity);
        this.listener = listener;
    }

    /**
     * Any exception from the availability check is mapped to SERVICE_INVALID, so callers always
     * get a ConnectionResult status code back.
     */
    public static int getPlayServicesAvailability(Context context) {

        int availability;
        try {
            availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Exception e) {
            e.printStackTrace();
            availability = ConnectionResult.SERVICE_INVALID;

        }
        return availability;
    }

    /**
     * getToken blocks on the network, so it runs in doInBackground; the result is handled in
     * onPostExecute on the main thread.
     */
    private void fetchAccessToken(final String account) {
        new AsyncTask() {
            private String fetchToken() {
                String token = "";
                try {
                    token = GoogleAuthUtil.getToken(
                            TapatalkApp.getInstance(),
                            account,
                            scopes);
                    // Removes the token from Google's cache so a later fetch gets a fresh one; the
                    // token just read is still returned and used.
                    GoogleAuthUtil.invalidateToken(TapatalkApp.getInstance(), token);
                } catch (UserRecoverableAuthException e) {
                    // Consent is needed: Google's permission screen is started under 9001, and
                    // onActivityResult retries the fetch with the stored accountName on RESULT_OK.
                    if (activityRef.get() != null)
                        activityRef.get().startActivityForResult(e.getIntent(), 9001);
                    token = null;
                } catch (GoogleAuthException e) {
                    token = null;
                } catch (Exception e) {

                }
                return token;
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchToken();
            }

            @Override
            protected void onPostExecute(Object token) {
                String accessToken = (String) token;
                TaggedLog.info("track_account", "GoogleApi - Token :" + (StringUtil.isEmpty(accessToken) ? "none" : "received"));
                // The listener is called only on success; an empty or null token ends the flow
                // here with no callback.
                if (!StringUtil.isEmpty(accessToken) && listener != null && currentPerson != null) {
                    listener.onTokenResult(true, accessToken, currentPerson, accountName);
                }
            }
        }.execute();
    }

    public void clearDefaultAccountAndReconnect() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.clearDefaultAccountAndReconnect();
            apiClient.disconnect();
        }
    }

    public void showErrorDialog(int errorCode) {
        if (activityRef.get() != null) {
            // The error code travels to the dialog fragment in the "dialog_error" argument.
            ErrorDialogFragment errorFragment = new ErrorDialogFragment(this);
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_error", errorCode);
            errorFragment.setArguments(bundle);
            errorFragment.show(activityRef.get().getSupportFragmentManager(), "errordialog");
        }
    }

    public void setListener(GoogleSignInListener listener) {
        this.listener = listener;
    }

    public void suppressAutoConnect(boolean suppress) {
        suppressConnect = true;
    }

    /**
     * Returns true when the request code is one this helper started (9003 or 9001), so the caller
     * can stop handling it.
     */
    public boolean onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 9003) {
            // Cleared for any result code, so a later failure may start a new resolution.
            isResolving = false;
            if (resultCode == Activity.RESULT_OK) {
                // Reconnects only if the client is idle, so a connection already in progress is
                // not started twice.
                if (apiClient != null && !apiClient.isConnecting() && !apiClient.isConnected()) {
                    if (activityRef.get() != null) {
                        // ObJoinActivity shows its own loading view; any other activity gets one
                        // spinner dialog, created once and reused.
                        if (activityRef.get() instanceof ObJoinActivity) {
                            ((ObJoinActivity)activityRef.get()).showLoading();
                        } else {
                            try {
                                if (progressDialog == null || !progressDialog.isShowing()) {
                                    if (progressDialog == null) {
                                        progressDialog = new ProgressDialog(activityRef.get());
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.setMessage(TapatalkApp.getInstance().getResources().getString(R.string.tapatalkid_progressbar));
                                    }
                                    // A dialog cannot be shown on a finishing activity, so it is
                                    // skipped in that case.
                                    if (!activityRef.get().isFinishing()) {
                                        progressDialog.setIndeterminate(false);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                    }
                    apiClient.connect();
                }
            }
            return true;
        } else if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                fetchAccessToken(accountName);
            }
            return true;
        }
        return false;
    }

    /**
     * Any earlier client is disconnected and dropped, so each call builds a fresh client with this
     * helper as callback target; the outcome arrives in onConnected or onConnectionFailed.
     */
    public void connect() {
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
        GoogleApiClient.Builder gclientBuilder;
        gclientBuilder = new GoogleApiClient.Builder(TapatalkApp.getInstance());
        gclientBuilder.addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(new Scope("https://www.googleapis.com/auth/plus.profile.emails.read"));
        apiClient = gclientBuilder.build();
        apiClient.connect();
    }

    public void clearAccount() {
        if (apiClient != null && apiClient.isConnected()) {
            // Clears the remembered account so the next connect asks the user to pick one again.
            Plus.AccountApi.clearDefaultAccount(apiClient);
            apiClient.disconnect();
        }
    }

    public void detachListener() {
        listener = null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            if (suppressConnect) {
                return;
            }
            // Read before the profile check, so even the failed case reports which account was
            // used.
            accountName = Plus.AccountApi.getAccountName(apiClient);
            // An account without a profile is reported as a failed sign-in.
            if (Plus.PeopleApi.getCurrentPerson(apiClient) == null) {
                if (listener != null)
                    listener.onTokenResult(false, null, null, accountName);
            } else {
                // Stored before the fetch because onPostExecute passes it on with the token.
                currentPerson = Plus.PeopleApi.getCurrentPerson(apiClient);
                fetchAccessToken(accountName);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (activityRef.get() == null || suppressConnect || isResolving) {
            return;
        }
        if (connectionResult.hasResolution()) {
            try {
                isResolving = true;
                // isResolving is set before starting, so failures reported meanwhile are ignored.
                connectionResult.startResolutionForResult(activityRef.get(), 9003);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the helper simply tries to connect
                // again.
                apiClient.connect();
            }
        } else {
            showErrorDialog(connectionResult.getErrorCode());
            // Stays set until onActivityResult receives 9003.
            isResolving = true;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
