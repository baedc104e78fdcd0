/*
 * Static forwarders to Play services' Preconditions, Objects and ApiExceptionUtil; each returns or
 * throws exactly what the forwarded call does.
 */
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/**
 * The shrunken name under which the code calls the services library's Preconditions, Objects and
 * ApiExceptionUtil helpers.
 */
public final class I_2 {
    private I_2() {
    }

    /** Preconditions.checkArgument. */
    public static void a(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    /** Preconditions.checkNotNull. */
    public static <T> T i(T reference) {
        // Returns the reference itself, so the check can sit inline in an assignment; a null
        // throws NullPointerException.
        return Preconditions.checkNotNull(reference);
    }

    /** Preconditions.checkNotNull with a message. */
    public static <T> T j(T reference, Object message) {
        return Preconditions.checkNotNull(reference, message);
    }

    /** Objects.equal. */
    public static boolean l(Object a, Object b) {
        // Two nulls count as equal.
        return Objects.equal(a, b);
    }

    /** ApiExceptionUtil.fromStatus. */
    public static ApiException m(Status status) {
        return ApiExceptionUtil.fromStatus(status);
    }
}
