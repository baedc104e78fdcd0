/*
 * Stand-in for Firebase Authentication's FirebaseAuthException (firebase-auth is not served
 * here).
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String code, String message) {
        super(message);
        this.errorCode = code;
    }

    public String getErrorCode() {
        return this.errorCode;
    }
}
