package com.google.firebase.auth.internal;

/**
 * The app's own merged holder under a shrunken name (firebase-auth has no such class here): b is
 * the object held, kind the role it plays for its user (8 = the sample window of a poller's
 * sampler, 17, 20, 26 ...). Roles add their members to this file.
 */
public class g_2 {
    public final int kind;
    public Object b;

    public g_2(int kind) {
        this.kind = kind;
    }

    public g_2(Object b, int kind) {
        this.b = b;
        this.kind = kind;
    }
}
