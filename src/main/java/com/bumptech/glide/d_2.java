/*
 * Stateless Activity and Context helpers. t and q add and remove one indeterminate ProgressBar in
 * the activity's content view, recognised by its tag d_2.class. p fires an ACTION_VIEW intent and
 * reports whether any app took it. o uses p twice, trying the store scheme first and the web page
 * second.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The app's own compiler-merged helper that the shrinker placed under this package name (it is not
 * Glide's): a busy indicator over an activity, and links opened in other apps.
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * Shows an indeterminate progress indicator over the activity; null does nothing.
     */
    public static void t(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tag makes t idempotent: while a bar is shown, a second call adds nothing, and a
        // content view that is not there yet also stops it.
        if (content == null || content.findViewWithTag(d_2.class) != null) {
            return;
        }
        ProgressBar bar = new ProgressBar(activity);
        bar.setIndeterminate(true);
        bar.setTag(d_2.class);
        // The bar is centred and wrap-content, and it sits above the existing content because it
        // is added last.
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Removes the indicator that t showed; null does nothing.
     */
    public static void q(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Calling q without an earlier t finds nothing and does nothing.
        View bar = content == null ? null : content.findViewWithTag(d_2.class);
        if (bar != null) {
            content.removeView(bar);
        }
    }

    /**
     * Opens the address in the app that views it; false when none can.
     */
    public static boolean p(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start into, so startActivity needs
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only the case of no handling app is caught; any other exception from startActivity
            // propagates.
            return false;
        }
    }

    /**
     * Opens this app's page in the app store.
     */
    public static void o(Context context) {
        if (!p(context, "market://details?id=" + context.getPackageName())) {
            // The result of the fallback is ignored, so when neither link has a handler nothing
            // happens.
            p(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    /**
     * The name of a Google sign-in status code, as the sign-in failure reports it.
     */
    public static String g(int statusCode) {
        return com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes.getStatusCodeString(statusCode);
    }
}
