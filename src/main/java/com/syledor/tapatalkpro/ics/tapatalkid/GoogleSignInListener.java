package com.syledor.tapatalkpro.ics.tapatalkid;

import com.google.android.gms.plus.model.people.Person;

/**
 * Gets the Google sign-in outcome: the access token with the account's person and e-mail.
 */
public interface GoogleSignInListener {
    void onTokenResult(boolean success, String token, Person person, String email);
}
