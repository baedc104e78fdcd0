/*
 * Stand-in for Firebase Authentication (firebase-auth is not served here): only the members the
 * app calls. Nobody is signed in, and every sign-in request fails as it does with no network.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseNetworkException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private String languageCode;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /** Nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        return failure();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return failure();
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return failure();
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return failure();
    }

    /**
     * Firebase sends these requests to its service; here each one fails at once with a network
     * error, without any network call.
     */
    private static <T> Task<T> failure() {
        return Tasks.forException(new FirebaseNetworkException("A network error occurred (sign-in service is not available)"));
    }
}
