/*
 * Stand-in for Firebase Authentication's FirebaseAuthInvalidUserException (firebase-auth is not served here).
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}
