/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): a plain sign-in
 * service that signs in with a custom token of the JWT form and reads the user id from its "uid"
 * claim; the token's signature is not checked here.
 */
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Signs in as the token's user and returns it, or returns null when the token holds no uid.
     */
    public synchronized FirebaseUser signInWithCustomToken(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8");
            String uid = new JSONObject(payload).optString("uid", "");
            if (uid.length() == 0) {
                return null;
            }
            currentUser = new FirebaseUser(uid);
            return currentUser;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
