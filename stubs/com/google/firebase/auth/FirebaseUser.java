/*
 * Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served here): only
 * the members the app calls. The stand-in FirebaseAuth never has a current user.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser implements UserInfo {
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);

    public abstract Task<Void> sendEmailVerification();

    public abstract Task<Void> reload();
}
