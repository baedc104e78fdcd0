/*
 * Stand-in for Firebase Authentication's UserInfo (firebase-auth is not served here): only the
 * members the app calls.
 */
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getEmail();

    boolean isEmailVerified();
}
